/*
 * Checks that key '0' turns the screen to landscape and back, swapping 176 x 220 for 220 x 176.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LandscapeTest {
	@Test
	public void keyZeroTurnsTheScreenAndBack() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		Phone.press('0', () -> ScreenHelper.landscape);
		assertEquals(220, ScreenHelper.screenWidth);
		assertEquals(176, ScreenHelper.screenHeight);
		// The bar images are rescaled to the new width after the turn, so the test waits for them
		// rather than asserting at once.
		Phone.waitFor(() -> ScreenHelper.topBarImage.getWidth() == 220 && ScreenHelper.bottomBarImage.getWidth() == 220);
		// the arrows follow the turn: left is down
		Phone.move(root, Phone.LEFT, 1);
		Phone.move(root, Phone.RIGHT, 0);

		Phone.press('0', () -> !ScreenHelper.landscape);
		assertEquals(176, ScreenHelper.screenWidth);
		Phone.waitFor(() -> ScreenHelper.topBarImage.getWidth() == 176);
		// Back in portrait, no offscreen image is left in ScreenHelper.
		assertFalse(ScreenHelper.offscreenImage != null);
	}
}
