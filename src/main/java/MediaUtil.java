import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Media utility class
 */
public final class MediaUtil
{
    /**
     * Only one player exists at a time; each loadSound call replaces it, so the previous player
     * must be stopped and closed before loading another.
     */
    private static Player player;
    private static VolumeControl volumeControl;
    
    /**
     * Load media file into player
     * 
     * @param resPath relative resource path
     */
    public static void loadSound(String resPath)
    {
    	try
    	{
    		String mediaType = "";
    		
    		// The media type follows only the file extension; an unknown extension leaves the type
    		// empty and the MIME type becomes just "audio/".
    		if (resPath.toLowerCase().trim().endsWith(".mid"))
    		{
    			mediaType = "midi";
    		}
    		else if (resPath.toLowerCase().trim().endsWith(".wav"))
    		{
    			mediaType = "x-wav";
    		}
    		else if (resPath.toLowerCase().trim().endsWith(".amr"))
    		{
    			mediaType = "amr";
    		}
    		else if (resPath.toLowerCase().trim().endsWith(".mp3"))
    		{
    			mediaType = "mpeg";
    		}
    		
			InputStream input = NDGE.midlet.getClass().getResourceAsStream(resPath);
			
			if (input != null)
            {
				// Any failure while creating or preparing the player is swallowed, so player may
				// stay null or keep the previous instance.
				player = Manager.createPlayer(input, "audio/" + mediaType);
	    		player.realize();
	    		player.prefetch();
	    		// A loop count of -1 repeats the sound until it is stopped.
	    		player.setLoopCount(-1);
                
	    		// getting volume control
                volumeControl = (VolumeControl)player.getControl("VolumeControl");
                // Volume control is optional on some devices, so the level is set only when the
                // player provides one.
                if (volumeControl != null)
                {
                    volumeControl.setLevel(100);
                }
            }
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    }
    
    /**
     * Starts playing media file.
     */
    public static void startPlayback()
    {
    	// Every playback method catches its own exceptions, so calling one before loadSound has
    	// created a player does nothing.
    	try
    	{
    		player.start();
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    }
    
    /**
     * Stops playing media file.
     */
    public static void stopPlayback()
    {
    	try
    	{
    		player.stop();
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    }
    
    /**
     * Closes media player to free resources.
     */
    public static void closePlayer()
    {
    	try
    	{
    		player.close();
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    }
    
    /**
     * Set playing media file media time.
     */
    public static void setMediaPosition(long mediaTime)
    {
    	try
    	{
    		player.setMediaTime(mediaTime);
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    }
    
    /**
     * Get playing media file media time.
     * @return playing media file media time
     */
    public static long getMediaPosition()
    {
    	// Returns -1 when no player exists or the time cannot be read, which callers treat as "no
    	// saved position".
    	long time = -1;
    	
    	try
    	{
    		time = player.getMediaTime();
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    	
    	return time;
    }
    
    /**
     * Scale pixel array.
     * @param pixels source pixels
     * @param fromWidth source width
     * @param fromHeight source height
     * @param toWidth target width
     * @param toHeight target height
     * @return scaled pixel array
     */
    private static int[] scalePixels(int[] pixels, int fromWidth, int fromHeight, int toWidth, int toHeight)
    {
    	// Nearest-neighbour scaling: each target pixel takes the source pixel at the proportional
    	// position, e.g. 100 wide to 50 wide samples source columns 0, 2, 4 and so on.
    	int[] res = new int[toWidth * toHeight];
    	
    	try
    	{
        	for (int y = 0; y < toHeight; y++)
        	{
        		// Integer division truncates, so fromY stays below fromHeight for every y below
        		// toHeight.
        		int fromY = ((y * fromHeight) / toHeight);
        		
        		for (int x = 0; x < toWidth; x++)
        		{
        			res[((y * toWidth) + x)] = pixels[((fromY * fromWidth) + ((x * fromWidth) / toWidth))];
        		}
        	}
    	}
    	catch (Exception e)
    	{
    		// do nothing
    	}
    	
    	return res;
    }
    
    /**
     * Scale image so it has needed width and height
     * @param image image to scale
     * @param toWidth scaled image width
     * @param toHeight scaled image height
     * @return scaled image
     */
    public static Image scaleImage(Image image, int toWidth, int toHeight)
    {
    	// getting pixel data
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // Holds one int per pixel, so memory use is width times height times four bytes.
        int[] buffer = new int[imageWidth * imageHeight];
        image.getRGB(buffer, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    	
    	// scale pixel data
        buffer = scalePixels(buffer, imageWidth, imageHeight, toWidth, toHeight);
        
        // creating new scaled image
        Image resImage = Image.createRGBImage(buffer, toWidth, toHeight, true);
    	
        // garbage collect
    	System.gc();
    	
    	return resImage;
    }
    
    /**
     * Adds alpha into image colors
     * @param image image
     * @param alpha alpha value
     * @return image with alpha
     */
    public static Image withAlpha(Image image, int alpha)
    {
    	// getting pixel data
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int[] buffer = new int[imageWidth * imageHeight];
        image.getRGB(buffer, 0, imageWidth, 0, 0, imageWidth, imageHeight);
    	
    	// changing pixel data
        for (int i = 0; i < buffer.length; i++)
        {
        	// Replaces the alpha byte of every pixel and keeps the red, green and blue bytes;
        	// alpha is expected to be between 0 and 255, e.g. 128 turns 0xFF336699 into
        	// 0x80336699.
        	buffer[i] = (alpha << 24) | (((buffer[i] >> 16) & 255) << 16) | (((buffer[i] >> 8) & 255) << 8) | (buffer[i] & 255);
        }
        
        // creating new image
        Image resImage = Image.createRGBImage(buffer, imageWidth, imageHeight, true);
    	
    	return resImage;
    }
    
    /**
     * Loads image from specified resource or if not succeeded creates empty image.
     * @param resourcePath path to image file in resources
     * @return loaded image or empty image in case of failure
     */
    public static Image loadImage(String resourcePath)
    {
    	Image loadedImage = null;
    	
		try
		{
			loadedImage = Image.createImage(resourcePath);
		}
		catch (Exception e)
		{
			// A failed load returns an empty image, one transparent pixel, so callers never
			// receive null.
			loadedImage = Image.createRGBImage(new int[1], 1, 1, true);
		}
        
        return (loadedImage);
    }
}
