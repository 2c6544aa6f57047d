import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Takes care of navigating through menus and text pages.
 */
public final class PageNavigator implements CommandListener
{
	/**
	 * Parallel stacks: paths and titles hold one entry per open menu level, and the last entry is
	 * the current page.
	 */
	private static String paths[];
	private static String titles[];
	private static String itemFiles[];
	/**
	 * Holds the item index chosen at each level, so going back can reselect that item.
	 */
	private static int indexStack[];
	
	private static MenuCanvas menuScreen;
	private static ScrollTextCanvas textScreen;
	
	/**
	 * Keeps the playback position of the background sound while a text page plays its own music;
	 * -1 means nothing is saved.
	 */
	private static long savedMediaPosition;
	
	/**
	 * True while the link list for a text page is shown, which changes how selectItem and goBack
	 * react.
	 */
	public static boolean inTextView;
	
	private static String linkUrl;
	private static TextBox textBox;
	private static Command openLinkCommand;
	private static Command backCommand;
	private static PageNavigator instance;
	
	public PageNavigator()
	{
		savedMediaPosition = -1;
		inTextView = false;
		instance = this;
	}
	
	/**
     * Checks if menu item chosen leads for text page
     * @param itemIdx menu item index
     * @return True if text page is chosen
     */
    public static boolean isTxtFile(int itemIdx)
    {
        boolean result = false;
    	
        // checking selected item
        result = (itemFiles[itemIdx].toLowerCase().endsWith(".txt"));
        
        return result;
    }
    
    /**
     * Loads menu page. This menu page may have parent menu or be the first one i.e. root.
     * @param pageTitle menu page title
     * @param pageFile file with menu description and links to other menus and text pages
     * @param selIndex selected item, if back
     */
    public static void loadMenu(String pageTitle, String pageFile, int selIndex)
    {
    	// saving menu page title and file
        if (paths == null)
        {
        	paths = new String[0];
        }
        
        // saving menu page title and file
        if (titles == null)
        {
        	titles = new String[0];
        }
        
        // Pushes this page onto the stacks; goBack pops it again before reloading, so each reload
        // leaves the depth unchanged.
        String newPaths[] = new String[paths.length + 1];
        String newTitles[] = new String[titles.length + 1];
        
        System.arraycopy(paths, 0, newPaths, 0, paths.length);
        System.arraycopy(titles, 0, newTitles, 0, titles.length);
        
        // setting new value
        newTitles[newTitles.length - 1] = pageTitle;
        newPaths[newPaths.length - 1] = pageFile;
        
        // assigning new arrays
        paths = newPaths;
        titles = newTitles;
        
        // garbage collect
        System.gc();
        
    	// clearing item files
        itemFiles = new String[0];
        
        // creating temp vectors for items
        Vector items = new Vector();
        Vector tempItemFiles = new Vector();
        
        // creating new line reader
        LineReader resReader = new LineReader(pageFile);
        
        // menu item fields
        String title = "";
        String path = "";
        
        // items other than menu item fields
        Image image = null;
        
        // reading lines
        while ((((title = resReader.readLine()).length() > 0)) || (resReader.isEndOfStream() == false))
        {
            // decoding title
        	title = ByteDecoder.decodeString(title, ScreenHelper.headerBytes[0]);
            
        	// A title without a following path line ends the menu.
        	if ((((path = resReader.readLine()).length() > 0)) || (resReader.isEndOfStream() == false))
        	{
            	// decoding path
            	path = ByteDecoder.decodeString(path, ScreenHelper.headerBytes[0]);
            	
            	// An "[img]" pair sets the menu image; it adds no item, and a later one replaces
            	// an earlier one.
            	if (title.toLowerCase().equals("[img]") == true)
            	{
            		// image loading
        			if (image != null)
        			{
        				image = null;
        			}
        			
        			// load the image
        			image = MediaUtil.loadImage("/img/" + path);
            	}
            	else
            	{
            		// adding menu title
                	items.addElement(title);
                	
                	// adding file place
                	tempItemFiles.addElement(path);
            	}
        	}
        	else
        	{
        		break;
        	}
        }
        
        // closing line reader
        resReader.closeReader();
        
        // assigning temp menu items vector
    	String[] menuItems = new String[items.size()];
    	items.copyInto(menuItems);
        
    	// assigning temp items files vector
        itemFiles = new String[tempItemFiles.size()];
        tempItemFiles.copyInto(itemFiles);
        
        // garbage collect
        System.gc();
        
        // At the root level the back button offers exit instead of going back.
        String backButtonTitle = ((paths.length > 1) ? ScreenHelper.backLabel : "Выход");
        
        // creating menu screen
        menuScreen = new MenuCanvas(pageTitle, backButtonTitle, menuItems, image, selIndex);
        
        // displaying menu screen
        NDGE.display.setCurrent(menuScreen);
    }
    
