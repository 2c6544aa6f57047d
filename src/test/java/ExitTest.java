/*
 * Checks the exit prompt. The right soft key on the root menu asks to quit, and the right soft key
 * on that prompt answers no. The root's third row also asks, and the left soft key there answers
 * yes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitPromptNoReturnsAndYesEnds() {
		Phone.start();
		MenuCanvas root = (MenuCanvas) Phone.current();
		Phone.move(root, Phone.DOWN, 1);
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() instanceof MessageCanvas);
		assertEquals("Выйти из приложения?", Phone.field(Phone.current(), "message"));
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() == root);
		// Answering no returns to the root menu with row 1 still selected.
		assertEquals(1, Phone.intField(root, "selectedIndex"));

		Phone.move(root, Phone.DOWN, 2);
		Phone.press(Phone.FIRE, () -> Phone.current() instanceof MessageCanvas);
		assertSame(NDGE.midlet, MIDletBridge.getCurrentMIDlet());
		// Yes ends the MIDlet, so the emulator no longer reports NDGE.midlet as its current
		// MIDlet.
		Phone.press(Phone.LEFT_SOFT, () -> MIDletBridge.getCurrentMIDlet() != NDGE.midlet);
	}
}
