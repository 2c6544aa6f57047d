import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenHelper {
	public static Font bodyFont; // основной шрифт
	public static Font labelFont; // шрифт софт-клавиш
	public static int screenWidth; // ширина экрана
	public static int screenHeight; // высота экрана
	public static int fontHeight; // высота шрифта
	public static int menuItemHeight;
	public static boolean landscape; // флаг альбомного режима
	public static boolean musicOn;
	public static int topBarHeight; // высота верхней полосы
	public static int bottomBarHeight; // высота нижней полосы
	public static byte[] headerBytes;
	/**
	 * These two byte arrays are public and are not read by the code in this file.
	 */
	public static byte[] markerBytes = {0x40, 0x24, 0x5E, 0x26};
	public static byte[] storagePathBytes = {0x2f, 0x73, 0x79, 0x73, 0x2f, 0x73, 0x79, 0x73, 0x2e, 0x64, 0x61, 0x74};
	/**
	 * This table mixes colors with numeric settings; the indices listed here are the ones other
	 * code reads, so the order of entries must be kept.
	 */
	public static int[] settings; // настройки: 0=фон страницы, 1=текст сообщения, 3=текст страницы, 4=текст полосы, 9=текст часов, 10=тень текста часов, 11=межстрочный интервал, 13=шаг скролла, 14=скорость автоскролла, 16=флаг фонового изображения
	private static Calendar clock; // календарь для часов
	public static Image backgroundImage; // фоновое изображение для портретного режима
	public static Image landscapeBackground; // фоновое изображение для альбомного режима
	public static Image topBarImage; // изображение верхней полосы
	public static Image bottomBarImage; // изображение нижней полосы
	public static Image offscreenImage; // offscreen буфер для альбомного режима
	public static String backLabel = "Назад"; // текст кнопки "Назад"
	public static String linksLabel = "Ссылки"; // текст кнопки "Ссылки"
	public static String backgroundSound;
	public static Graphics offscreenGraphics; // graphics для offscreen

	/**
	 * Shortens the title to fit the width, minus the back label in landscape where the label
	 * shares the top bar, and adds "...".
	 */
	public static String truncateText(String title) { //если текст не влезает, усекаем
		int maxWidth = screenWidth;
		if (landscape) maxWidth -= labelFont.stringWidth(' ' + backLabel); //если альбомный режим, вычитаем ширину кнопки "назад"
		if (labelFont.stringWidth(title) >= maxWidth){
			for (int i = 0; i < title.length(); i++) {
				// For i = 0 the width is 0, which meets the limit only if maxWidth is 10 or less;
				// in that case substring(0, -1) would throw.
				if (labelFont.stringWidth(title.substring(0, i)) >= maxWidth - 10) {
					return title.substring(0, i - 1) + "...";
				}
			}
		}
		return title;
	}

	/**
	 * Returns 1 for the links key, 2 for back, 3 for the auto-scroll dialog, and 0 when outside
	 * the zones. Edge pixels on the bar borders and on the exact screen centre count as no zone.
	 */
	public static int getTouchZone(int x, int y) { // берём touch-зону канвасной панели
		int result = 0;
		// The top bar always gives a zone in portrait, while in landscape it is split into back
		// (right half) and dialog (left half), matching the soft-key layout in drawSoftKeys.
		if (y > 0 && y < topBarHeight) {
			if (landscape) {
				if (x > screenWidth / 2) result = 2;
				else result = 3;
			} else result = 3; //если портретный режим, то в любом случае возвращаем 3
		} else if (y > screenHeight - bottomBarHeight && y < screenHeight) {
			if (x > 0 && x < screenWidth / 2) {if (!landscape) result = 1;} //возвращаем 1 только если портретный режим
			else if (x > screenWidth / 2 && x < screenWidth){
				if (landscape) result = 1; else result = 2;
			}
		}
		return result;
	}

	public static void drawBackground(Graphics g) { // рисует задний фон канвасной панели
		g.setColor(settings[0]);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (settings[16] != 0) { // если фоновое изображение включено
			if (landscape) {
				g.drawImage(landscapeBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Swaps width and height. The offscreen buffer exists only in landscape, where paint draws
	 * into it and then rotates it.
	 */
	public static void toggleOrientation() { // меняет ориентацию и создаёт offscreen-буфер для альбомного режима
		landscape = !landscape;
		int temp = screenWidth;
		screenWidth = screenHeight;
		screenHeight = temp;
		if (landscape) {
			offscreenImage = Image.createImage(screenWidth, screenHeight);
			offscreenGraphics = offscreenImage.getGraphics();
		} else {
			offscreenImage = null;
			offscreenGraphics = null;
		}
		System.gc();
	}

	private static void drawBars(Graphics g) { // рисует полосы
		g.drawImage(topBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(bottomBarImage, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
	}

	private static void drawSoftKeys(String title, String leftKey, String rightKey, Graphics g) { //выводит софткеи
		int keyTextHeight = labelFont.getHeight();
		g.setFont(labelFont);
		g.setColor(settings[4]);
		// The title is centered on the top bar in portrait, left-aligned in landscape.
		g.drawString(title, (landscape ? 3 : (screenWidth / 2)-(labelFont.stringWidth(title)/2)), topBarHeight/2-keyTextHeight/2, Graphics.TOP | Graphics.LEFT); //в альбомном режиме слева, иначе по центру
		g.drawString(leftKey, (landscape ? screenWidth-labelFont.stringWidth(leftKey)-3 : 3), (screenHeight-(bottomBarHeight/2+keyTextHeight/2)), Graphics.TOP | Graphics.LEFT);
		g.drawString(rightKey, screenWidth-labelFont.stringWidth(rightKey)-3, (landscape ? topBarHeight/2-keyTextHeight/2 : (screenHeight-(bottomBarHeight/2+keyTextHeight/2))), Graphics.TOP | Graphics.LEFT); //справа, в альбомном режиме на верхней полосе, иначе на нижней
		g.setFont(bodyFont); //возвращаем обратно основной шрифт
	}

	private static void drawClock(Graphics g) { // рисует часы с тенью
		// A fresh Calendar is taken on every draw so the clock shows the current time.
		clock = Calendar.getInstance();
		String hours = Integer.toString(clock.get(Calendar.HOUR_OF_DAY));
		String minutes = Integer.toString(clock.get(Calendar.MINUTE));
		if (hours.length() == 1) {
			hours = "0" + hours;
		}
		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		String timeString = hours + ":" + minutes;
		int timeX = (screenWidth / 2) - (bodyFont.stringWidth(timeString) / 2);
		int timeY = screenHeight - (bottomBarHeight / 2 + fontHeight / 2);
		g.setColor(settings[10]); //цвет тени часов
		// Four offset copies in the shadow color form an outline before the main text is drawn on
		// top.
		g.drawString(timeString, timeX + 1, timeY, Graphics.TOP | Graphics.LEFT); // тень (смещение 1 пиксель)
		g.drawString(timeString, timeX - 1, timeY, Graphics.TOP | Graphics.LEFT);
		g.drawString(timeString, timeX, timeY + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(timeString, timeX, timeY - 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(settings[9]); //цвет часов
		g.drawString(timeString, timeX, timeY, Graphics.TOP | Graphics.LEFT); // основной текст
	}

	public static void drawMessage(String question, Graphics g) { // рисует окно сообщения
		drawBars(g);
		g.setFont(bodyFont);
		g.setColor(settings[1]);
		g.drawString(question, (screenWidth / 2) - (bodyFont.stringWidth(question) / 2), (screenHeight / 2) - (fontHeight / 2), Graphics.TOP | Graphics.LEFT);
		drawSoftKeys("", "Да", "Нет", g);
	}

	public static void drawMenuFrame(String title, String rightKey, int totalLinesHeight, int visibleListHeight, int visibleRows, int firstRow, Image image, Graphics g) {
		// The indicator is placed at the visible bottom edge, which is the first visible row plus
		// the visible rows.
		if (totalLinesHeight > visibleListHeight) ScrollIndicator.setPosition(firstRow + visibleRows);
		drawBars(g);
		drawClock(g);
		drawSoftKeys(title, "", rightKey, g);
		if (image != null) {
			g.drawImage(image, (screenWidth / 2) - (image.getWidth() / 2), topBarHeight + (fontHeight / 2), Graphics.TOP | Graphics.LEFT);
		}
		System.gc();
	}

	public static void drawPageFrame(String title, int totalLinesHeight, int viewBottom, int visibleListHeight, boolean hasLinks, Graphics g) { // рисует полосы, часы и софт-клавиши страницы
		// viewBottom is the bottom-edge position from computeScrollPosition, the same measure
		// the page gives ScrollIndicator.show.
		if (totalLinesHeight > visibleListHeight) ScrollIndicator.setPosition(viewBottom);
		drawBars(g);
		drawClock(g);
		drawSoftKeys(title, hasLinks ? linksLabel : "", backLabel, g);
		System.gc();
	}
}
