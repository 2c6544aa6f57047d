import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BrowseTest {
	@Test
	public void arrowsMoveAndSweepAndLongListsScroll() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		Phone.press(Phone.DOWN, () -> Phone.intField(root, "selectedIndex") == 1);
		Phone.press(Phone.UP, () -> Phone.intField(root, "selectedIndex") == 0);
		// past the top the list sweeps round to the last row
		Phone.press(Phone.UP, () -> Phone.intField(root, "selectedIndex") == 2);
		Phone.press(Phone.DOWN, () -> Phone.intField(root, "selectedIndex") == 0);

		Phone.press(Phone.DOWN, () -> Phone.intField(root, "selectedIndex") == 1);
		Phone.press(Phone.FIRE, () -> Phone.current() != root && Phone.current() instanceof MenuCanvas);
		MenuCanvas list = (MenuCanvas) Phone.current();
		// the row too wide for the list scrolls sideways while selected
		Phone.press(Phone.DOWN, () -> Phone.intField(list, "selectedIndex") == 3);
		int left = Phone.intField(list, "listX") + 4;
		Phone.waitFor(() -> Phone.intField(list, "scrollIndex") == 3 && Phone.intField(list, "scrollX") < left);
		// the long list scrolls, and the indicator shows and follows
		Phone.press(Phone.DOWN, () -> Phone.intField(list, "firstVisibleIndex") > 0);
		int rows = Phone.intField(list, "listHeight") / Phone.intField(list, "itemHeight");
		Phone.waitFor(() -> Phone.intField(ScrollIndicator.class, "position") == Phone.intField(list, "firstVisibleIndex") + rows);
		assertTrue((int) System.currentTimeMillis() - Phone.intField(list, "dragTimer") < 1000);
		assertEquals(13, Phone.intField(ScrollIndicator.class, "total"));
	}
}
