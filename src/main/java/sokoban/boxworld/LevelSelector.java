package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A level tile: its image with the level's 1-based number over it.
 */
public class LevelSelector extends LabelWidget {
	/**
	 * Shared by every tile, so loadImages fills the digit images once for all of them.
	 */
	static DigitSprites digits = new DigitSprites();
	static Bitmap[] digitImages = new Bitmap[10];
	int levelIndex;
	int[] digitX = new int[3];
	int[] digitBuffer = new int[3];
	int digitCount;
	int numberWidth;

	/**
	 * Needs the scale, so it runs once initScreenMetrics has set it.
	 */
	public static void loadImages() {
		digits.loadDigitSprites(GameDisplay.loadBitmapFromAssets(R.drawable.level_digits, false),
				digitImages, 10);
	}

	/**
	 * Takes the 0-based index of the level that the tile starts.
	 */
	public void setLevelIndex(int index) {
		levelIndex = index;
	}

	/**
	 * Lays out the digits of the 0-based level index plus one.
	 */
	public void setLevel(int index) {
		// Shows the 1-based number, e.g. index 26 gives "27". The buffers have room for three
		// digits.
		digitCount = digits.splitDigits(index + 1, digitX, digitBuffer);
		numberWidth = digits.getTotalWidth();
	}

	@Override
	void draw(Canvas canvas) {
		super.draw(canvas);
		// Centres the number on the tile. Digit 0's height is taken as the height of every digit.
		int left = x + (image.getWidth() - numberWidth) / 2;
		int top = y + (image.getHeight() - digitImages[0].getHeight()) / 2;
		for (int i = 0; i < digitCount; i++) {
			// Each buffered digit, 0 to 9, picks its image from digitImages.
			canvas.drawBitmap(digitImages[digitBuffer[i]], left + digitX[i], top, null);
		}
	}
}
