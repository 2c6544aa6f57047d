/*
 * Checks ScreenHelper's touch zones in both orientations and how truncateText shortens a title to
 * fit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreenHelperTest {
	@Test
	public void touchZonesInBothOrientationsLeaveEdgePixelsOut() {
		Phone.start();
		// Both bars are 20 pixels high, so the zone borders below follow from that height.
		assertEquals(20, ScreenHelper.topBarHeight);
		assertEquals(20, ScreenHelper.bottomBarHeight);
		// portrait 176 x 220: top bar is the dialog, bottom left links, bottom right back
		int[][] portrait = {{88, 0, 0}, {88, 1, 3}, {88, 19, 3}, {88, 20, 0}, {10, 200, 0}, {10, 201, 1},
			{0, 210, 0}, {88, 210, 0}, {89, 210, 2}, {175, 219, 2}, {176, 210, 0}, {10, 220, 0}, {88, 100, 0}};
		for (int[] p : portrait) assertEquals(p[0] + "," + p[1], p[2], ScreenHelper.getTouchZone(p[0], p[1]));
		ScreenHelper.toggleOrientation();
		// landscape 220 x 176: top left dialog, top right back, bottom right links, bottom left none
		int[][] landscape = {{110, 10, 3}, {111, 10, 2}, {50, 160, 0}, {110, 160, 0}, {111, 160, 1},
			{111, 156, 0}, {219, 175, 1}, {50, 100, 0}};
		for (int[] p : landscape) assertEquals(p[0] + "," + p[1], p[2], ScreenHelper.getTouchZone(p[0], p[1]));
		// Turns back to portrait so later tests start from the same state.
		ScreenHelper.toggleOrientation();
	}

	@Test
	public void truncateTextShortensToTheWidthLessTheBackLabelInLandscape() {
		Phone.start();
		String title = "Очень длинный заголовок страницы, который не помещается";
		// A title that fits is returned unchanged.
		assertEquals("Раздел", ScreenHelper.truncateText("Раздел"));
		String portrait = ScreenHelper.truncateText(title);
		// A shortened title is a prefix of the original followed by "...".
		assertTrue(portrait.endsWith("...") && title.startsWith(portrait.substring(0, portrait.length() - 3)));
		assertTrue(ScreenHelper.labelFont.stringWidth(portrait) < 176);
		ScreenHelper.toggleOrientation();
		String landscape = ScreenHelper.truncateText(title);
		ScreenHelper.toggleOrientation();
		assertTrue(landscape.endsWith("..."));
		// In landscape the width left for the title is reduced by the width of " Назад".
		assertTrue(ScreenHelper.labelFont.stringWidth(landscape) < 220 - ScreenHelper.labelFont.stringWidth(" Назад"));
		assertTrue(landscape.length() > portrait.length());
	}
}
