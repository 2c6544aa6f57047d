import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BrowseTest {
	@Test
	public void arrowsMoveAndSweepAndLongListsScroll() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		Phone.move(root, Phone.DOWN, 1);
		Phone.move(root, Phone.UP, 0);
		// past the top the list sweeps round to the last row
		Phone.move(root, Phone.UP, 2);
		Phone.move(root, Phone.DOWN, 0);

		MenuCanvas list = Phone.openSubmenu(root);
		// the row too wide for the list scrolls sideways while selected
		for (int i = 1; i <= 3; i++) Phone.move(list, Phone.DOWN, i);
		// A scrollX left of listX + 4 shows the selected row's text has started moving sideways.
		int left = Phone.intField(list, "listX") + 4;
		Phone.waitFor(() -> Phone.intField(list, "scrollIndex") == 3 && Phone.intField(list, "scrollX") < left);
		// the long list scrolls, and the indicator shows and follows
		Phone.press(Phone.DOWN, () -> Phone.intField(list, "firstVisibleIndex") > 0);
		int rows = Phone.intField(list, "listHeight") / Phone.intField(list, "itemHeight");
		// The indicator's position is the index just below the last visible row.
		Phone.waitFor(() -> Phone.intField(ScrollIndicator.class, "position") == Phone.intField(list, "firstVisibleIndex") + rows);
		// The cast matches lastInputTime, which is an int. The difference of two truncated times
		// is still the small real gap.
		assertTrue((int) System.currentTimeMillis() - Phone.intField(list, "lastInputTime") < 1000);
		// The submenu has 13 rows.
		assertEquals(13, Phone.intField(ScrollIndicator.class, "total"));
	}
}
