/*
 * Shows a message full screen, over the app background or over black, and records the user's
 * answer in result: 1 for the links soft key or touch zone 1, 2 for the back key or zone 2, and 0
 * until then. Callers read the answer through getResult. In landscape each paint draws into a
 * fresh image, copies it rotated 90 degrees and then drops it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MessageCanvas extends Canvas implements Runnable {
    private boolean backgroundMode;
    private boolean keepAlive;
    private int result;
    private Image backbuffer;
    private String message;
    
    /**
     * backgroundMode chooses the app background over plain black in paint.
     */
    public MessageCanvas(String message, boolean backgroundMode) {
        setFullScreenMode(true);

        this.backgroundMode = backgroundMode;
        this.message = message;
        
	result = 0;

        new Thread(this).start();
    }
    
    public final int getResult() {
        return result;
    }

    public final void paint(Graphics g) {
        Graphics targetGraphics = g;
        
        if (ScreenHelper.landscape) {
             backbuffer = Image.createImage(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
             targetGraphics = backbuffer.getGraphics();
        }

        targetGraphics.setFont(ScreenHelper.bodyFont);
        
        if (backgroundMode) ScreenHelper.drawBackground(targetGraphics);
        else { 
            targetGraphics.setColor(0, 0, 0);
            targetGraphics.fillRect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        }
                    
        ScreenHelper.drawMessage(message, targetGraphics);
        
        if (ScreenHelper.landscape)
            g.drawImage(Image.createImage(backbuffer, 0, 0, backbuffer.getWidth(), backbuffer.getHeight() ,
                Sprite.TRANS_ROT90), 0, 0, Graphics.LEFT | Graphics.TOP);

        backbuffer = null;
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == SoftKeys.getLinksKey()) {
            result = 1; 
	    keepAlive = false;
        } else if (keyCode == SoftKeys.getBackKey()) {
            result = 2;
	    keepAlive = false;
	}
    }
    
    protected final void pointerPressed(int x, int y) {
        // The touch is mapped into the rotated drawing's coordinates, with x and y swapped in
        // landscape, before ScreenHelper picks the zone.
        final int zone = ScreenHelper.getTouchZone((ScreenHelper.landscape ? y : x), 
        (ScreenHelper.landscape ? ScreenHelper.screenHeight - x : y));

        if (zone == 1) {
            result = 1; 
            keepAlive = false;
        } else if (zone == 2) {
            result = 2;
            keepAlive = false;
        }
    }
    
    public final void run() {
        // The started thread only interrupts itself and returns.
        try {
            Thread.currentThread().interrupt();
        } catch (Exception e) { /* ignore */ }
    }
}
