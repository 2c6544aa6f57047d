/*
 * Checks the link list of a page. The left soft key lists the page's links, and FIRE on one shows
 * its address in a TextBox. The open command hands that address to the phone, back returns to the
 * list, and the right soft key returns to the page at the same scroll position.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class LinksTest {
	@Test
	public void linkListShowsAddressAndHandsItToThePhone() {
		List<String> requests = new ArrayList<>();
		// Collects the texts of the emulator's messages, so that the request to open the link can
		// be seen ending with the address.
		Message.addListener((level, title, text, error) -> requests.add(text));
		Phone.start();
		ScrollTextCanvas page = Phone.openPage();
		Phone.press(Phone.DOWN, () -> Phone.pagePosition() > Phone.intField(page, "viewHeight"));
		Phone.press(Phone.LEFT_SOFT, () -> Phone.current() instanceof MenuCanvas);
		// Read from the page after the list is open, to compare with the position after returning.
		int position = (Integer) Phone.call(page, "computeScrollPosition");
		MenuCanvas list = (MenuCanvas) Phone.current();
		assertEquals("Ссылки", Phone.field(list, "title"));
		assertArrayEquals(new String[] {"Сайт", "Почта"}, (String[]) Phone.field(list, "items"));
		Phone.move(list, Phone.DOWN, 1);
		Phone.press(Phone.FIRE, () -> Phone.current() instanceof TextBox);
		TextBox box = (TextBox) Phone.current();
		assertEquals("http://example.org/mail", box.getString());

		// Both commands go through the display access, as if the user had chosen them on the
		// TextBox.
		Phone.display().commandAction((Command) Phone.field(PageNavigator.class, "openLinkCommand"), box);
		Phone.waitFor(() -> requests.stream().anyMatch(text -> text != null && text.endsWith("http://example.org/mail")));
		Phone.display().commandAction((Command) Phone.field(PageNavigator.class, "backCommand"), box);
		Phone.waitFor(() -> Phone.current() == list);
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() == page);
		// The page comes back where it was left, not at its top.
		assertEquals(position, Phone.pagePosition());
	}
}
