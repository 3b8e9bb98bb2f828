package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A screen: a background, overlays shown while showOverlay is set, and widgets on top.
 */
public class Scene {
	LabelWidget[] widgets;
	Overlay[] overlays;
	boolean showOverlay;
	Bitmap background;

	public void drawAll(Canvas canvas) {
		drawBackground(canvas);
		if (showOverlay) {
			// Both arrays must be non-null; overlays are only read while showOverlay is set.
			for (Overlay overlay : overlays) {
				overlay.draw(canvas);
			}
		}
		// Widgets go last, over the overlays. A disabled widget is skipped here and in handleTouch
		// alike.
		for (LabelWidget widget : widgets) {
			if (!widget.disabled) {
				widget.draw(canvas);
			}
		}
	}

	public void drawBackground(Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, null);
		}
	}

	public void onUpdate(int eventCode) {
	}

	/**
	 * Consumes a release recorded by GameView. One on an enabled widget reports the widget's code;
	 * in the level scene any other release is a swipe or a tap on the board.
	 */
	public void handleTouch() {
		if (!GameDisplay.touchReleased) {
			return;
		}
		// Cleared before use, so each release is handled once.
		GameDisplay.touchReleased = false;
		for (LabelWidget widget : widgets) {
			if (!widget.disabled && widget.contains(GameDisplay.releaseX, GameDisplay.releaseY)) {
				// The first enabled widget holding the point wins, so array order settles
				// overlaps.
				widget.scene.onUpdate(widget.code);
				return;
			}
		}
		if (this instanceof BoxWorldScene) {
			// The release point becomes the current point before the swipe is read from it.
			GameDisplay.touchCurrentX = GameDisplay.releaseX;
			GameDisplay.touchCurrentY = GameDisplay.releaseY;
			GameDisplay.detectSwipeDirection();
		}
	}
}
