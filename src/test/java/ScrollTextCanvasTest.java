/*
 * Checks ScrollTextCanvas directly: how it wraps a word wider than a line, how it reserves rows
 * for an image, and how scrolling clamps at both ends.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollTextCanvasTest {
	private static ScrollTextCanvas page(String text, Image... images) {
		// Builds a page titled "Т" with no links and the given images.
		return new ScrollTextCanvas("Т", text, new String[0], new String[0], images);
	}

	@Test
	public void wordWiderThanTheLineIsSplitAndImagesReserveRows() {
		Phone.start();
		StringBuilder word = new StringBuilder();
		while (ScreenHelper.bodyFont.stringWidth(word.toString()) < 400) word.append("Ш");
		String[] lines = (String[]) Phone.field(page("a " + word + "\r"), "lines");
		// The text width is the screen width less 10 pixels.
		int width = ScreenHelper.screenWidth - 10;
		StringBuilder joined = new StringBuilder();
		for (String line : lines) {
			assertTrue(ScreenHelper.bodyFont.stringWidth(line) <= width);
			joined.append(line);
		}
		assertTrue(lines.length >= 3);
		// The pieces join back to the exact text, so splitting neither loses nor adds characters.
		assertEquals("a " + word, joined.toString());

		int lineHeight = ScreenHelper.fontHeight + ScreenHelper.settings[11];
		// An image of height 2L + 1, where L is the line height, needs (2L + 1) / L + 1 = 3 blank
		// rows after its marker.
		Image image = Image.createImage(10, 2 * lineHeight + 1);
		// The text ends with "\r", so the last line is empty.
		assertArrayEquals(new String[] {"[IMG 0]", " ", " ", " ", "текст", ""},
			(String[]) Phone.field(page("[IMG 0]\rтекст\r", image), "lines"));
	}

	@Test
	public void scrollingStopsAtBothEnds() {
		Phone.start();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 40; i++) text.append("строка ").append(i).append('\r');
		ScrollTextCanvas page = page(text.toString());
		int view = Phone.intField(page, "viewHeight");
		int end = Phone.intField(page, "contentHeight");
		// Scrolling past the end stops at contentHeight, and a further step changes nothing.
		Phone.call(page, "scrollForward", end * 2);
		assertEquals(end, Phone.call(page, "computeScrollPosition"));
		Phone.call(page, "scrollForward", 1);
		assertEquals(end, Phone.call(page, "computeScrollPosition"));
		Phone.call(page, "scrollBackward", 7);
		// From the end, 7 pixels back gives end - 7.
		assertEquals(end - 7, Phone.call(page, "computeScrollPosition"));
		Phone.call(page, "scrollBackward", end * 2);
		assertEquals(view, Phone.call(page, "computeScrollPosition"));
		// Scrolling back past the top stops at viewHeight, with the first line at index 0.
		assertEquals(0, Phone.intField(page, "firstLine"));

		// a page shorter than the view does not move
		ScrollTextCanvas shortPage = page("строка\r");
		// A page shorter than the view stays at viewHeight whatever the step.
		Phone.call(shortPage, "scrollForward", 50);
		assertEquals(view, Phone.call(shortPage, "computeScrollPosition"));
	}
}
