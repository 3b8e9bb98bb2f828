/*
 * Holds the process-wide display, input and timing state as static fields and loads the game's
 * bitmaps. initDisplay must run first: it wires the activity into this class and NativeBridge,
 * picks the language, opens preferences, reads screen metrics and loads shared images. Bitmaps
 * come from assets named after drawable entries, with their leading bytes run through NativeBridge
 * before decoding. They are then scaled by scale, the ratio of screen width to 640. The touch
 * handler writes the touch fields, the render loop reads them, and detectSwipeDirection turns a
 * drag into a direction or a board tap.
 */
package sokoban.boxworld;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class GameDisplay {
	public static MainActivity activity;

	public static Resources resources;

	/**
	 * Touch fields are written by GameView.onTouchEvent on the UI thread and read by the render
	 * loop. swipeDirection holds the result of detectSwipeDirection.
	 */
	static int touchY;
	static int touchX;
	static int releaseY;
	static int swipeDirection;
	static int releaseX;

	static int touchDownX;
	static int touchDownY;

	static int touchCurrentX;
	static int touchCurrentY;

	static boolean touchReleased = false;
	static boolean isTouching = false;

	public static int screenHeight;
	public static int screenWidth;
	public static float frameTime;
	public static float scale;

	public static long lastFrameNanos;

	public static boolean inLevel;

	/**
	 * Shared scratch buffer for one asset file. Every bitmap load reads into it, so loads must not
	 * run at the same time, and an asset is read only up to its 500000-byte length.
	 */
	public static byte[] decodeBuffer = new byte[500000];

	public static boolean hasLocalizedLanguage;

	public static String languageCode;

	public static boolean isShortScreen;
	public static boolean isVeryShortScreen;

	public static int bottomBarHeight;
	public static int contentHeight;

	public static int margin;
	public static int smallMargin;

	public static Bitmap adBanner;

	static int bannerX;
	static int bannerY;

	/**
	 * Reused by computeScaledSize, so each call overwrites the previous result.
	 */
	public static Point scratchPoint = new Point();

	public static boolean isCompactLanguage;

	public static int scaleDimension(int value) {
		return (int) (scale * value);
	}

	/**
	 * Returns the height that keeps the bitmap's aspect ratio at the given width. For example,
	 * 100x50 scaled to width 160 gives 80.
	 */
	public static int getScaledHeight(Bitmap bitmap, int scaledWidth) {
		return (int) (((float) scaledWidth / bitmap.getWidth()) * bitmap.getHeight());
	}

	/**
	 * If the localized asset decodes to null, this retries with the base asset. The final size is
	 * the scaled size times scaleX and scaleY.
	 */
	public static Bitmap loadScaledBitmap(int resourceId, float scaleX,
			float scaleY, boolean useLocalized) {
		Bitmap bitmap = loadBitmapFromAssets(resourceId, useLocalized);
		if (bitmap == null) {
			bitmap = loadBitmapFromAssets(resourceId, false);
		}
		Point scaledSize = computeScaledSize(bitmap);
		return Bitmap.createScaledBitmap(bitmap,
				(int) (scaledSize.x * scaleX),
				(int) (scaledSize.y * scaleY), true);
	}

	/**
	 * Unlike loadScaledBitmap, there is no fallback here: an asset that fails to decode gives
	 * null.
	 */
	public static Bitmap loadFittedBitmap(int resourceId,
			boolean useLocalized) {
		Bitmap bitmap = null;
		Bitmap result = loadBitmapFromAssets(resourceId,
				useLocalized);
		if (result != null) {
			Point scaledSize = computeScaledSize(result);
			bitmap = Bitmap.createScaledBitmap(result, scaledSize.x,
					scaledSize.y, true);
		}
		return bitmap;
	}

	public static Point computeScaledSize(Bitmap bitmap) {
		scratchPoint.x = scaleDimension(bitmap.getWidth());
		scratchPoint.y = scaleDimension(bitmap.getHeight());
		return scratchPoint;
	}

	public static void initScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		// With a 1080x1920 screen: margin is 72, smallMargin is 60 and scale is 1.6875. Since 1920
		// exceeds both 1684 and 1512, neither short flag is set.
		margin = screenWidth / 15;
		smallMargin = screenWidth / 18;
		isShortScreen = screenHeight <= (int) (screenWidth * 1.56f);
		isVeryShortScreen = screenHeight <= (int) (screenWidth * 1.4f);
		scale = (float) screenWidth / 640;
		// The bottom bar height is fixed per density bucket; any density not listed gets 100, the
		// same as xhigh.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			bottomBarHeight = 75;
			break;
		case DisplayMetrics.DENSITY_LOW:
			bottomBarHeight = 38;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			bottomBarHeight = 50;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			bottomBarHeight = 100;
			break;
		default:
			bottomBarHeight = 100;
			break;
		}
		contentHeight = screenHeight - bottomBarHeight;
	}

	public static void initDisplay(MainActivity activityRef) {
		// The order matters. NativeBridge gets the activity before its buffers are set up, and
		// language detection precedes the compact flag. Preferences are opened before the sound
		// setting is read. Metrics come before the banner, which is stretched to screenWidth by
		// bottomBarHeight.
		activity = activityRef;
		NativeBridge.activity = activityRef;
		resources = activity.getResources();
		NativeBridge.initBuffers();
		detectLanguage();
		if (hasLocalizedLanguage) {
			isCompactLanguage = languageCode.equalsIgnoreCase("vi")
					|| languageCode.equalsIgnoreCase("th")
					|| languageCode.equalsIgnoreCase("pt");
		} else {
			// Languages with no localization also count as compact.
			isCompactLanguage = true;
		}
		GamePrefs.initPrefs();
		initScreenMetrics();
		LevelSelector.loadImages();
		GamePrefs.applySoundSetting();
		adBanner = Bitmap.createScaledBitmap(loadBitmapFromAssets(
				R.drawable.ad_banner, false), screenWidth,
				bottomBarHeight, true);
		bannerX = 0;
		bannerY = 0;
	}

	/**
	 * Appends the language code to the entry name and looks the result up among drawables; for
	 * example, title with de looks for title_de. Without a localized language, the id is returned
	 * unchanged.
	 */
	public static int getLocalizedResourceId(int resourceId) {
		String resourcePath = resources.getResourceEntryName(resourceId);
		if (hasLocalizedLanguage) {
			String localizedName = resourcePath + "_" + languageCode;
			resourceId = activity.getResources().getIdentifier(localizedName,
					"drawable", activity.getPackageName());
		}
		return resourceId;
	}

	public static int centerOffsetX(Bitmap bitmap) {
		return (screenWidth - bitmap.getWidth()) / 2;
	}

	public static Bitmap loadScaledResourceBitmap(int resourceId,
			float scaleX, float scaleY, boolean useLocalized) {
		Bitmap bitmap = loadResourceBitmap(resourceId, useLocalized);
		if (bitmap == null) {
			bitmap = loadBitmapFromAssets(resourceId, false);
		}
		Point scaledSize = computeScaledSize(bitmap);
		return Bitmap.createScaledBitmap(bitmap,
				(int) (scaledSize.x * scaleX),
				(int) (scaledSize.y * scaleY), true);
	}

	public static Bitmap loadResourceBitmap(int resourceId,
			boolean useLocalized) {
		return BitmapFactory.decodeResource(resources, resourceId);
	}

	public static void detectLanguage() {
		languageCode = Locale.getDefault().getLanguage();
		if (languageCode.equalsIgnoreCase("vi")
				|| languageCode.equalsIgnoreCase("zh")
				|| languageCode.equalsIgnoreCase("hi")
				|| languageCode.equalsIgnoreCase("pt")
				|| languageCode.equalsIgnoreCase("ko")
				|| languageCode.equalsIgnoreCase("th")
				|| languageCode.equalsIgnoreCase("es")
				|| languageCode.equalsIgnoreCase("de") // Deutsch
				|| languageCode.equalsIgnoreCase("it") // Italiano
				|| languageCode.equalsIgnoreCase("ar") // Arabic
				|| languageCode.equalsIgnoreCase("ja")) {
			hasLocalizedLanguage = true;
		} else if (languageCode.equalsIgnoreCase("fr")) { // French
			hasLocalizedLanguage = true;
		} else if (languageCode.equalsIgnoreCase("sv")) { // Swedish
			hasLocalizedLanguage = true;
		} else if (languageCode.equalsIgnoreCase("ru")
				|| languageCode.equalsIgnoreCase("uk")
				|| languageCode.equalsIgnoreCase("be")
				|| languageCode.equalsIgnoreCase("kk")
				|| languageCode.equalsIgnoreCase("ky")) {
			hasLocalizedLanguage = true;
			languageCode = "ru";
		} else if (languageCode.equalsIgnoreCase("id")
				|| languageCode.equalsIgnoreCase("in")
				|| languageCode.equalsIgnoreCase("ms")) {
			hasLocalizedLanguage = true;
			languageCode = "id";
		} else {
			hasLocalizedLanguage = false;
		}
	}

	public static Bitmap loadBitmapFromAssets(int resourceId, boolean useLocalized) {
		int bytesRead = 0;
		int headerLength = 80;
		if (useLocalized) {
			resourceId = getLocalizedResourceId(resourceId);
		}
		// The asset name is b_ plus the drawable's entry name, taken after any localization.
		String resourcePath = "b_" + resources.getResourceEntryName(resourceId);
		// The leading bytes of the asset are passed through NativeBridge.n4() before decoding.
		try (InputStream stream = activity.getAssets().open(resourcePath)) {
			bytesRead = stream.read(decodeBuffer);
			// A file of at most 80 bytes uses a header rounded down to a multiple of 16; for
			// example, 45 bytes gives 32.
			if (bytesRead <= 80) {
				headerLength = bytesRead / 16 * 16;
			}
			int i = 0;
			while (i < headerLength) {
				NativeBridge.levelData.put(i, decodeBuffer[i]);
				i++;
			}
			// The header length is handed to NativeBridge through headerInts at index secondId.
			NativeBridge.headerInts.put(NativeBridge.secondId, headerLength);
		} catch (IOException exception) {
			// On a read failure no header bytes are copied back, though n4 still runs.
			headerLength = 0;
			exception.printStackTrace();
		}
		NativeBridge.n4();
		// The processed bytes from levelData2 overwrite the header in place before the whole read
		// length is decoded.
		for (int i = 0; i < headerLength; i++) {
			decodeBuffer[i] = NativeBridge.levelData2.get(i);
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodeBuffer, 0,
				bytesRead);
		return bitmap;
	}

	/**
	 * Frame time is in seconds and capped at 0.1, so after a 2-second stall the next step is still
	 * 0.1. lastFrameNanos must be seeded before the first call, as GameView.run does.
	 */
	public static void updateDeltaTime() {
		long currentNanos = System.nanoTime();
		frameTime = (currentNanos - lastFrameNanos) / 1000000000.0f;
		if (frameTime > 0.1f) {
			frameTime = 0.1f;
		}
		lastFrameNanos = currentNanos;
	}

	public static void detectSwipeDirection() {
		// Measures the drag from the touch-down point to the current touch point.
		float dx = touchCurrentX - touchDownX;
		float dy = touchCurrentY - touchDownY;
		swipeDirection = -1;
		// The dominant axis must be at least 1.2 times the other and at least margin long. With
		// margin 72, a drag of dx 100, dy 90 fails (100 < 108) and counts as a tap, while dx 100,
		// dy 20 gives 3.
		if (Math.abs(dx) > Math.abs(dy)) {
			if (Math.abs(dx) < Math.abs(dy) * 1.2
					|| Math.abs(dx) < margin) {
				swipeDirection = -1;
			} else if (dx > 0) {
				// A rightward drag gives 3 and a leftward one 2. Below, a downward drag (screen y
				// grows downward) gives 1 and an upward one 0.
				swipeDirection = 3;
			} else {
				swipeDirection = 2;
			}
		} else if (Math.abs(dy) < Math.abs(dx) * 1.2
				|| Math.abs(dy) < margin) {
			swipeDirection = -1;
		} else if (dy > 0) {
			swipeDirection = 1;
		} else {
			swipeDirection = 0;
		}
		// Any drag that is too short or too diagonal is passed on as a tap.
		if (swipeDirection == -1) {
			BoxWorldScene.onBoardTap();
		}
	}
}
