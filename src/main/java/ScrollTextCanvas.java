/*
 * Shows a page of wrapped text with inline images in a full-screen canvas, scrolled by keys,
 * swipes or an automatic mode. The constructor wraps the content into lines once and starts a
 * thread running run. That loop polls the key and pointer state written by the event callbacks and
 * moves the scroll state (firstLine plus lineOffset). It then calls refresh, which paints through
 * drawContent before the next pass. Layout, colours, step sizes and orientation come from
 * ScreenHelper's static fields; in landscape, paint renders into ScreenHelper's offscreen buffer
 * and rotates it onto the screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScrollTextCanvas extends Canvas implements Runnable{
	private String title; 		//заголовок страницы
	private int lastInputTime; 	//время последнего взаимодействия с интерфейсом
	private String[] lines; 	//строки текста страницы
	private int firstLine; 		//индекс первой видимой строки
	private int lineOffset; 	//смещение первой строки
	private int lineCount; 		//общее число строк
	private int extraLeading; 	//доп. межстрочное расстояние
	private int contentHeight; 	//полная высота текста в пикселях
	
	private int viewTop; 		//верхняя граница области отображения
	private int viewHeight; 	//доступная высота области отображения
	private int originX; 		//начальная координата по X
	private int viewWidth; 		//доступная ширина области отображения
	
	private int scrollPosition; //текущая видимая позиция прокрутки (в пикселях)
	
	/**
	 * Written by the key callbacks on the event thread and read by run. While a key is held it
	 * stays set, so each loop pass repeats its action until keyReleased clears it; handlers meant
	 * to act once set it back to 0 themselves.
	 */
	private int pendingKeyCode; //код нажатой клавиши (0 - нет нажатия)
	private int pressPosition; 	//координата X или Y точки нажатия
	private int dragDirection; 	//направление перемещения: 1 - вперед, 2 - назад, 0 - нет перемещения
	private int dragPosition; 	//текущая позиция касания/перемещения
	private int dragAnchor; 	//предыдущая позиция касания/перемещения
	private boolean pointerDown; //нажата ли кнопка/тачскрин
	
	public String[] linkUrls; 	//адреса ссылок на странице
	private String[] linkTitles; //заголовки ссылок
	private boolean hasLinks; 	//есть ли ссылки на странице
	
	private int textColor; 		//цвет текста
	
	private Image[] images; 	//массив изображений, используемых в тексте страницы
	private int maxImageHeight; //высота самого высокого изображения среди images

	/**
	 * linkUrlsArray must not be null, because its length is read directly; pageImages may be null
	 * only if the content holds no image tags.
	 */
	public ScrollTextCanvas(String pageTitle, String pageContent, String[] linkUrlsArray, String[] linkTitlesArray, Image[] pageImages){
		setFullScreenMode(true);
		title = ScreenHelper.truncateText(pageTitle);
		images = pageImages;
		linkUrls = linkUrlsArray;
		linkTitles = linkTitlesArray;
		scrollPosition = 0;
		lastInputTime = 0;
		maxImageHeight = 0;
		lineCount = 0;
		extraLeading = 0;
		lineOffset = 0;
		firstLine = 0;
		dragPosition = 0;
		dragAnchor = 0;
		pressPosition = 0;
		dragDirection = 0;
		pointerDown = false;
		textColor = ScreenHelper.settings[3];
		if (images != null) { // определяем максимальную высоту изображений на странице
			for (int i = 0; i < images.length; i++) {
				if (images[i].getHeight() > maxImageHeight) {maxImageHeight = images[i].getHeight();}
			}
		}
		if (linkUrls.length > 0) {hasLinks = true;} else {hasLinks = false;}
		int topOffset = ScreenHelper.topBarHeight;
		int leftPadding = 5;
		// Five pixels of padding on each side; the text area fills the height between the top and
		// bottom bars.
		int usableWidth = ScreenHelper.screenWidth - leftPadding * 2;
		int usableHeight = ScreenHelper.screenHeight - (ScreenHelper.topBarHeight + ScreenHelper.bottomBarHeight);
		originX = leftPadding;
		viewTop = topOffset;
		viewWidth = usableWidth;
		viewHeight = usableHeight;
		extraLeading = ScreenHelper.settings[11];
		// wrapText emits a paragraph and reserves space for an image tag only on '\r', so the
		// trailing CR sends the last paragraph through the same path.
		pageContent = pageContent + '\r'; // добавляем CR в конец
		lines = null; // освобождаем память
		System.gc();
		Vector wrappedLines = wrapText(pageContent,viewWidth); // перенос строк
		lines = new String[wrappedLines.size()];
		wrappedLines.copyInto(lines);
		lineCount = lines.length;
		System.gc();
		// Every wrapped line, including blank lines reserved for images, takes the same height.
		// Example: 40 lines with fontHeight 14 and leading 2 give 640 pixels.
		contentHeight = lineCount * (ScreenHelper.fontHeight + extraLeading);
		// With firstLine and lineOffset still 0, this is just viewHeight, the bottom edge of the
		// first screen.
		scrollPosition = computeScrollPosition();
		if (contentHeight > viewHeight) {
			ScrollIndicator.show(ScreenHelper.screenWidth - 4, viewTop, viewHeight, viewHeight, scrollPosition, contentHeight);
			// Stamping the time makes drawContent show the scroll indicator during the first
			// second.
			lastInputTime = (int) System.currentTimeMillis();
		}
		(new Thread(this)).start();
		System.gc();
	}

	private void drawContent(Graphics g) {
		g.setFont(ScreenHelper.bodyFont);
		ScreenHelper.drawBackground(g);
		ScreenHelper.drawPageFrame(title, contentHeight, computeScrollPosition(), viewHeight, hasLinks, g);
		if ((int)System.currentTimeMillis() - lastInputTime < 1000) { //если взаимодействие недавно, то рисуем скроллер
			if (contentHeight > viewHeight) ScrollIndicator.draw(g);
		}
		// The clip keeps text and images drawn above or below the text area from spilling over the
		// bars.
		g.setClip(originX, viewTop, viewWidth, viewHeight); //убираем всё изображение за границами текстового поля
		int totalLineHeight = ScreenHelper.fontHeight + extraLeading; //полная высота строки
		int visibleCount = viewHeight / totalLineHeight + 1; //кол-во видимых строк
		int aboveCount; //кол-во строк выше видимой области (чтобы дорисовать начатые выше изображения)
		// Lines above the first visible one are walked so an image whose tag lies above the view
		// still has its lower part drawn. Example: maxImageHeight 45 with 20-pixel lines gives 3
		// lines; with no images, 8 are used.
		if (maxImageHeight != 0) aboveCount = maxImageHeight / totalLineHeight + 1;
		else aboveCount = 8;
		int belowCount; //кол-во строк, начиная с первой видимой
		// Near the end of the text the walk stops just past the last line; otherwise it covers the
		// visible lines plus two.
		if (lineCount - firstLine < visibleCount + 1) belowCount = lineCount - firstLine + 1;
		else belowCount = visibleCount + 2;
		// The walk starts aboveCount lines higher, shifted up by the partial scroll of the first
		// line. Example: viewTop 30, 3 lines of 20 and lineOffset 5 give y = -35.
		int y = viewTop - aboveCount * totalLineHeight - lineOffset; //позиция строки по вертикали
		g.setColor(textColor);
		for (int i = -aboveCount; i < belowCount; i++) {
			// Indexes before the first line or after the last are skipped but still advance y.
			if (!((i + firstLine < 0) | (i + firstLine >= lines.length))) {
				String currentLine = lines[i + firstLine];
				// A tag line is not printed as text; its image is drawn from the following line,
				// over the blank lines wrapText reserved for it.
				if (currentLine.toLowerCase().trim().startsWith("[img") & currentLine.toLowerCase().trim().endsWith("]")){ //если строка - тег изображения
					// The index is the text between "[img" and "]", so "[img2]" selects images[2].
					int imageIndex = Integer.parseInt(currentLine.substring(4, currentLine.indexOf("]")).trim()); //индекс изображения
					if (y + images[imageIndex].getHeight() >= 0) {
						int imageX = originX + (viewWidth / 2 - images[imageIndex].getWidth() / 2);
						int imageY = y + totalLineHeight; // изображение рисуется со следующей строки
						g.drawImage(images[imageIndex], imageX, imageY, Graphics.TOP | Graphics.LEFT); // рисуем изображение
					}
					y += totalLineHeight;
					// continue skips the shared y step at the end of the loop, so the step is
					// taken here.
					continue;
				}
				if (y > viewTop + viewHeight) break;
				if (y > viewTop - 16) g.drawString(currentLine, originX, y, Graphics.TOP | Graphics.LEFT); //рисуем только строки рядом с видимой областью
			}
			y += totalLineHeight;
		}
	}

	public final void paint(Graphics g){
		if (ScreenHelper.landscape) {
			// The full clip is reset each frame because drawContent narrows it to the text area.
			ScreenHelper.offscreenGraphics.setClip(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
			drawContent(ScreenHelper.offscreenGraphics);
			// Rotating the buffer by 90 degrees puts the landscape layout onto the portrait
			// screen.
			g.drawRegion(ScreenHelper.offscreenImage, 0, 0, ScreenHelper.offscreenImage.getWidth(), ScreenHelper.offscreenImage.getHeight(), Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			drawContent(g);
		}
	}

	public final void refresh() {
		repaint();
		// serviceRepaints blocks until paint has run, so each pass of the run loop draws one frame
		// before it sleeps.
		serviceRepaints();
	}

	public final void keyPressed(int keyCode){pendingKeyCode = keyCode;}

	public final void keyReleased(int keyCode){pendingKeyCode = 0;}

	protected final void pointerDragged(int x, int y) {
		dragDirection = 0;
		// The position is measured along the scroll axis; in landscape that axis is the physical
		// x, reversed, to match the rotated image. Direction 1 (forward) means the finger moved up
		// the text area.
		if (!ScreenHelper.landscape) dragPosition = y;
		else dragPosition = ScreenHelper.screenHeight - x;
		if (dragPosition < dragAnchor) dragDirection = 1;
		else if (dragPosition > dragAnchor) dragDirection = 2;
	}

	protected final void pointerPressed(int x, int y) {
		pointerDown = true;
		// pressPosition holds the logical x and dragAnchor the logical y of the rotated layout;
		// run passes this pair to ScreenHelper.getTouchZone.
		pressPosition = ScreenHelper.landscape ? y : x;
		dragAnchor = ScreenHelper.landscape ? ScreenHelper.screenHeight - x : y;
	}

	protected final void pointerReleased(int x, int y) {
		// run also calls this with (0, 0) to consume a tap or swipe so that it acts only once.
		pointerDown = false;
		dragPosition = 0;
		dragAnchor = 0;
		pressPosition = 0;
		dragDirection = 0;
	}

	/**
	 * Gives the pixel offset of the view's bottom edge within the text, so it equals contentHeight
	 * when the end is shown. Example: 20-pixel lines, firstLine 3, lineOffset 5 and viewHeight 200
	 * give 265.
	 */
	private int computeScrollPosition() { //возвращает позицию прокрутки
		return firstLine * (ScreenHelper.fontHeight + extraLeading) + viewHeight + lineOffset;
	}

	private void scrollForward(int pixels) {
		int d = ScreenHelper.fontHeight + extraLeading;
		// i is the new top offset in pixels; while the bottom edge stays inside the text, i is
		// split back into a line index and a remainder. Example: d 20, firstLine 2, lineOffset 5
		// and pixels 30 give i 75, so firstLine 3 and lineOffset 15.
		int i = firstLine * d + lineOffset + pixels;
		if (i + viewHeight < lineCount * d) {
			firstLine = i / d;
			lineOffset = i - firstLine * d;
		} else if (lineCount * d > viewHeight) {
			// Otherwise the view is clamped so its bottom edge meets the end of the text. Example:
			// 50 lines, d 20 and viewHeight 210 give firstLine 39 and lineOffset 10, and
			// 39*20+10+210 = 1000. Text that fits the view is left unscrolled.
			firstLine = (lineCount - viewHeight / d) - 1;
			lineOffset = (lineCount - firstLine) * d - viewHeight;
		}
	}

	private void scrollBackward(int pixels) {
		int d = ScreenHelper.fontHeight + extraLeading;
		int i = firstLine * d + lineOffset - pixels;
		// Scrolling past the top clamps to the first line with no offset.
		if (i > 0) {
			firstLine = i / d;
			lineOffset = i - firstLine * d;
		} else {
			lineOffset = 0;
			firstLine = 0;
		}
	}

	private Vector wrapText(String content, int maxLen) {// перенос текста по ширине maxLen
		Vector wrappedLines = new Vector();
		StringBuffer currentWord = new StringBuffer();
		StringBuffer currentLine = new StringBuffer();
		int contentLen = content.length();
		int currentWidth = 0;
		for (int j = 0; j < contentLen; j++) {
			char ch = content.charAt(j);
			currentWord.append(ch);
			int wordWidth = ScreenHelper.bodyFont.stringWidth(currentWord.toString());
			// A single word wider than the line is cut: everything but the new character becomes a
			// line, and j-- reprocesses that character as the start of the next piece.
			if (wordWidth > maxLen) {
				currentWidth = 0;
				wrappedLines.addElement(currentWord.toString().substring(0, currentWord.length() - 1));
				j--;
				currentWord = new StringBuffer();
			} else {
				// When the word no longer fits after the current line, the rest of the word up to
				// the next space or CR is measured. That width decides whether the word moves down
				// whole or is cut.
				if (currentWidth + wordWidth > maxLen) {
					int k = j;
					int wordPartWidth = wordWidth;
					char nextChar = ch;
					while ((k < contentLen) && ((nextChar != ' ') && (nextChar != '\r'))) {
						k++;
						wordPartWidth += ScreenHelper.bodyFont.charWidth(content.charAt(k));
						nextChar = content.charAt(k);
					}
					// If the whole word fits on a line, only the current line is emitted and the
					// word continues on a new one. Otherwise the line is filled with as much of
					// the word as fits, and j-- reprocesses the character.
					if (wordPartWidth < maxLen) {
						currentWidth = 0;
						wrappedLines.addElement(currentLine.toString());
						currentLine = new StringBuffer();
					} else {
						currentWidth = 0;
						wrappedLines.addElement(currentLine.toString() + currentWord.toString().substring(0, currentWord.length() - 1));
						j--;
						currentLine = new StringBuffer();
						currentWord = new StringBuffer();
					}
				}
				if (ch == '\r') {
					currentLine.append(currentWord.toString());
					// The CR is still at the end of the line and is dropped here.
					StringBuffer finalLine = currentLine.deleteCharAt(currentLine.length() - 1);
					currentWord = new StringBuffer();
					currentWidth = 0;
					wrappedLines.addElement(finalLine.toString());
					// The match ignores case, as the check in drawContent does.
					if (finalLine.toString().toLowerCase().startsWith("[img")) { //для изображений резервируем пустые строки по высоте изображения
						int idx = Integer.parseInt(finalLine.toString().substring(4, finalLine.toString().indexOf("]")).trim());
						// Example: a 45-pixel image with 20-pixel lines reserves 3 blank lines, so
						// the text after it starts below the image drawn by drawContent.
						int linesInImage = images[idx].getHeight() / (ScreenHelper.fontHeight + extraLeading) + 1;
						for (int k = 0; k < linesInImage; k++) wrappedLines.addElement(" "); //добавляем пустые строки для изображения
					}
					currentLine = new StringBuffer();
				}
				// The space stays with its word, so currentWidth adds up whole words including
				// their spaces.
				if (ch == ' ') {
					currentLine.append(currentWord.toString());
					currentWidth += wordWidth;
					currentWord = new StringBuffer();
				}
			}
		}
		if (currentWord.length() > 0) {
			currentLine.append(currentWord.toString());
		}
		if (currentLine.length() > 0) {
			wrappedLines.addElement(currentLine.toString());
		}
		return wrappedLines;
	}

	public final void run(){
		try {
			boolean autoScroll = false;
			boolean keepIndicator = false;
			while (true) {
				if (pointerDown == true) { //если палец касается тачскрина
					if (dragDirection != 0) { //если свайп
						switch (dragDirection) {
							case 1:
								// In auto-scroll mode, a swipe changes the speed held in
								// settings[14], kept within 1 to 5, instead of scrolling.
								if (autoScroll) ScreenHelper.settings[14] = (ScreenHelper.settings[14] > 1) ? (ScreenHelper.settings[14] - 1) : ScreenHelper.settings[14];
								else scrollForward(dragAnchor - dragPosition);
								break;
							case 2:
								if (autoScroll) ScreenHelper.settings[14] = (ScreenHelper.settings[14] > 4) ? ScreenHelper.settings[14] : (ScreenHelper.settings[14] + 1);
								else scrollBackward(dragPosition - dragAnchor);
								break;
						}
						// In auto-scroll mode the touch state is released at once, so one swipe
						// changes the speed by one step.
						if (autoScroll) {
							pointerReleased(0, 0);
						}
						// Moving the anchor to the current position makes the next pass scroll
						// only by new movement.
						dragAnchor = dragPosition;
						lastInputTime = (int) System.currentTimeMillis();
					} else { //если не свайп
						// A press without movement is a tap on the bars: zone 1 opens links, 2
						// goes back and 3 asks about auto-scroll, matching where drawSoftKeys
						// places the labels.
						int touchZone = ScreenHelper.getTouchZone(pressPosition, dragAnchor);
						switch (touchZone) {
							case 1:
								if(hasLinks) PageNavigator.showLinks(linkTitles);
								pointerReleased(0, 0);
								break;
							case 2:
								PageNavigator.goBack(false);
								// The interrupt makes the Thread.sleep at the end of this pass
								// throw, and the outer catch ends the loop.
								Thread.currentThread().interrupt();
								break;
							case 3:
								String needMsg = autoScroll ? "Отключить автоскролл?" : "Включить автоскролл?";
								MessageCanvas msgcanvas = new MessageCanvas(needMsg, true);
								NDGE.display.setCurrent(msgcanvas);
								while (msgcanvas.getResult() == 0) Thread.sleep(1);
								if (msgcanvas.getResult() == 1) {
									autoScroll = !autoScroll;
								}
								NDGE.display.setCurrent(this);
								System.gc();
								pointerReleased(0, 0);
								break;
						}
					}
				}
				if (pendingKeyCode != 0) { // если нажата клавиша
					try {
						// getGameAction can throw IllegalArgumentException for a code it does not
						// know; the catch drops only this lookup, so the raw key checks below
						// still run.
						switch (getGameAction(pendingKeyCode)) {
							case Canvas.UP:
								// In landscape the keys follow the rotated screen: UP and DOWN
								// page by a whole view, pausing 90 ms per page while held, and
								// RIGHT and LEFT give line steps or speed changes.
								if (ScreenHelper.landscape) {
									scrollBackward(viewHeight);
									Thread.sleep(90);
								} else if (autoScroll) {
									ScreenHelper.settings[14] = ScreenHelper.settings[14] <= 1 ? ScreenHelper.settings[14] : ScreenHelper.settings[14] - 1;
									pendingKeyCode = 0;
								} else {
									scrollBackward(ScreenHelper.settings[13]);
								}
								break;
							case Canvas.DOWN:
								if (ScreenHelper.landscape) {
									scrollForward(viewHeight);
									Thread.sleep(90);
								} else if (autoScroll) {
									ScreenHelper.settings[14] = ScreenHelper.settings[14] > 4 ? ScreenHelper.settings[14] : ScreenHelper.settings[14] + 1;
									pendingKeyCode = 0;
								} else {
									scrollForward(ScreenHelper.settings[13]);
								}
								break;
							case Canvas.RIGHT:
								if (ScreenHelper.landscape) {
									if (autoScroll) {
										ScreenHelper.settings[14] = ScreenHelper.settings[14] <= 1 ? ScreenHelper.settings[14] : ScreenHelper.settings[14] - 1;
										pendingKeyCode = 0;
									} else {
										scrollBackward(ScreenHelper.settings[13]);
									}
								} else {
									scrollForward(viewHeight);
									Thread.sleep(90);
								}
								break;
							case Canvas.LEFT:
								if (ScreenHelper.landscape) {
									if (autoScroll) {
										ScreenHelper.settings[14] = ScreenHelper.settings[14] > 4 ? ScreenHelper.settings[14] : ScreenHelper.settings[14] + 1;
										pendingKeyCode = 0;
									} else {
										scrollForward(ScreenHelper.settings[13]);
									}
								} else {
									scrollBackward(viewHeight);
									Thread.sleep(90);
								}
								break;
							case Canvas.FIRE: // автоскролл
								autoScroll = !autoScroll;
								pendingKeyCode = 0;
								break;
						}
					} catch (IllegalArgumentException ex){}

					// For raw number keys, 3 jumps to the top and 9 to the end, both clamped by
					// the scroll methods, and 0 toggles keeping the indicator on during
					// auto-scroll.
					switch (pendingKeyCode) {
						case Canvas.KEY_NUM3:
							scrollBackward(contentHeight);
							break;
						case Canvas.KEY_NUM9:
							scrollForward(contentHeight);
							break;
						case Canvas.KEY_NUM0:
							keepIndicator = !keepIndicator;
							pendingKeyCode = 0;
							break;
					}
					if (pendingKeyCode == SoftKeys.getBackKey()) {
						PageNavigator.goBack(false);
						Thread.currentThread().interrupt();
						// break leaves the while loop, so run returns and the thread ends.
						break;
					} else if (pendingKeyCode == SoftKeys.getLinksKey() && hasLinks) {
						PageNavigator.showLinks(linkTitles);
						pendingKeyCode = 0;
					}
					// Any handled key shows the scroll indicator for the next second.
					lastInputTime = (int) System.currentTimeMillis();
				}
				if (autoScroll) { // при автоскролле
					// Auto-scroll stops once the bottom edge reaches the end of the text, where
					// scrollForward clamps it.
					if (computeScrollPosition() == contentHeight) {
						autoScroll = false;
					} else {
						if (!PageNavigator.inTextView) {
							// Moves settings[14] pixels per pass, so the speed is pixels per loop
							// pass; nothing moves while PageNavigator.inTextView is true.
							scrollForward(ScreenHelper.settings[14]);
						}
					}
					if (keepIndicator) {
						// Refreshing the time keeps the indicator visible for as long as
						// auto-scroll runs.
						lastInputTime = (int) System.currentTimeMillis();
					}
				}
				refresh();
				// The short sleep yields between passes, and it is where a pending interrupt ends
				// the loop.
				Thread.sleep(1); // разгружаем петлю
			}
		} catch (Exception e) {
		}
	}
}
