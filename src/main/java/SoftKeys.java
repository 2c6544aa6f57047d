/**
 * Key codes of the two soft keys: the left one opens links and answers OK, the right one goes
 * back.
 */
public final class SoftKeys {
	/**
	 * Same code as Phone.LEFT_SOFT in the tests. Change both together.
	 */
	public static int getLinksKey() {
		return -6;
	}

	/**
	 * Same code as Phone.RIGHT_SOFT in the tests.
	 */
	public static int getBackKey() {
		return -7;
	}
}
