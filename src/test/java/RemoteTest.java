/*
 * Checks menus and pages loaded over HTTP from a local server. Each body starts with a '#' header
 * byte and is encoded in Windows-1251. The second test covers a 404 page, an empty menu and a page
 * naming a sound that does not exist, and after each one the user returns to the right row.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class RemoteTest {
	@Test
	public void httpItemLoadsMenuAndPage() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the base address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// A menu file holds pairs of lines: the row title, then the address it opens.
		serve(server, "/remote.mnu", "Новости\r\n" + base + "remote.txt\r\n");
		serve(server, "/remote.txt", "Текст из сети.");
		server.start();
		try {
			Phone.start();
			PageNavigator.loadMenu("Сеть", base + "remote.mnu", 0);
			Phone.waitFor(() -> "Сеть".equals(Phone.field(Phone.current(), "title")));
			assertArrayEquals(new String[] {"Новости"}, (String[]) Phone.field(Phone.current(), "items"));
			Phone.openPage();
			assertEquals("Новости", Phone.field(Phone.current(), "title"));
			assertEquals("Текст из сети.", ((String[]) Phone.field(Phone.current(), "lines"))[0]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedAddressEmptyMenuAndMissingSoundStillLetTheUserGoBack() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// missing.txt has no context on the server, so that request gets a 404.
		serve(server, "/faults.mnu", "Нет\r\n" + base + "missing.txt\r\nПусто\r\n" + base + "empty.mnu\r\nБез звука\r\n" + base + "silent.txt\r\n");
		serve(server, "/empty.mnu", "");
		serve(server, "/silent.txt", "Текст.\r\n[mus]\r\nmissing.mid");
		server.start();
		try {
			Phone.start();
			PageNavigator.loadMenu("Сбои", base + "faults.mnu", 0);
			// the server answers 404: an empty page
			assertArrayEquals(new String[] {""}, (String[]) Phone.field(Phone.openPage(), "lines"));
			// Back leaves the row that was opened selected.
			backTo(0);

			Phone.move((MenuCanvas) Phone.current(), Phone.DOWN, 1);
			Phone.press(Phone.FIRE, () -> "Пусто".equals(Phone.field(Phone.current(), "title")));
			// FIRE on a menu with no items, then back
			Phone.press(Phone.FIRE, () -> (Boolean) Phone.field(Phone.current(), "showBanner"));
			backTo(1);

			Phone.move((MenuCanvas) Phone.current(), Phone.DOWN, 2);
			// The page's [mus] line names a sound that is not there, yet the text still opens.
			assertEquals("Текст.", ((String[]) Phone.field(Phone.openPage(), "lines"))[0]);
			backTo(2);
		} finally {
			server.stop(0);
		}
	}

	private static void backTo(int index) {
		// Waits until the "Сбои" menu is current again, then checks which row is selected.
		Phone.press(Phone.RIGHT_SOFT, () -> "Сбои".equals(Phone.field(Phone.current(), "title")));
		assertEquals(index, Phone.intField(Phone.current(), "selectedIndex"));
	}

	private static void serve(HttpServer server, String path, String text) {
		// The leading '#' is the header byte the line reader takes first.
		byte[] body = ("#" + text).getBytes(Charset.forName("windows-1251"));
		server.createContext(path, exchange -> {
			// The length is known in advance, so the response is sent with a fixed length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}
}