    /**
     * Opens selected menu or text page
     * @param selTitle selected menu item returned by form e.g. a menu item title
     * @param selIndex selected menu item returned by form e.g. a menu item index
     */
    public static boolean selectItem(String selTitle, int selIndex)
    {
    	boolean needRefresh = true;
    	
    	if (inTextView == true)
    	{
    		// open selected link
    		linkUrl = textScreen.linkUrls[selIndex];
        	
        	// A TextBox holds the link target so it can be read before it is opened; its size is
        	// limited to 1000 characters.
        	textBox = new TextBox(null, linkUrl, 1000, TextField.ANY);
        	
        	openLinkCommand = new Command("Перейти", Command.OK, 0);
            backCommand = new Command(ScreenHelper.backLabel, Command.BACK, 1);
            textBox.addCommand(openLinkCommand);
            textBox.addCommand(backCommand);
            
            // displaying text box for links
            NDGE.display.setCurrent(textBox);
            textBox.setCommandListener(instance);
            
            // do not refresh the screen
            needRefresh = false;
    	}
    	else
    	{
            // saving selected index
        	if (indexStack == null)
        	{
        		indexStack = new int[0];
        	}
        	
        	// Every selection outside the link view but an exit prompt pushes its index, so goBack
        	// has one index to pop for each level opened.
        	int newIndexStack[] = new int[indexStack.length + 1];
        	
        	System.arraycopy(indexStack, 0, newIndexStack, 0, indexStack.length);
        	
        	// setting new value
        	newIndexStack[newIndexStack.length - 1] = selIndex;
        	if (!itemFiles[selIndex].toLowerCase().equals("[exit]")) indexStack = newIndexStack;
    		
        	// Item targets are matched by suffix ignoring case: "[exit]" asks to quit, ".txt"
        	// opens text, ".mnu" opens a submenu. Any other target only pushes the index.
        	if (itemFiles[selIndex].toLowerCase().equals("[exit]") == true)
        	{
        		try
                {
        		    // creating message screen
        		    MessageCanvas exitScreen = new MessageCanvas("Выйти из приложения?", true);
        		    
        		    // displaying message screen
        		    NDGE.display.setCurrent(exitScreen);
                    
        		    // wait loop until an answer is given
        		    while (exitScreen.getResult() == 0)
                    {
        		    	// Polls until the message screen has a result; 0 means no answer yet.
        		    	Thread.sleep(1);
                    }
        		    
        		    // process result: 1 is yes, 2 is no
        		    if (exitScreen.getResult() == 1)
        		    {
        		    	// finishing app
        		    	NDGE.midlet.destroyApp(true);
        		    }
        		    else if (exitScreen.getResult() == 2)
        		    {
        		    	// do not refresh the screen
        		    	needRefresh = false;
        		    	
        		    	// displaying menu screen
        		    	NDGE.display.setCurrent(menuScreen);
        		    }
        		    
                    // garbage collect
                    System.gc();
                }
                catch (Exception e)
                {
                	// do nothing
                }
        	}
        	else if (itemFiles[selIndex].toLowerCase().endsWith(".txt") == true)
    		{
        		// check if text screen needs to be recreated
        		if (textScreen != null)
        		{
        			textScreen = null;
        		}
        		
        		// garbage collect
        		System.gc();
        		
        		String txtFile = itemFiles[selIndex];
        		
        		// Relative names resolve under /txt/ and /mnu/, while http addresses are used
        		// unchanged.
        		if (txtFile.toLowerCase().startsWith("http://") == false)
        		{
        			txtFile = "/txt/" + txtFile;
        		}
        		
    			// display text
    			loadText(selTitle, txtFile);
    		}
        	else if (itemFiles[selIndex].toLowerCase().endsWith(".mnu") == true)
    		{
        		// check if menu needs to be recreated
        		if (menuScreen != null)
        		{
        			menuScreen = null;
        		}
        		
        		// garbage collect
        		System.gc();
        		
        		String mnuFile = itemFiles[selIndex];
        		
        		if (mnuFile.toLowerCase().startsWith("http://") == false)
        		{
        			mnuFile = "/mnu/" + mnuFile;
        		}
        		
    			// display menu
        		loadMenu(selTitle, mnuFile, 0);
    		}
    	}
        
    	return needRefresh;
    }
    
