/*
 * Starts the app and reads the root menu's private fields to check its three items, title, back
 * label and header image. It then samples the media position and waits until that position grows,
 * which shows music is playing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsRootMenuWithMusic() {
		Phone.start();
		MenuCanvas menu = (MenuCanvas) Phone.current();
		assertArrayEquals(new String[] {"О программе", "Разделы", "Выход"}, (String[]) Phone.field(menu, "items"));
		assertEquals("Справочник", Phone.field(menu, "title"));
		assertEquals("Выход", Phone.field(menu, "backLabel"));
		assertNotNull(Phone.field(menu, "headerImage"));
		// The first reading is captured once, so the wait below passes only after playback has
		// moved beyond it.
		long first = MediaUtil.getMediaPosition();
		assertTrue(first >= 0);
		Phone.waitFor(() -> MediaUtil.getMediaPosition() > first);
	}
}
