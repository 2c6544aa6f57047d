/*
 * Opens the submenu from the root menu and checks its title, back label and first item. It then
 * presses the right soft key and checks that a parent menu comes back with the root title and
 * index 1 still selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SubmenuTest {
	@Test
	public void fireOpensSubmenuAndBackReturnsToItsItem() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		MenuCanvas sub = Phone.openSubmenu(root);
		assertEquals("Разделы", Phone.field(sub, "title"));
		assertEquals("Назад", Phone.field(sub, "backLabel"));
		assertEquals("Раздел 1", ((String[]) Phone.field(sub, "items"))[0]);

		// The condition needs a MenuCanvas other than sub, so the wait cannot end while the
		// submenu is still showing.
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() != sub && Phone.current() instanceof MenuCanvas);
		MenuCanvas parent = (MenuCanvas) Phone.current();
		assertEquals("Справочник", Phone.field(parent, "title"));
		assertEquals("Выход", Phone.field(parent, "backLabel"));
		assertEquals(1, Phone.intField(parent, "selectedIndex"));
	}
}
