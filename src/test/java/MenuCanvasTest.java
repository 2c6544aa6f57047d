import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuCanvasTest {
	private static MenuCanvas menu(int initialIndex) {
		String[] items = new String[20];
		for (int i = 0; i < items.length; i++) items[i] = "Пункт " + i;
		return new MenuCanvas("Меню", "Назад", items, null, initialIndex);
	}

	@Test
	public void movingPastEitherEndSweepsToTheOtherEnd() {
		Phone.start();
		MenuCanvas menu = menu(0);
		int rows = Phone.intField(menu, "listHeight") / Phone.intField(menu, "itemHeight");
		Phone.call(menu, "moveUp");
		assertEquals(19, Phone.intField(menu, "selectedIndex"));
		assertEquals(20 - rows, Phone.intField(menu, "firstVisibleIndex"));
		assertEquals(ScreenHelper.colors[2], Phone.intField(menu, "highlightColor"));
		Phone.call(menu, "moveDown");
		assertEquals(0, Phone.intField(menu, "selectedIndex"));
		assertEquals(0, Phone.intField(menu, "firstVisibleIndex"));
	}

	@Test
	public void initialIndexIsScrolledIntoViewAndWrapsPastTheEnd() {
		Phone.start();
		MenuCanvas menu = menu(15);
		int rows = Phone.intField(menu, "listHeight") / Phone.intField(menu, "itemHeight");
		assertEquals(15, Phone.intField(menu, "selectedIndex"));
		assertEquals(15 - rows + 1, Phone.intField(menu, "firstVisibleIndex"));
		assertEquals(0, Phone.intField(menu(20), "selectedIndex"));
	}
}
