/*
 * Drives the app with pointer events only: tapping a root row, dragging the opened list, turning
 * the screen through the top bar and going back through the bottom bar. It then opens a page,
 * drags it and opens its links, waiting on each step's condition.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest {
	@Test
	public void tapsSelectAndOpenDragsScrollAndBarsAct() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		int row = Phone.intField(root, "itemHeight");
		// Middle of row 1: listY, plus one row to skip row 0, plus half a row; with listY 40 and
		// itemHeight 20 this gives y 70.
		int rowOne = Phone.intField(root, "listY") + row + row / 2;
		Phone.tap(88, rowOne, () -> Phone.intField(root, "selectedIndex") == 1 && Phone.idle(root));
		// The same row tapped again while selected opens it instead of reselecting.
		Phone.tap(88, rowOne, () -> Phone.current() != root && Phone.current() instanceof MenuCanvas);
		MenuCanvas list = (MenuCanvas) Phone.current();

		int y = 200;
		Phone.display().pointerPressed(88, y);
		Phone.display().pointerDragged(88, y - 30);
		// Scroll distance in pixels is whole rows times the root's row height plus pixelOffset, so
		// any drag upward must make it positive.
		Phone.waitFor(() -> Phone.intField(list, "firstVisibleIndex") * row + Phone.intField(list, "pixelOffset") > 0);
		Phone.display().pointerReleased(88, y - 30);

		// the top bar turns the screen, in landscape its left half turns it back
		Phone.tap(88, ScreenHelper.topBarHeight / 2, () -> ScreenHelper.landscape && Phone.idle(list));
		Phone.tap(176 - ScreenHelper.topBarHeight / 2, 50, () -> !ScreenHelper.landscape && Phone.idle(list));
		// the bottom bar's right half is back
		Phone.tap(170, 220 - ScreenHelper.bottomBarHeight / 2, () -> Phone.current() instanceof MenuCanvas && Phone.current() != list);
		MenuCanvas again = (MenuCanvas) Phone.current();
		assertEquals(1, Phone.intField(again, "selectedIndex"));
		Phone.move(again, Phone.UP, 0);

		ScrollTextCanvas page = Phone.openPage();
		Phone.display().pointerPressed(88, y);
		Phone.display().pointerDragged(88, y - 30);
		// The page must scroll past a full viewHeight before the drag counts.
		Phone.waitFor(() -> Phone.pagePosition() > Phone.intField(page, "viewHeight"));
		Phone.display().pointerReleased(88, y - 30);
		// the bottom bar's left half opens the links
		Phone.tap(10, 220 - ScreenHelper.bottomBarHeight / 2, () -> Phone.current() instanceof MenuCanvas);
		assertTrue(PageNavigator.inTextView);
	}
}
