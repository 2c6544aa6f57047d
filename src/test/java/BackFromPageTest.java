/*
 * Checks the way back from a page to its menu. It opens the root's second-row submenu, moves to
 * that list's third row and opens the page there with FIRE. It then presses the right soft key and
 * expects the same list, titled "Разделы", with row 2 still selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackFromPageTest {
	@Test
	public void backReturnsToTheMenuWithThePageSelected() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		MenuCanvas list = Phone.openSubmenu(root);
		Phone.move(list, Phone.DOWN, 1);
		Phone.move(list, Phone.DOWN, 2);
		Phone.press(Phone.FIRE, () -> Phone.current() instanceof ScrollTextCanvas);
		assertEquals("Раздел 3", Phone.field(Phone.current(), "title"));

		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() instanceof MenuCanvas);
		MenuCanvas back = (MenuCanvas) Phone.current();
		assertEquals("Разделы", Phone.field(back, "title"));
		// Index 2 is the row the page was opened from, not the first row.
		assertEquals(2, Phone.intField(back, "selectedIndex"));
	}
}
