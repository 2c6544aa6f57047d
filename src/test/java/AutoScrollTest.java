import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AutoScrollTest {
	@Test
	public void fireScrollsBySpeedUntilTheEndAndTheTopBarAsks() {
		Phone.start();
		ScrollTextCanvas page = Phone.openPage();
		int view = Phone.intField(page, "viewHeight");
		int end = Phone.intField(page, "contentHeight");
		// FIRE starts auto-scroll. The key is held until the page has moved past its first screen.
		Phone.press(Phone.FIRE, () -> Phone.pagePosition() > view);
		// down speeds up to 5 at most, up slows down
		for (int speed = 2; speed <= 6; speed++) {
			// The speed in settings[14] starts at 1, and each down press raises it by one up to 5.
			int expected = Math.min(speed, 5);
			// pendingKeyCode back at 0 means the page has taken the press, so the next press is
			// not merged into it.
			Phone.press(Phone.DOWN, () -> ScreenHelper.settings[14] == expected && Phone.intField(page, "pendingKeyCode") == 0);
		}
		// One up press lowers the speed from 5 to 4.
		Phone.press(Phone.UP, () -> ScreenHelper.settings[14] == 4);
		Phone.waitFor(() -> Phone.pagePosition() == end);
		// stopped at the end: up scrolls again instead of changing the speed (a press that a last
		// auto-scroll pass takes as a speed change is repeated)
		Phone.press(Phone.UP, () -> {
			if (Phone.intField(page, "pendingKeyCode") == 0) Phone.display().keyPressed(Phone.UP);
			return Phone.pagePosition() < end;
		});

		// '3' jumps to the top, where the bottom edge equals the view height.
		Phone.press('3', () -> Phone.pagePosition() == view);
		// The middle of the top bar is the touch zone that asks about auto-scroll.
		int top = ScreenHelper.topBarHeight / 2;
		Phone.tap(88, top, () -> Phone.current() instanceof MessageCanvas);
		assertEquals("Включить автоскролл?", Phone.field(Phone.current(), "message"));
		// The left soft key answers OK.
		Phone.press(Phone.LEFT_SOFT, () -> Phone.current() == page && Phone.pagePosition() > view);
		Phone.tap(88, top, () -> Phone.current() instanceof MessageCanvas);
		assertEquals("Отключить автоскролл?", Phone.field(Phone.current(), "message"));
		Phone.press(Phone.LEFT_SOFT, () -> Phone.current() == page);
		// FIRE again would start it; up scrolling back shows it is off
		int stopped = Phone.pagePosition();
		Phone.press(Phone.UP, () -> Phone.pagePosition() < stopped);
	}
}
