/*
 * Checks MenuCanvas in four ways. It tests wrap-around and the visible window on a 20-row menu,
 * and clamping of the starting index. It tests painting a link list after FIRE on its last row. It
 * also checks that drags which scroll nothing do not count as taps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class MenuCanvasTest {
	/**
	 * Builds a 20-row menu titled "Меню" with back label "Назад", a null fourth argument and the
	 * given starting row.
	 */
	private static MenuCanvas menu(int initialIndex) {
		String[] items = new String[20];
		for (int i = 0; i < items.length; i++) items[i] = "Пункт " + i;
		return new MenuCanvas("Меню", "Назад", items, null, initialIndex);
	}

	@Test
	public void movingPastEitherEndSweepsToTheOtherEnd() {
		Phone.start();
		MenuCanvas menu = menu(0);
		// Number of whole rows the list area holds.
		int rows = Phone.intField(menu, "listHeight") / Phone.intField(menu, "itemHeight");
		Phone.call(menu, "moveUp");
		assertEquals(19, Phone.intField(menu, "selectedIndex"));
		// After sweeping to the last row the window shows the last rows. For example, if 8 rows
		// fit, the first visible row is 20 - 8 = 12.
		assertEquals(20 - rows, Phone.intField(menu, "firstVisibleIndex"));
		// The highlighted row uses settings[2], the selected-item text colour.
		assertEquals(ScreenHelper.settings[2], Phone.intField(menu, "highlightColor"));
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
		// A starting row below the first screen becomes the last visible row. With 8 rows it is 15
		// - 8 + 1 = 8.
		assertEquals(15 - rows + 1, Phone.intField(menu, "firstVisibleIndex"));
		// A starting index equal to the item count, 20, wraps round to row 0.
		assertEquals(0, Phone.intField(menu(20), "selectedIndex"));
	}

	@Test
	public void linkListLongerThanTheMenuBehindPaintsAfterFireOnItsLastRow() {
		Phone.start();
		ScrollTextCanvas page = Phone.openPage();
		// Four links are set directly on the open page so that the list has rows beyond those of
		// the menu behind.
		page.linkUrls = new String[] {"http://a/", "http://b/", "http://c/", "http://d/"};
		PageNavigator.showLinks(new String[] {"A", "B", "C", "D"});
		Phone.waitFor(() -> Phone.current() instanceof MenuCanvas);
		MenuCanvas list = (MenuCanvas) Phone.current();
		// UP from row 0 sweeps to the last row, index 3.
		Phone.move(list, Phone.UP, 3);
		Phone.press(Phone.FIRE, () -> Phone.current() instanceof TextBox);
		assertEquals("http://d/", ((TextBox) Phone.current()).getString());
		// Painting the list after FIRE on its last row must complete without an exception.
		list.paint(Image.createImage(ScreenHelper.screenWidth, ScreenHelper.screenHeight).getGraphics());

		Phone.display().commandAction((Command) Phone.field(PageNavigator.class, "backCommand"), Phone.current());
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() == page);
		// Back from the TextBox, then the right soft key twice: first to the page, then to its
		// menu.
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() instanceof MenuCanvas);
	}

	@Test
	public void dragsThatScrollNothingOpenNothing() {
		Phone.start();
		Displayable root = Phone.current();
		MenuCanvas menu = new MenuCanvas("Меню", "Назад", new String[] {"А", "Б", "В"}, null, 0);
		// Middle of the second row: listY plus one and a half rows.
		int y = Phone.intField(menu, "listY") + Phone.intField(menu, "itemHeight") * 3 / 2;
		menu.pointerPressed(88, y);
		Phone.waitFor(() -> Phone.intField(menu, "selectedIndex") == 1 && Phone.idle(menu));
		// sideways, then up on a list too short to scroll: neither is a tap on the selected row
		menu.pointerDragged(120, y);
		// Each wait also ends if a screen was opened, so that a wrong open fails on the assertion
		// below and not on the timeout.
		Phone.waitFor(() -> Phone.idle(menu) || Phone.current() != root);
		menu.pointerDragged(120, y - 10);
		Phone.waitFor(() -> Phone.idle(menu) || Phone.current() != root);
		menu.pointerReleased(120, y - 10);
		// Neither drag opened anything, so the root screen is still shown.
		assertSame(root, Phone.current());
	}
}
