/*
 * Checks MediaUtil's image helpers on tiny RGB images made from four known colours.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MediaUtilTest {
	private static final int A = 0xFF112233, B = 0xFF445566, C = 0xFF778899, D = 0xFFAABBCC;

	@Test
	public void scaleImageTakesTheNearestPixel() {
		Phone.start();
		Image image = Image.createRGBImage(new int[] {A, B, C, D}, 2, 2, true);
		// Nearest-pixel scaling of 2 x 2 to 4 x 2 doubles each column: row A B becomes A A B B,
		// and row C D becomes C C D D.
		assertArrayEquals(new int[] {A, A, B, B, C, C, D, D}, pixels(MediaUtil.scaleImage(image, 4, 2)));
		// At width 1 only the first column of each row is kept: A from the top row and C from the
		// bottom.
		assertArrayEquals(new int[] {A, C}, pixels(MediaUtil.scaleImage(image, 1, 2)));
		assertArrayEquals(new int[] {A}, pixels(MediaUtil.scaleImage(image, 1, 1)));
	}

	@Test
	public void withAlphaReplacesOnlyTheAlphaByte() {
		Phone.start();
		Image image = Image.createRGBImage(new int[] {A, 0xFF336699}, 2, 1, true);
		// 0xFF112233 with alpha 0x80 becomes 0x80112233, so the colour bytes stay as they were.
		assertArrayEquals(new int[] {0x80112233, 0x80336699}, pixels(MediaUtil.withAlpha(image, 0x80)));
	}

	@Test
	public void aMissingImageLoadsAsOneTransparentPixel() {
		Phone.start();
		// A path with no image yields a single pixel of value 0 rather than a failure.
		assertArrayEquals(new int[] {0}, pixels(MediaUtil.loadImage("/img/missing.png")));
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}
}
