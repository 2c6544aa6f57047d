/*
 * Checks how a page is wrapped and scrolled: lines fit the view width, an image reserves blank
 * rows, and each key moves or stops the page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PageTest {
	@Test
	public void pageIsWrappedAndScrolls() {
		Phone.start();
		ScrollTextCanvas page = Phone.openPage();
		List<String> lines = Arrays.asList((String[]) Phone.field(page, "lines"));
		int width = Phone.intField(page, "viewWidth");
		// Each wrapped line must fit the text width.
		for (String line : lines) assertTrue(line, ScreenHelper.bodyFont.stringWidth(line) <= width);
		// Windows-1251 letters such as Ё and ё arrive as Unicode.
		assertTrue(lines.get(0).startsWith("Ёлка и ёж"));
		int image = lines.indexOf("[IMG 0]");
		int lineHeight = ScreenHelper.fontHeight + ScreenHelper.settings[11];
		// The image marker is followed by blank " " rows covering the image's 40 pixels. With a
		// line height of 15 that is 40 / 15 + 1 = 3 rows.
		for (int i = 1; i <= 40 / lineHeight + 1; i++) assertEquals(" ", lines.get(image + i));
		assertTrue(String.join(" ", lines).contains("Конец страницы."));

		int view = Phone.intField(page, "viewHeight");
		int end = Phone.intField(page, "contentHeight");
		// A new page starts with its visible bottom edge at viewHeight.
		assertEquals(view, Phone.pagePosition());
		Phone.press(Phone.DOWN, () -> Phone.pagePosition() > view);
		// DOWN moves in whole steps of settings[13] pixels.
		assertEquals(0, (Phone.pagePosition() - view) % ScreenHelper.settings[13]);
		assertTrue((int) System.currentTimeMillis() - Phone.intField(page, "lastInputTime") < 1000);
		// Key '9' jumps to the end and key '3' to the top.
		Phone.press('9', () -> Phone.pagePosition() == end);
		pressOnce(page, Phone.DOWN);
		// DOWN at the end does not move past contentHeight.
		assertEquals(end, Phone.pagePosition());
		Phone.press('3', () -> Phone.pagePosition() == view);
		pressOnce(page, Phone.UP);
		assertEquals(view, Phone.pagePosition());
		// RIGHT pages forward by at least a screen or up to the end, and LEFT pages back to the
		// top.
		Phone.press(Phone.RIGHT, () -> Phone.pagePosition() >= 2 * view || Phone.pagePosition() == end);
		Phone.press(Phone.LEFT, () -> Phone.pagePosition() == view);
	}

	/** Holds the key until the page has taken it in at least once. */
	private static void pressOnce(ScrollTextCanvas page, int key) {
		int before = Phone.intField(page, "lastInputTime");
		Phone.press(key, () -> Phone.intField(page, "lastInputTime") != before);
	}
}
