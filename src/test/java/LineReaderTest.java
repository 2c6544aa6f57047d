import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineReaderTest {
	@Test
	public void linesEndAtCrCrLfAndLoneLfAfterTheHeaderByte() {
		Phone.start();
		LineReader reader = new LineReader("/lines.txt");
		// The file's first byte is stored as the header and is not part of the text.
		assertEquals('#', ScreenHelper.headerBytes[0]);
		// CR, CR LF, a lone LF after text, an empty line, a lone LF at a line's start is skipped
		for (String line : new String[] {"a", "b", "c", "d", "", "e", "f"}) {
			assertEquals(line, reader.readLine());
			// isEndOfStream stays false until the last line has been read.
			assertFalse(reader.isEndOfStream());
		}
		// the last line has no break; Windows-1251 letters become Unicode
		assertEquals("Ёё Ая", reader.readLine());
		assertTrue(reader.isEndOfStream());
		reader.closeReader();
	}
}
