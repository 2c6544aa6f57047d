/*
 * Checks that a page plays its own music and that going back resumes the menu's music where it
 * stopped.
 */
import static org.junit.Assert.assertTrue;

import javax.sound.midi.Sequence;

import org.junit.Test;

public class MusicTest {
	@Test
	public void pageSwitchesMusicAndBackRestoresIt() {
		Phone.start();
		// The root sound is 3840 ticks long. The test waits until it has played past 300000 so
		// that the saved position is clearly not zero.
		Phone.waitFor(() -> MediaUtil.getMediaPosition() > 300000 && playing() == 3840);
		Phone.openPage();
		// Opening the page saves the menu sound's position in PageNavigator.
		long saved = (Long) Phone.field(PageNavigator.class, "savedMediaPosition");
		assertTrue(saved > 300000);
		// The page's sound is 2880 ticks long and must already be playing.
		Phone.waitFor(() -> playing() == 2880 && MediaUtil.getMediaPosition() > 0);

		Phone.press(Phone.RIGHT_SOFT, () -> Phone.current() instanceof MenuCanvas);
		// Back brings the 3840-tick sound again, at or after the saved position.
		assertTrue(playing() == 3840 && MediaUtil.getMediaPosition() >= saved);
	}

	/** Length in ticks of the sound the player holds. */
	private static long playing() {
		Object player = Phone.field(MediaUtil.class, "player");
		return ((Sequence) Phone.field(player, "sequence")).getTickLength();
	}
}
