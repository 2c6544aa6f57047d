import javax.microedition.lcdui.Graphics;

/**
 * Scroll indicator shared by menus and text pages: a 4-pixel-wide thumb on a track of the given
 * height, sized by the visible span and placed by the position of the visible bottom edge.
 */
public final class ScrollIndicator {
	private static int x;
	private static int y;
	private static int height;
	private static int span;
	private static int position;
	private static int total;

	public static void show(int trackX, int trackY, int trackHeight, int visibleSpan, int bottomPosition, int totalSize) {
		x = trackX;
		y = trackY;
		height = trackHeight;
		span = visibleSpan;
		position = bottomPosition;
		total = totalSize;
	}

	public static void setPosition(int bottomPosition) {
		position = bottomPosition;
	}

	public static void draw(Graphics g) {
		// total must be above zero. With track 100, span 50 and total 200, the thumb is 25 pixels,
		// and position 150 puts its bottom at y + 75.
		int length = height * span / total;
		int bottom = y + height * position / total;
		// These two clamps keep the thumb inside the track when the position is past the end or
		// less than one span.
		if (bottom > y + height) bottom = y + height;
		if (bottom - length < y) bottom = y + length;
		g.setColor(ScreenHelper.settings[5]);
		g.fillRect(x, bottom - length, 4, length);
	}
}
