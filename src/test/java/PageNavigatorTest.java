/*
 * Checks the three navigation stacks in PageNavigator: menu paths, menu titles and selected
 * indexes. They are compared after two selections and two returns.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageNavigatorTest {
	/**
	 * Compares the static path, title and index stacks with the expected arrays.
	 */
	private static void stacks(String[] paths, String[] titles, int[] indexes) {
		assertArrayEquals(paths, (String[]) Phone.field(PageNavigator.class, "paths"));
		assertArrayEquals(titles, (String[]) Phone.field(PageNavigator.class, "titles"));
		assertArrayEquals(indexes, (int[]) Phone.field(PageNavigator.class, "indexStack"));
	}

	private static MenuCanvas menu() {
		return (MenuCanvas) Phone.field(PageNavigator.class, "menuScreen");
	}

	@Test
	public void stacksGrowThroughTwoLevelsAndShrinkBack() {
		Phone.start();
		String[] root = {"/mnu/main.mnu"};
		String[] rootTitle = {"Справочник"};
		String[] sub = {"/mnu/main.mnu", "/mnu/sections.mnu"};
		String[] subTitles = {"Справочник", "Разделы"};
		// Selecting a row that opens a submenu pushes its path and title, and records index 1.
		PageNavigator.selectItem("Разделы", 1);
		stacks(sub, subTitles, new int[] {1});
		// Selecting a page pushes only its index: the path and title stacks stay at the submenu.
		PageNavigator.selectItem("Раздел 3", 2);
		stacks(sub, subTitles, new int[] {1, 2});

		// goBack(false) pops only the index and selects row 2 in the menu left open.
		PageNavigator.goBack(false);
		stacks(sub, subTitles, new int[] {1});
		assertEquals(2, Phone.intField(menu(), "selectedIndex"));
		// goBack(true) also pops the menu level, reopening the root with row 1 selected.
		PageNavigator.goBack(true);
		stacks(root, rootTitle, new int[0]);
		assertEquals("Справочник", Phone.field(menu(), "title"));
		assertEquals(1, Phone.intField(menu(), "selectedIndex"));
	}
}
