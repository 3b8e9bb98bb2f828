/*
 * Lays out a number as a row of digit sprites. loadDigitSprites or setDigitWidths first fills the
 * per-digit widths. splitDigits then breaks a number into digits, gives each its x offset, and
 * leaves the row's width in totalWidth.
 */
package sokoban.boxworld;

import android.graphics.Bitmap;

public class DigitSprites {
	int[] digitWidths = new int[10];
	int totalWidth;

	public int getTotalWidth() {
		return totalWidth;
	}

	/**
	 * Digits are stored least significant first, and offsets are assigned from the most
	 * significant. For example, 305 gives buffer [5,0,3], offsets [w3+w0, w3, 0] and count 3. Zero
	 * yields no digits and a width of 0.
	 */
	public int splitDigits(int number, int[] digitStripX, int[] digitBuffer) {
		long remaining = number;
		int digitCount = 0;
		while (remaining != 0) {
			digitBuffer[digitCount] = (int) (remaining % 10);
			remaining = remaining / 10;
			digitCount++;
		}
		totalWidth = 0;
		for (int i = digitCount - 1; i >= 0; i--) {
			digitStripX[i] = totalWidth;
			totalWidth += digitWidths[digitBuffer[i]];
		}
		return digitCount;
	}

	public void loadDigitSprites(Bitmap bitmap, Bitmap[] output, int count) {
		int i;
		GamePrefs.splitBitmap(bitmap, output, count);
		// Every frame is scaled by the display scale with its aspect ratio kept, so all digits end
		// up the same width.
		int scaledWidth = (int) (output[0].getWidth() * GameDisplay.scale);
		int scaledHeight = GameDisplay.getScaledHeight(output[0], scaledWidth);
		for (i = 0; i < count; i++) {
			output[i] = Bitmap.createScaledBitmap(output[i], scaledWidth,
					scaledHeight, true);
		}
		for (i = 0; i < count; i++) {
			digitWidths[i] = scaledWidth;
		}
	}

	/**
	 * Overrides the equal widths when digits differ in width; count may be at most 10, the size of
	 * digitWidths.
	 */
	public void setDigitWidths(int[] widths, int count) {
		int i;
		for (i = 0; i < count; i++) {
			digitWidths[i] = widths[i];
		}
	}
}