    /**
     * Show links in menu canvas style
     * @param links link titles
     */
    public static void showLinks(String links[])
    {
    	inTextView = true;
    	menuScreen = new MenuCanvas(ScreenHelper.linksLabel, ScreenHelper.backLabel, links, null, 0);
    	
        // displaying menu screen
        NDGE.display.setCurrent(menuScreen);
    }
    
    /**
     * Returns from the links list to the text, to the previous menu or asks to exit.
     * @param backPressed true if back was pressed
     * @return True if the screen needs to be refreshed
     */
    public static boolean goBack(boolean backPressed)
    {
    	boolean needRefresh = true;
    	
        // Back from the link list returns to the text page that is still stored, without reloading
        // it.
        if (inTextView == true && backPressed == true)
        {
            inTextView = false;
            NDGE.display.setCurrent(textScreen);
            textScreen.refresh();
            menuScreen = null;
        }
        else if (
        		(paths == null) |
        		(titles == null) |
        		((paths.length <= 1) & (backPressed == true)) |
        		((titles.length <= 1) & (backPressed == true))
        		)
                
        {
	    	try
	        {
			    // creating message screen
			    MessageCanvas exitScreen = new MessageCanvas("Выйти из приложения?", true);
			    
			    // displaying message screen
			    NDGE.display.setCurrent(exitScreen);
	            
			    // wait loop until an answer is given
			    while (exitScreen.getResult() == 0)
	            {
	                Thread.sleep(1);
	            }
			    
			    // process result: 1 is yes, 2 is no
			    if (exitScreen.getResult() == 1)
			    {
			    	// finishing app
			    	NDGE.midlet.destroyApp(true);
			    }
			    else if (exitScreen.getResult() == 2)
			    {
			    	// do not refresh the screen
			    	needRefresh = false;
			    	
			    	// displaying menu screen
			    	NDGE.display.setCurrent(menuScreen);
			    }
			    
	            // garbage collect
	            System.gc();
	        }
	        catch (Exception e)
	        {
	        	// do nothing
	        }
        }
        else
        {
        	// Pressing back removes two levels and reloads the parent, because loadMenu pushes it
        	// again. Without back, one level is removed and the current page is reloaded, e.g.
        	// depth 3 becomes 1 and then 2 with back, or 2 and then 3 without.
        	String selTitle = titles[titles.length - (backPressed ? 2 : 1)];
        	String selFile = paths[paths.length - (backPressed ? 2 : 1)];
        	
        	// create new menu title and file
        	String newPaths[] = new String[paths.length - (backPressed ? 2 : 1)];
        	String newTitles[] = new String[titles.length - (backPressed ? 2 : 1)];
        	
        	System.arraycopy(paths, 0, newPaths, 0, newPaths.length);
        	System.arraycopy(titles, 0, newTitles, 0, newTitles.length);
        	
        	// assigning new arrays
        	paths = newPaths;
        	titles = newTitles;
        	
        	if (backPressed == false)
        	{
        		// reset text view flag
        		inTextView = false;
        		
        		// reset text screen
        		textScreen = null;
        		
			    // Returns from a text page that changed the music to the background sound at its
			    // saved position.
			    if (ScreenHelper.musicOn == true && savedMediaPosition != -1)
			    {
			    	// restore previous playback
			    	MediaUtil.stopPlayback();
					MediaUtil.closePlayer();
					
					// setting new media
					MediaUtil.loadSound("/snd/" + ScreenHelper.backgroundSound);
					
					// restoring media position
					MediaUtil.setMediaPosition(savedMediaPosition);
					
					// starting playback
					MediaUtil.startPlayback();
					
					// resetting saved position
					savedMediaPosition = -1;
			    }
        	}
        	else
        	{
        		// reset menu screen
        		menuScreen = null;
        	}
        	
            // garbage collect
            System.gc();
			
            int selItemNum = 0;
			
			// Pops the index chosen at this level so the reloaded menu selects it again; the stack
			// is assumed to be non-empty.
			if (indexStack != null)
			{
				// get the item number
				selItemNum = indexStack[indexStack.length - 1];
				
				// create new index stack
				int newIndexStack[] = new int[indexStack.length - 1];
				
				// copy old stack
				System.arraycopy(indexStack, 0, newIndexStack, 0, newIndexStack.length);
				indexStack = newIndexStack;
				
	            // garbage collect
	            System.gc();
			}
		    
        	loadMenu(selTitle, selFile, selItemNum);
        }
        
        return needRefresh;
    }
    
