/*
 * The start: runs MainActivity under Robolectric, which stands in for the phone, and plays the
 * commands given in -Dplay, separated by ";": tap X Y, swipe X1 Y1 X2 Y2, press TEXT (clicks the
 * view showing TEXT in the dialog that is showing), wait MS, shot FILE (the screen as PNG, with a
 * showing dialog drawn over it). With no commands it waits briefly and writes target/screen.png.
 * mvn -q test -Dtest=Play -Dplay="tap 300 500; wait 300; shot target/screen.png"
 */
package sokoban.boxworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (String command : System.getProperty("play", "wait 500; shot target/screen.png").split(";")) {
			String[] words = command.trim().split(" ");
			switch (words[0]) {
			case "tap":
				tap(activity, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				break;
			case "swipe":
				swipe(activity, Integer.parseInt(words[1]), Integer.parseInt(words[2]),
						Integer.parseInt(words[3]), Integer.parseInt(words[4]));
				break;
			case "press":
				press(command.trim().substring(6));
				break;
			case "wait":
				waitFor(Integer.parseInt(words[1]));
				break;
			case "shot":
				shot(words[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + command);
			}
		}
		controller.pause().destroy();
	}

	static void touch(MainActivity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public static void tap(MainActivity activity, int x, int y) {
		swipe(activity, x, y, x, y);
	}

	/**
	 * A finger down, moved to the end point and lifted; returns once the render thread has taken
	 * the release and drawn a few frames.
	 */
	public static void swipe(MainActivity activity, int x1, int y1, int x2, int y2) {
		touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
		touch(activity, MotionEvent.ACTION_MOVE, x2, y2);
		touch(activity, MotionEvent.ACTION_UP, x2, y2);
		while (GameDisplay.touchReleased) {
			waitFor(5);
		}
		waitFor(100);
	}

	/**
	 * Lets the render thread run for ms milliseconds while the main looper handles its messages.
	 */
	public static void waitFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static void press(String text) {
		View view = find(dialog().getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalArgumentException("no view shows " + text);
		}
		view.performClick();
		waitFor(100);
	}

	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void shot(String file) throws Exception {
		Bitmap screen = ShadowScreenSurface.screen();
		if (dialog() != null) {
			View decor = dialog().getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
			decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
			Canvas canvas = new Canvas(screen);
			canvas.translate((screen.getWidth() - decor.getWidth()) / 2, (screen.getHeight() - decor.getHeight()) / 2);
			decor.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
