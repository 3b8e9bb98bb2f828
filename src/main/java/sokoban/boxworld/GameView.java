/*
 * SurfaceView that runs the game's render loop on its own thread and records touch input into
 * GameDisplay's static fields. startThread and stopThread bracket the loop. Each pass either
 * updates and draws the level scene or handles touch and draws the level select, chosen by
 * GameDisplay.inLevel.
 */
package sokoban.boxworld;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView extends SurfaceView implements Runnable {
	final MainActivity activity;
	Thread thread = null;
	/**
	 * Volatile so the render thread sees the write from stopThread and leaves its loop.
	 */
	volatile boolean running = false;
	SurfaceHolder surfaceHolder;

	public GameView(MainActivity ownerActivity, Context context) {
		super(context);
		surfaceHolder = getHolder();
		activity = ownerActivity;
	}

	public void startThread() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Returns only after the loop ends its current pass, so nothing draws to the surface
	 * afterwards. An exception thrown during join is ignored.
	 */
	public void stopThread() {
		running = false;
		try {
			thread.join();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			GameDisplay.touchX = x;
			GameDisplay.touchY = y;
			GameDisplay.touchDownX = x;
			GameDisplay.touchDownY = y;
			GameDisplay.isTouching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			GameDisplay.touchX = x;
			GameDisplay.touchY = y;
			GameDisplay.isTouching = true;
			break;
		case MotionEvent.ACTION_UP:
			// The release position is the last down or move point, not the coordinates of the up
			// event.
			GameDisplay.releaseX = GameDisplay.touchX;
			GameDisplay.releaseY = GameDisplay.touchY;
			GameDisplay.touchReleased = true;
			GameDisplay.isTouching = false;
			break;
		default:
			break;
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	public void run() {
		GameDisplay.lastFrameNanos = System.nanoTime();
		while (running) {
			// While the surface is not valid, the loop keeps spinning without drawing.
			if (surfaceHolder.getSurface().isValid()) {
				if (GameDisplay.inLevel) {
					if (activity.levelScene != null) {
						activity.levelScene.updateFrame();
						Canvas c = surfaceHolder.lockCanvas();
						activity.levelScene.drawScene(c);
						surfaceHolder.unlockCanvasAndPost(c);
					}
				} else if (activity.levelSelect != null) {
					activity.levelSelect.handleTouch();
					Canvas c = surfaceHolder.lockCanvas();
					activity.levelSelect.drawAll(c);
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