	/**
	 * Loads text to text box and displays text.
	 * @param txtTitle text page title
	 * @param txtFile text page file
	 */
    private static void loadText(String txtTitle, String txtFile)
    {
		String resText = "";

		String linkTitles[];
		Vector titlesVector = new Vector();
		Vector urlsVector = new Vector();
		
		Vector imagesVector = new Vector();
		
		// text line
		String line = "";
		
		// image counter
		int imageCount = 0;
		
		LineReader resReader = new LineReader(txtFile);
        
		// read from the resource into array
		while ((((line = resReader.readLine()).length() > 0)) || (resReader.isEndOfStream() == false))
		{
        	if (line.trim().toLowerCase().equals("[img]") == true)
        	{
        		String img = resReader.readLine();
        		
        		// decode
        		img = "/img/" + ByteDecoder.decodeString(img, ScreenHelper.headerBytes[0]);
        		
                // load the image and add it to the image vector
        		imagesVector.addElement(MediaUtil.loadImage(img));
        		
        		// placeholder line for the image
        		line = "[IMG " + Integer.toString(imageCount) + "]";

                imageCount++;
        	}
        	else if (line.trim().toLowerCase().equals("[mus]") == true)
        	{
        		if (ScreenHelper.musicOn == true)
        		{
        	    	// pause playing current media
        			savedMediaPosition = MediaUtil.getMediaPosition();
        			
        			MediaUtil.stopPlayback();
    				MediaUtil.closePlayer();
    				
    				// get new file from the next line
    				String fileName = resReader.readLine();

    				// decode
    				fileName = "/snd/" + ByteDecoder.decodeString(fileName, ScreenHelper.headerBytes[0]);
    				
    				// setting new media
    				MediaUtil.loadSound(fileName);
    				
    				// starting playback
    				MediaUtil.startPlayback();
        		}
        		else
        		{
        			// skip line
        			resReader.readLine();
        		}
        		
        		// music lines are not part of the text
        		continue;
        	}
        	else if (line.trim().toLowerCase().equals("[url]") == true)
        	{
            	// read all links
            	do
            	{
            		String urlTitle = resReader.readLine();
            		
            		// decode
            		urlTitle = ByteDecoder.decodeString(urlTitle, ScreenHelper.headerBytes[0]);
            		
            		titlesVector.addElement(urlTitle);
            		
            		String urlFile = resReader.readLine();

            		// decode
            		urlFile = ByteDecoder.decodeString(urlFile, ScreenHelper.headerBytes[0]);
            		
            		urlsVector.addElement(urlFile);
            	}
            	while (resReader.isEndOfStream() == false);
            	
            	break;
        	}
        	
        	// decode
        	line = ByteDecoder.decodeString(line, ScreenHelper.headerBytes[0]);
        	
    		// add a line followed by \r
        	resText = resText + line + '\r';
		}
		
		// closing line reader
		resReader.closeReader();
		
    	linkTitles = new String[titlesVector.size()];
    	titlesVector.copyInto(linkTitles);
    	
		// copy vector into array
    	String[] linkUrls = new String[urlsVector.size()];
    	urlsVector.copyInto(linkUrls);
    	
		// creating image array image vector
		Image[] images = new Image[imagesVector.size()];
		// copy vector into array
		imagesVector.copyInto(images);
    	
		// creating new text screen, adding links
		textScreen = new ScrollTextCanvas(txtTitle, resText, linkUrls, linkTitles, images);
		
        // displaying text box
		NDGE.display.setCurrent(textScreen);
		
        // garbage collect
        System.gc();
    }

	public final void commandAction(Command command, Displayable displayable)
	{
		if (displayable == textBox)
        {
        	if (command == openLinkCommand)
        	{
	            try
	            {
	                // Passes the link to the platform; a target the device cannot handle is
	                // ignored.
	                NDGE.midlet.platformRequest(linkUrl);
	            }
	            catch (ConnectionNotFoundException ce)
	            {
	            	// do nothing
	            }
        	}
        	else if (command == backCommand)
        	{
        		// destroying text box
                NDGE.display.setCurrent(menuScreen);
                textBox = null;
                openLinkCommand = null;
                backCommand = null;
        		
                // garbage collect
                System.gc();
        	}
        }
	}
}
