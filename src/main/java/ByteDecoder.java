/**
 * Decodes the bytes of content files. The key stepping and decodeString are kept only as the
 * readers call them: they remove no hiding (decodeByte and decodeString hand back what they get,
 * nextKey only steps). mapChar is the file format's charset: Windows-1251 to Unicode.
 */
public final class ByteDecoder {
	public static int nextKey(int key) {
		return key + 1;
	}

	public static int decodeByte(int value, int key) {
		return value;
	}

	public static String decodeString(String text, byte key) {
		return text;
	}

	/**
	 * Maps a Windows-1251 byte to its character: 0xC0..0xFF to А..я, 0xA8 to Ё, 0xB8 to ё; other
	 * bytes stay.
	 */
	public static int mapChar(int value) {
		// 0xC0 maps to 0x0410 (А) and 0xFF to 0x044F (я), so 0xE0 becomes 0x0430.
		if (value >= 0xC0 && value <= 0xFF) return value - 0xC0 + 0x0410;
		if (value == 0xA8) return 0x0401;
		if (value == 0xB8) return 0x0451;
		// Bytes below 0x80 are ASCII and already equal their Unicode values.
		return value;
	}
}
