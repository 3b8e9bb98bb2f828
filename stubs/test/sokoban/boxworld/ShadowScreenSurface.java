/*
 * Stand-in for the phone's screen: Robolectric's SurfaceView holder has no Surface and no Canvas,
 * so GameView.run could not draw. This shadow's holder has a valid Surface and draws into a
 * screen-sized bitmap; each posted frame is copied to the picture that screenshots read.
 */
package sokoban.boxworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowSurfaceView {
	static Holder current;
	final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		current = holder;
		return holder;
	}

	/**
	 * The last frame that GameView posted.
	 */
	public static Bitmap screen() {
		synchronized (current) {
			return current.front.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap front;
		final Bitmap back;
		final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				// Always valid here, while a real Surface is valid only between its creation and
				// its release.
				return true;
			}
		};

		Holder() {
			DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			front = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			back = front.copy(Bitmap.Config.ARGB_8888, true);
		}

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(back);
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, back.getWidth(), back.getHeight());
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(front).drawBitmap(back, 0, 0, null);
		}
	}
}
