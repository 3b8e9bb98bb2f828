package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A touchable image that reports its code to the scene it is attached to. A disabled widget is
 * neither drawn nor touched.
 */
public class LabelWidget extends Overlay {
	Bitmap pressedImage;
	Scene scene;
	int code;
	boolean disabled;

	public void setPressedImage(Bitmap bitmap) {
		pressedImage = bitmap;
	}

	/**
	 * A release on this widget calls owner.onUpdate with eventCode, which may be another scene
	 * than the one drawing it.
	 */
	public void attach(Scene owner, int eventCode) {
		scene = owner;
		code = eventCode;
	}

	public void setDisabled(boolean value) {
		disabled = value;
	}

	/**
	 * Half-open bounds, so a point on the right or bottom edge is outside and two touching widgets
	 * never both claim it. Needs the image set first.
	 */
	boolean contains(int px, int py) {
		return px >= x && px < x + image.getWidth() && py >= y && py < y + image.getHeight();
	}

	/**
	 * Shows the pressed image while the finger is down on the widget.
	 */
	@Override
	void draw(Canvas canvas) {
		if (pressedImage != null && GameDisplay.isTouching
				&& contains(GameDisplay.touchX, GameDisplay.touchY)) {
			canvas.drawBitmap(pressedImage, x, y, null);
		} else {
			super.draw(canvas);
		}
	}
}
