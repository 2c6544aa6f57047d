/*
 * Draws a full-screen vertical menu of strings with a highlighted selection, and drives it from a
 * polling thread that the constructor starts. The key and pointer callbacks only store state in
 * fields. Each pass of run reads those fields, moves the selection or the drag offset, and calls
 * PageNavigator to act on a choice, a back or a reload; it then repaints synchronously and sleeps
 * 1 ms. A selected item wider than the list is scrolled sideways back and forth, and in landscape
 * each frame is drawn offscreen and rotated 90 degrees. Interrupting the thread makes the next
 * sleep throw, which ends the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuCanvas extends Canvas implements Runnable {
    /**
     * Viewport of the list on screen, set by layoutList; rows are clipped to it.
     */
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    /**
     * listHeight / itemHeight is the count of whole rows shown; the scroll indicator and the wrap
     * in selectPrevious both use it.
     */
    private int itemHeight;
    private int borderColor;
    private int selectionColor;
    private int highlightColor;
    private int textColor;
    /**
     * Index of the highlighted item; firstVisibleIndex is the item drawn at the top of the
     * viewport.
     */
    private int selectedIndex;
    private int firstVisibleIndex;
    /**
     * Pixel offsets used only while animateScroll runs: selectionOffset moves the highlight and
     * listOffset moves the item text; both are 0 otherwise.
     */
    private int selectionOffset;
    private int listOffset;
    /**
     * Time of the last input as an int-truncated millisecond count; only differences are taken,
     * and int subtraction keeps those right across wraparound.
     */
    private int lastInputTime;
    /**
     * items.length * itemHeight; it is compared with listHeight to tell whether the list overflows
     * the viewport.
     */
    private int totalHeight;
    /**
     * Sideways-scrolling state for a selected item too wide for the list: its text, position,
     * width, 2 px signed step, pause start time, item index (-1 for none) and whether it is
     * pausing.
     */
    private String selectedItem = "";
    private int scrollX;
    private int scrollY;
    private int scrollWidth;
    private int scrollStep;
    private int scrollTimer;
    private int scrollIndex;
    private boolean scrolling;
    private String[] items;
    private String title;
    private String backLabel;
    /**
     * Written by the key callbacks and read by run: lastKey is the pending key and heldKey a key
     * being auto-repeated; keyReleased clears both.
     */
    private int heldKey;
    private int lastKey;
    private Image headerImage;
    /**
     * Last touch point in the drawing's coordinates, which are rotated in landscape; touched asks
     * run to handle it.
     */
    private int touchX;
    private int touchY;
    private boolean touched;
    /**
     * Requests one half-transparent overlay in the next drawList after an item is chosen.
     */
    private boolean showBanner;
    /**
     * Set whenever the selection moves, so that drawList checks again whether the new item needs
     * sideways scrolling.
     */
    private boolean selectionChanged;
    /**
     * 0 for no drag, 1 when the finger moved up, 2 when it moved down; dragY is the latest drag
     * position.
     */
    private int dragDirection;
    private int dragY;
    /**
     * Extra pixels a drag has scrolled the content past firstVisibleIndex, from 0 up to
     * itemHeight.
     */
    private int pixelOffset;
    
    
    /**
     * Stores the inputs, reads colours and row height from the ScreenHelper settings, lays out the
     * list and preselects initialIndex. The polling thread is started last, after all the state it
     * reads has been set.
     */
    public MenuCanvas(String title, String backLabel, String[] items, Image image, int initialIndex) { 
        setFullScreenMode(true);

        
       
	listOffset = 0;
        lastKey = 0;
        heldKey = 0;
        pixelOffset = 0;
	scrollX = 0;
        selectedIndex = 0;
        firstVisibleIndex = 0;

        itemHeight = 0;
        listX = 0;
        listY = 0;
        listWidth = 0;
        listHeight = 0;
        selectionOffset = 0;

        borderColor = 0;
        highlightColor = 0; 
        textColor = 0;
        selectionColor = 0;

	lastInputTime = 0;
	scrollWidth = 0;
	scrollStep = 0;
	scrollY = 0;
	scrollTimer = 0;
	touchY = 0;
	touchX = 0;
	dragDirection = 0;
	dragY = 0;
	scrollIndex = -1;
	showBanner = false;
	touched = false;
	scrolling = false;
	selectionChanged = true;
        
        title = ScreenHelper.truncateText(title);
        
 	this.title = title;
        this.backLabel = backLabel;
        this.items = items;
       
        borderColor = ScreenHelper.settings[8];
        selectionColor = ScreenHelper.settings[7];

        textColor = ScreenHelper.settings[1];
        highlightColor = ScreenHelper.settings[2];
        
        itemHeight = ScreenHelper.menuItemHeight;
        // Computed before layoutList, which uses it to choose between centring the list and
        // filling the screen; headerImage is also set before the layout because the layout
        // reserves room for it.
        totalHeight = this.items.length * itemHeight;
        
        if (image != null) headerImage = image;

        layoutList();

        if (totalHeight > listHeight) {
            final int scrollBarWidth = 4, scrollBarPadding = 0;
            // The indicator is set up only when the list overflows; listHeight / itemHeight gives
            // the visible row count, e.g. 200 / 40 = 5.
            ScrollIndicator.show(ScreenHelper.screenWidth - scrollBarWidth - scrollBarPadding, listY, listHeight, (listHeight / itemHeight), (listHeight / itemHeight), this.items.length);
            lastInputTime = (int) System.currentTimeMillis();
        }
            
        System.gc();
    
        // Walks selectNext from item 0 so that firstVisibleIndex follows the selection; past the
        // end it wraps, e.g. with 3 items an initialIndex of 4 goes 1, 2, 0, 1 and ends on item 1.
        skipItems(initialIndex);
        
        new Thread(this).start();
    }
    
    /**
     * Sets the list rectangle: x is a 5 px margin and the width is the screen width less 10, e.g.
     * a width of 240 gives 230.
     */
    private void layoutList() {
        final int listWidthMargin = 5;
                
        int h = 0, w = listWidthMargin * 2, x = listWidthMargin, y = 0;
        
        // With a header image, the list starts one font line below the top bar and the image, and
        // runs down to the bottom bar.
        if (headerImage != null) {
            y = ScreenHelper.topBarHeight + headerImage.getHeight() + ScreenHelper.fontHeight;
            h = ScreenHelper.screenHeight - (ScreenHelper.topBarHeight + ScreenHelper.bottomBarHeight + headerImage.getHeight() + ScreenHelper.fontHeight);
        } else {
            // Without an image, a list that would not fit between the bars fills that space, as it
            // does in text view, where it shrinks to its content if shorter. On touch screens the
            // fit test keeps an extra eighth of the screen plus 7 px free. E.g. height 320, bars
            // of 30, portrait width 240: 260 - 37 = 223, so five 40 px rows (200) are centred at y
            // = 60.
            if (totalHeight >= ScreenHelper.screenHeight - (ScreenHelper.topBarHeight + ScreenHelper.bottomBarHeight) - (hasPointerEvents() ? 
                (ScreenHelper.landscape ? ScreenHelper.screenHeight / 8 : ScreenHelper.screenWidth / 8) + 7 : 0) || PageNavigator.inTextView) {
                y = ScreenHelper.topBarHeight;
                h = ScreenHelper.screenHeight - (ScreenHelper.topBarHeight + ScreenHelper.bottomBarHeight);
                if (PageNavigator.inTextView && totalHeight < h) 
                    h = totalHeight;
            } else {
                // short lists are centred vertically
                y = (ScreenHelper.screenHeight / 2) - (totalHeight / 2);
                h = totalHeight;
            }
        }
        
        w = ScreenHelper.screenWidth - w;
                
        listX = x;
        listY = y;
        listWidth = w;
        listHeight = h;
    }
    
    /**
     * Paints the background, the frame, the scroll indicator, the highlight and the visible rows,
     * then the sideways-scrolled selected text and the selection overlay when they are due.
     */
    private void drawList(Graphics g) {
        g.setFont(ScreenHelper.bodyFont);
        
        ScreenHelper.drawBackground(g);

        // firstVisibleIndex is passed one higher while a drag leaves the top row partly scrolled
        // off.
        ScreenHelper.drawMenuFrame(title, backLabel, totalHeight, listHeight, listHeight / itemHeight, 
	    firstVisibleIndex + (pixelOffset == 0 ? 0 : 1), headerImage, g);

        // The indicator is drawn only within one second of lastInputTime; scrollAll pushes
        // lastInputTime 10 seconds ahead to hide it during the sweep.
        if ((int) System.currentTimeMillis() - lastInputTime < 1000 && totalHeight > listHeight) ScrollIndicator.draw(g);
            
        // Each row's position combines the animation offset and the drag offset: startY = listY +
        // listOffset - pixelOffset.
        int startY = listY + listOffset;
        g.setClip(listX, listY, listWidth, listHeight);
        drawSelection(g, selectionOffset);
        startY -= pixelOffset;
        g.setColor(textColor); 
        
        final int verticalPadding = 0, scrollPadding = 8; 
        
        int idx = 0, len = items.length, x = 0, y = 0, w = 0;
        
        if (len > 0) {
            // Drawing starts one row above the first visible row when there is one, so the row
            // that slides in during an upward animation or a drag is shown.
            idx = (firstVisibleIndex > 0 ? firstVisibleIndex - 1 : firstVisibleIndex);
            y = (firstVisibleIndex > 0 ? startY - itemHeight : startY);
        
            // Centres the font in the row, e.g. a 40 px row and a 16 px font give 12.
            final int centerOffset = ( itemHeight / 2) - ( ScreenHelper.fontHeight / 2) - verticalPadding;

            for (; idx < len; idx++) {
                w = ScreenHelper.bodyFont.stringWidth(items[idx]);
                
                if (idx == selectedIndex) {
                    g.setColor(highlightColor);
                
                    // Once per selection change, when the selected row is drawn, an item wider
                    // than the list less 8 px is set up to scroll. It starts 4 px inside the left
                    // edge and pauses before moving left.
                    if (selectionChanged) {
                        if (w > listWidth - scrollPadding) {
                            selectedItem = items[selectedIndex];
                            scrollIndex = selectedIndex;
                            scrollWidth = w;
                            scrollX = listX + (scrollPadding / 2);
                            scrollY = y + ((itemHeight / 2) - (ScreenHelper.fontHeight / 2));
                            scrollStep = -2;
                            scrolling = true;
                            scrollTimer = (int) System.currentTimeMillis();
                        }
                    
                        selectionChanged = false;
                    }
                }
                
		// Wide items start 4 px in and others are centred, e.g. listX 5, width 230 and text width
		// 100 give x = 70.
		x = (w > listWidth - scrollPadding ? listX + (scrollPadding / 2) : 
                    listX + ((listWidth / 2) - (w / 2)));
                
                // Wide text is clipped 4 px inside each side, then the list clip is restored for
                // the next row.
                if (w > listWidth - scrollPadding)
                    g.setClip(listX + (scrollPadding / 2), listY, listWidth - scrollPadding, listHeight);
                
                g.drawString(items[idx], x, y + centerOffset, Graphics.LEFT | Graphics.TOP);
                if (idx == selectedIndex) g.setColor(textColor);    
                if (w > listWidth - scrollPadding)
                    g.setClip(listX, listY, listWidth, listHeight);
                
                y += itemHeight;
                // Stops once a row starts below the viewport.
                if (y > listY + listHeight) break;
            }
        }
    
        // The scrolled copy of the selected item is drawn only when no step animation is running
        // and the scrolling item is still the selected one; the highlight is repainted first to
        // cover the row's static text.
        if (!selectionChanged && listOffset == 0 && selectionOffset == 0 && scrollIndex == selectedIndex) {
            g.setClip(listX + (scrollPadding / 2), listY, listWidth - scrollPadding, listHeight);
        
            // scrolling marks an 800 ms pause. Outside a pause the text moves 2 px per frame. It
            // pauses and turns right when its right end comes inside the right padding, and it
            // pauses and turns left when its left edge is past the left padding.
            if (scrolling &&  (int) System.currentTimeMillis() - scrollTimer > 800) scrolling = false;
                
            if (!scrolling) {
                if (scrollX + scrollWidth < (listX + listWidth) - (scrollPadding / 2)) {
                    scrolling = true;
                
                    scrollStep = 2;
                    scrollTimer = (int) System.currentTimeMillis();
                } else if (scrollX > listX + (scrollPadding / 2)) {
                    scrolling = true;
                    scrollStep = -2;
                    scrollTimer = (int) System.currentTimeMillis();
                }
			
                scrollX += scrollStep;
            }
        
            drawSelection(g, selectionOffset);
            g.setColor(highlightColor);
            g.drawString(selectedItem, scrollX, scrollY, Graphics.LEFT | Graphics.TOP);
            g.setColor(textColor);
        }
        
        if (showBanner) {
            // The overlay is drawn only for an item that PageNavigator.isTxtFile accepts while not
            // in text view; either way the request is cleared, so it shows for one frame at most.
            if (PageNavigator.inTextView || !PageNavigator.isTxtFile(selectedIndex))
                showBanner = false;
            else {
                g.setClip(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
            
                // half-transparent black overlay between the top and bottom bars
                int overlayHeight = ScreenHelper.screenHeight - (ScreenHelper.topBarHeight + ScreenHelper.bottomBarHeight);
                int[] overlay = new int[ScreenHelper.screenWidth * overlayHeight];
                for (int p = 0; p < overlay.length; p++) overlay[p] = 0x7F000000;
                g.drawRGB(overlay, 0, ScreenHelper.screenWidth, 0, ScreenHelper.topBarHeight, ScreenHelper.screenWidth, overlayHeight, true);
                showBanner = false;
            }
        }
    }

    /**
     * In landscape the list is drawn into ScreenHelper's offscreen image, whose clip is reset
     * first, and that image is copied to the screen rotated 90 degrees.
     */
    public final void paint(Graphics g) {
        if (!ScreenHelper.landscape) drawList(g);
        else {
            ScreenHelper.offscreenGraphics.setClip(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
            drawList(ScreenHelper.offscreenGraphics);
            g.drawRegion(ScreenHelper.offscreenImage, 0, 0, ScreenHelper.offscreenImage.getWidth(), 
                ScreenHelper.offscreenImage.getHeight(), Sprite.TRANS_ROT90, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * serviceRepaints blocks until paint has run, so each animation step and each pass of run is
     * on screen before the next change.
     */
    private void repaintNow() {
        repaint();
        serviceRepaints();
    }

    /**
     * Key callbacks only record the key; run acts on it on its own thread.
     */
    public final void keyPressed(int keyCode) {
        lastKey = keyCode;
    }
   
    public final void keyReleased(int keyCode) {
        lastKey = 0;
        heldKey = 0;
    }
    
    /**
     * run copies heldKey into lastKey on each pass, and moveUp and moveDown skip their animation
     * while it is set, so a held key steps quickly.
     */
    public final void keyRepeated(int keyCode) {
        heldKey = keyCode;
    }

    /**
     * Stores the press in the rotated coordinates the list is drawn in: in landscape the device y
     * becomes touchX, and screenHeight - x becomes touchY.
     */
    public final void pointerPressed(int x, int y) {
        touched = true;
        
        touchX = (ScreenHelper.landscape ? y : x);
        touchY = (ScreenHelper.landscape ? ScreenHelper.screenHeight - x : y);
    }

    /**
     * Clears the touch and the drag so that run stops acting on them.
     */
    public final void pointerReleased(int x, int y) { 
        touched = false;
        
        dragDirection = 0;
        dragY = touchY = touchX = 0;
    }

    /**
     * The direction comes from comparing the latest position with touchY, which run moves to dragY
     * after each drag step.
     */
    public final void pointerDragged(int x, int y) {
        dragDirection = 0;
        dragY = (ScreenHelper.landscape ? ScreenHelper.screenHeight - x : y);
        
        if (dragY < touchY) dragDirection = 1;
        else 
            if (dragY > touchY) dragDirection = 2;
        
        // Only a drag that scrolls the list is handed to the loop; any other would be taken as a tap.
        if (dragDirection != 0 && totalHeight > listHeight) touched = true;
    }

    private void skipItems(int target) {
       firstVisibleIndex = 0; 
       selectedIndex = firstVisibleIndex;
        
       for (int i = 0; i < target; i++) selectNext();
    }

    /**
     * Fills the selected row at listY - pixelOffset + (selectedIndex - firstVisibleIndex) *
     * itemHeight + offsetY, then outlines it one pixel smaller so the border stays inside the
     * fill; settings[15] gives the corner arc for both.
     */
    private void drawSelection(Graphics g, int offsetY) {
        g.setColor(selectionColor);
        g.fillRoundRect(listX, (listY - pixelOffset) + ((selectedIndex - firstVisibleIndex) * itemHeight) + offsetY, listWidth,
            itemHeight, ScreenHelper.settings[15], ScreenHelper.settings[15]);
                
        g.setColor(borderColor);
        g.drawRoundRect(listX, (listY - pixelOffset) + ((selectedIndex - firstVisibleIndex) * itemHeight) + offsetY, 
            listWidth - 1, itemHeight - 1, ScreenHelper.settings[15], ScreenHelper.settings[15]);
    }

    /**
     * Switches orientation and rebuilds everything sized from the screen: the layout, the window
     * over the current selection (through skipItems), the sideways-scroll state, the scroll
     * indicator, and the two bar images scaled to the new width.
     */
    private void reload() {
        ScreenHelper.toggleOrientation();
        
        layoutList();
        skipItems(selectedIndex);
            
        pixelOffset = 0;
        scrollTimer = scrollStep = scrollWidth = scrollY = scrollX = 0;
        scrollIndex = -1;
        scrolling = false;
        selectionChanged = true;
        
        if (totalHeight > listHeight) {
            final int scrollBarWidth = 4, scrollBarPadding = 0;
            ScrollIndicator.show(ScreenHelper.screenWidth - scrollBarWidth - scrollBarPadding, listY, listHeight, (listHeight / itemHeight), (listHeight / itemHeight), items.length);
            lastInputTime = (int) System.currentTimeMillis();
        }
            
        ScreenHelper.topBarImage = MediaUtil.scaleImage(ScreenHelper.topBarImage, ScreenHelper.screenWidth, ScreenHelper.topBarImage.getHeight());
        ScreenHelper.bottomBarImage = MediaUtil.scaleImage(ScreenHelper.bottomBarImage, ScreenHelper.screenWidth, ScreenHelper.bottomBarImage.getHeight());    
    }

    /**
     * Moves the selection down one row and shifts the window when the selected row's bottom passes
     * listHeight; e.g. with 40 px rows in 200 px, selecting item 5 from top 0 gives 240 > 200, so
     * the top becomes 1. From the last item it wraps to the top.
     */
    private void selectNext() {
        if (selectedIndex < items.length - 1) {
            selectedIndex++;
            if ((((selectedIndex - firstVisibleIndex) * itemHeight) + itemHeight) > listHeight) {
                if (firstVisibleIndex < items.length - 1) firstVisibleIndex++;
            }
           
        } else {
            firstVisibleIndex = 0; 
            selectedIndex = firstVisibleIndex;
        }
    }
   
    /**
     * Moves up one row and shifts the window when the selection leaves its top. From item 0 it
     * wraps to the last item and, if the list overflows, puts that item on the bottom row, e.g. 10
     * items in 5 rows gives top item 5.
     */
    private void selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
            if (selectedIndex == firstVisibleIndex - 1) {
                if (firstVisibleIndex > 0) firstVisibleIndex--;
            }
        } else {
            selectedIndex = items.length - 1;
            if (totalHeight > listHeight) firstVisibleIndex = items.length - 1 - ((listHeight / itemHeight) - 1);
        }
    }
    
    /**
     * Plays the step as frames of itemHeight / 3 pixels, e.g. 40 px rows give offsets 0, 13, 26,
     * 39. useDrag slides the item text (upward when going forward) instead of the highlight. Both
     * offsets are reset before the caller changes the index.
     */
    private void animateScroll(boolean forward, boolean useDrag) {
        final int animationSteps = 3;
        
        for (int i = 0; i < itemHeight; i += itemHeight / animationSteps) {
        
            if (i > itemHeight) i = itemHeight;
           
            if (useDrag) listOffset = (forward ? -i : i);
            else selectionOffset = (forward ? i : -i);
               
            repaintNow();
        }
            
        listOffset = 0;
        selectionOffset = 0;
    }
    
    private void moveDown() throws java.lang.InterruptedException {
        final int scrollZone = 2;
        // bottomEdge holds when the row after the selection would not fit, e.g. 160 + 80 > 200 for
        // the fifth of five rows; the text then slides instead of the highlight. From the last
        // item, scrollAll sweeps back to the top.
        boolean bottomEdge = (((selectedIndex - firstVisibleIndex) * itemHeight) + (itemHeight * scrollZone)) > listHeight;

        if (selectedIndex == items.length - 1) 
            scrollAll(true);
        else {
            if (heldKey == 0) animateScroll(true, bottomEdge);
            selectNext();
        }
        
        selectionChanged = true;
    }
    
    private void moveUp() throws java.lang.InterruptedException {
        // topEdge holds when the selection is the top visible row, so the text slides down instead
        // of the highlight; from item 0, scrollAll sweeps to the end.
        boolean topEdge = (selectedIndex == firstVisibleIndex);

        if (selectedIndex == 0) 
            scrollAll(false);
        else {
            if (heldKey == 0) animateScroll(false, topEdge);
            selectPrevious();
        }
            
        selectionChanged = true;
    }
    
    /**
     * Steps the selection items.length - 1 times, with a repaint each time, from one end to the
     * other. Going forward from the last item it calls selectPrevious down to item 0; otherwise it
     * calls selectNext up to the last item. The highlight colour is swapped for the text colour
     * during the sweep and restored after it.
     */
    private void scrollAll(boolean forward) throws java.lang.InterruptedException {
        int currentTextColor = highlightColor;
        highlightColor = textColor;
        lastInputTime = (int) System.currentTimeMillis() + 10000;
            
        for (int j = 0; j < items.length - 1; j++) {
            if (forward) selectPrevious();
            else selectNext();
                
            repaintNow();
            Thread.sleep(1);
        }
            
        highlightColor = currentTextColor;
    }

    public final void run() {
        try {
            do try {
                // A held key is replayed on each pass; up and down keys also stay in lastKey until
                // keyReleased, so those moves repeat every pass.
                if (heldKey != 0) lastKey = heldKey;
                if (touched) {
                    if (dragDirection != 0 && totalHeight > listHeight) {
                        switch (dragDirection) {
                            case 1: {
                                // offset is the content's scroll position in pixels, moved by the
                                // finger distance since the last step. Past the end it is clamped
                                // to the last page, e.g. 10 rows of 40 in 200 px gives top 4 and
                                // pixelOffset 40. Otherwise it splits into a row and a remainder,
                                // e.g. 130 gives top 3 and 10.
                                int offset = (firstVisibleIndex * itemHeight) + pixelOffset + (touchY - dragY);
                                if (!(offset + listHeight < totalHeight)) {
                                    if (totalHeight > listHeight) {
                                        firstVisibleIndex = items.length - (listHeight / itemHeight) - 1;
                                        pixelOffset = ((items.length - firstVisibleIndex) * itemHeight) - listHeight;
                                    }
                                } else {
                                    firstVisibleIndex = offset / itemHeight;
                                    pixelOffset = offset - (firstVisibleIndex * itemHeight);
                                }
                                break;
                            }
                            case 2: {
                                // Dragging down scrolls back toward the top and is clamped at 0.
                                int offset = (firstVisibleIndex * itemHeight) + pixelOffset - (dragY - touchY);
                                if (offset > 0) {
                                    firstVisibleIndex = offset / itemHeight;
                                    pixelOffset = offset - (firstVisibleIndex * itemHeight);
                                } else {
                                    firstVisibleIndex = 0;
                                    pixelOffset = 0;
                                }
                                break;
                            }
                        }

                        // The next drag is measured from here.
                        touchY = dragY;
                    } else {
                        // 0 means the touch did not hit one of the bar buttons
                        final int touchZone = ScreenHelper.getTouchZone(touchX, touchY);
                        
                        if (touchZone != 0) {
                            // Zone 2 goes back and ends the loop when PageNavigator.goBack returns
                            // true; zone 3 toggles orientation when not in text view.
                            switch (touchZone) {
                                case 2:
                                    if (PageNavigator.goBack(true)) {
                                        Thread.currentThread().interrupt();
                                    }
                                    break;
                                
                                case 3:
                                    if (!PageNavigator.inTextView) reload();
                                    break;
                            }
                        } else {
                             // Works on a snapshot of the touch point so that both tests use the
                             // same values.
                             int touchX = this.touchX, touchY = this.touchY;

                            boolean touchInList = false;
                            
                            if (touchX > listX && touchX < listX + listWidth &&
                                touchY > listY && touchY < listY + listHeight) {
                                
                                final int selectedY = (listY - pixelOffset) + ((selectedIndex - firstVisibleIndex) * itemHeight);
                                                
                                if (!(touchY > selectedY && touchY < selectedY + itemHeight)) {
                                    // A tap on another row selects it, e.g. listY 60, no drag,
                                    // touchY 150, 40 px rows and top item 2 give item 4; a tap on
                                    // the selected row opens it.
                                    selectedIndex = firstVisibleIndex + ((touchY - (listY - pixelOffset)) / itemHeight);
                                    selectionChanged = true;
                                } else touchInList = true;
                            }
                                    
                            if (touchInList) {
                                // The overlay is painted before selectItem is called, and only on
                                // displays with at least 256 alpha levels.
                                if (NDGE.display.numAlphaLevels() >= 256) {
                                    showBanner = true;
                                    repaintNow();
                                }
                                
                                // When selectItem returns true, the thread is interrupted and the
                                // break leaves the loop.
                                if (PageNavigator.selectItem(items[selectedIndex], selectedIndex)) {
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                        }
                    }
                    
                    // The touch is consumed; another needs a new press or drag.
                    touched = false;
                    lastInputTime = (int) System.currentTimeMillis();
                }

                if (lastKey != 0) {
                    int keyCode = lastKey;
                    
                    try {
                        // getGameAction throws IllegalArgumentException for a code that is not a
                        // valid key; that exception is ignored so the back and 0 checks below
                        // still run. In landscape LEFT and RIGHT step the list while UP and DOWN
                        // do nothing, matching the rotated drawing.
                        switch (getGameAction(keyCode)) {
                            case UP:
            		        if (!ScreenHelper.landscape) moveUp();
                                break;
                            case DOWN:
                    		if (!ScreenHelper.landscape) moveDown();
				break;
                            case LEFT:
	    		        if (ScreenHelper.landscape) moveDown();
                                break;
			    case RIGHT:
                    		if (ScreenHelper.landscape) moveUp();
                                break;
                            case FIRE:
                                if (NDGE.display.numAlphaLevels() >= 256) {
                                    showBanner = true;
                                    repaintNow();
                                }
                                
                                // With no break here, the pending interrupt makes the sleep at the
                                // end of this pass throw InterruptedException. The inner handler
                                // does not catch that exception, so the loop ends.
                                if (PageNavigator.selectItem(items[selectedIndex], selectedIndex)) Thread.currentThread().interrupt();
                                lastKey = 0;
                                break;
                            default:
                                break;
                        }
                    } catch (java.lang.IllegalArgumentException e) { /* ignore */ }
                         
                    // The back key ends the loop when goBack returns true; otherwise the key is
                    // cleared so it acts once. The same holds for 0, which toggles orientation
                    // when not in text view.
                    if (keyCode == SoftKeys.getBackKey()) {
                        if (PageNavigator.goBack(true)) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                                
                        lastKey = 0;
                    } else if (keyCode == KEY_NUM0 && !PageNavigator.inTextView) {
                        reload();
                        lastKey = 0;
                    }
                         
                    lastInputTime = (int) System.currentTimeMillis();
                }

                repaintNow();
                Thread.sleep(1L);
            } catch (RuntimeException e) {
                // A pass that fails (FIRE on an empty menu, say) must not end the polling.
                Thread.sleep(1L);
            } while (true);    
        } catch (Exception e) { /* ignore */ }
    }
}
