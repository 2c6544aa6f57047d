import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the app: on its first start it fills the settings in ScreenHelper,
 * starts the background music and opens the root menu.
 */
public final class NDGE extends MIDlet {
	public static NDGE midlet;
	public static Display display;

	private static final String ROOT_TITLE = "Справочник";
	private static final boolean MUSIC_ON = true;
	private static final String BACKGROUND_SOUND = "main.mid";
	// 0 фон страницы, 1 текст сообщения и меню, 2 текст выбранного пункта, 3 текст страницы,
	// 4 текст полос, 5 индикатор прокрутки, 7 заливка выбора, 8 рамка выбора, 9 часы, 10 тень часов,
	// 11 межстрочный интервал, 13 шаг скролла, 14 скорость автоскролла, 15 скругление выбора,
	// 16 фоновое изображение
	private static final int[] SETTINGS = {0x102040, 0xFFFFFF, 0xFFFF00, 0xFFFFFF, 0xFFFFFF, 0xC0C0C0, 0,
		0x3060A0, 0xFFFFFF, 0xFFFFFF, 0x000000, 2, 0, 4, 1, 8, 1};

	protected void startApp() {
		// startApp runs again on every resume. Setup happens only on the first call, so a resume
		// keeps the existing screens and music.
		if (midlet != null) return;
		midlet = this;
		display = Display.getDisplay(this);

		// This blank canvas is never shown. It only measures the screen.
		Canvas screen = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		// Full-screen mode is set before measuring, so the width and height read below cover the
		// whole display.
		screen.setFullScreenMode(true);
		ScreenHelper.screenWidth = screen.getWidth();
		ScreenHelper.screenHeight = screen.getHeight();
		ScreenHelper.bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		ScreenHelper.labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		ScreenHelper.fontHeight = ScreenHelper.bodyFont.getHeight();
		// Rows are 6 pixels taller than the font: a 14-pixel font gives 20-pixel rows.
		ScreenHelper.menuItemHeight = ScreenHelper.fontHeight + 6;
		ScreenHelper.settings = SETTINGS;
		// Holds the one header byte that LineReader takes off the start of each content file.
		ScreenHelper.headerBytes = new byte[1];

		Image top = MediaUtil.loadImage("/img/top.png");
		// The bars are stretched to the screen width and keep their own height. That height then
		// sets the bar heights used for layout and touch zones.
		ScreenHelper.topBarImage = MediaUtil.scaleImage(top, ScreenHelper.screenWidth, top.getHeight());
		ScreenHelper.topBarHeight = ScreenHelper.topBarImage.getHeight();
		Image bottom = MediaUtil.loadImage("/img/bottom.png");
		ScreenHelper.bottomBarImage = MediaUtil.scaleImage(bottom, ScreenHelper.screenWidth, bottom.getHeight());
		ScreenHelper.bottomBarHeight = ScreenHelper.bottomBarImage.getHeight();
		// A nonzero settings[16] turns the background image on. The landscape copy is scaled with
		// width and height swapped.
		if (ScreenHelper.settings[16] != 0) {
			Image background = MediaUtil.loadImage("/img/background.png");
			ScreenHelper.backgroundImage = MediaUtil.scaleImage(background, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
			ScreenHelper.landscapeBackground = MediaUtil.scaleImage(background, ScreenHelper.screenHeight, ScreenHelper.screenWidth);
		}
		ScreenHelper.musicOn = MUSIC_ON;
		ScreenHelper.backgroundSound = BACKGROUND_SOUND;

		new PageNavigator();
		if (ScreenHelper.musicOn) {
			MediaUtil.loadSound("/snd/" + ScreenHelper.backgroundSound);
			MediaUtil.startPlayback();
		}
		// The root menu opens with row 0 selected.
		PageNavigator.loadMenu(ROOT_TITLE, "/mnu/main.mnu", 0);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Playback is stopped before the player is closed.
		MediaUtil.stopPlayback();
		MediaUtil.closePlayer();
		notifyDestroyed();
	}
}
