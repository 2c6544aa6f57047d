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
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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

	private static void serve(HttpServer server, String path, String text) {
		byte[] body = ("#" + text).getBytes(Charset.forName("windows-1251"));
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}
}
