package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image at a fixed place, drawn by its scene.
 */
public class Overlay {
	Bitmap image;
	int x;
	int y;

	public void setImage(Bitmap bitmap, int left, int top) {
		image = bitmap;
		x = left;
		y = top;
	}

	void draw(Canvas canvas) {
		// Drawn unscaled with its top-left corner at (x, y).
		canvas.drawBitmap(image, x, y, null);
	}
}
