/*
 * Wraps the app's private SharedPreferences file and its editor; initPrefs must set both up before
 * any getter or setter runs. Also holds small helpers for distance, bitmap strips and network
 * checks. Each setter commits at once, so a value is written when the call returns. Getters return
 * a sentinel when a key is absent, -1 for scores and -100 for most counters, and two getters seed
 * a default on first read.
 */
package sokoban.boxworld;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class GamePrefs {
	static SharedPreferences prefs;
	static SharedPreferences.Editor editor;
	static Random random = new Random();

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * Scores are keyed by s19 followed by the id, so level 7 is stored under s197. A return of -1
	 * means no score was ever saved.
	 */
	public static int getLevelScore(int levelId) {
		String key = "s19" + levelId;
		return prefs.getInt(key, -1);
	}

	public static void initPrefs() {
		prefs = GameDisplay.activity.getSharedPreferences("s1", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static void saveLevelScore(int levelId, int score) {
		String key = "s19" + levelId;
		editor.putInt(key, score);
		editor.commit();
	}

	/**
	 * Cuts a horizontal strip into numFrames equal frames from left to right. The width uses
	 * integer division, so a 305-pixel strip in 10 frames gives 30-pixel frames and the last 5
	 * pixels are dropped.
	 */
	public static void splitBitmap(Bitmap src, Bitmap[] output, int numFrames) {
		int frameWidth = src.getWidth() / numFrames;
		int frameHeight = src.getHeight();
		Rect srcRect = new Rect();
		Rect dstRect = new Rect();
		dstRect.set(0, 0, frameWidth, frameHeight);
		for (int i = 0; i < numFrames; i++) {
			output[i] = Bitmap.createBitmap(frameWidth, frameHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output[i]);
			srcRect.set(i * frameWidth, 0, (i + 1) * frameWidth, frameHeight);
			canvas.drawBitmap(src, srcRect, dstRect, null);
		}
	}

	public static void saveSoundOn(boolean value) {
		editor.putBoolean("s80", value);
		editor.commit();
	}

	public static void saveUnlockCount(int count) {
		editor.putInt("RH", count);
		editor.commit();
	}

	public static boolean isWideScreen() {
		return GameDisplay.screenWidth >= 600;
	}

	public static void saveStage6(int value) {
		editor.putInt("newints6", value);
		editor.commit();
	}

	/**
	 * Stored as an int under s2, separate from the boolean s80. On first run the key is absent, so
	 * 1 is written and sound starts enabled.
	 */
	public static boolean loadSoundEnabled() {
		int value = prefs.getInt("s2", -1);
		if (value == -1) {
			editor.putInt("s2", 1);
			editor.commit();
			value = 1;
		}
		if (value == 1) {
			return true;
		}
		return false;
	}

	public static void saveSlot81(int value) {
		editor.putInt("s81", value);
		editor.commit();
	}

	public static boolean isOnline() {
		// True when either check reports connected, so a missing ConnectivityManager also yields
		// true here.
		return isWifiConnected() || isMobileConnected();
	}

	public static void saveSlot82(int value) {
		editor.putInt("s82", value);
		editor.commit();
	}

	/**
	 * Reports connected when no ConnectivityManager is available.
	 */
	public static boolean isWifiConnected() {
		boolean connected = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) GameDisplay.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			android.net.NetworkInfo network = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A network that is connecting counts as connected, while a null NetworkInfo for the
			// type counts as offline.
			if (network == null || (network.getState() != NetworkInfo.State.CONNECTED
					&& network.getState() != NetworkInfo.State.CONNECTING)) {
				connected = false;
			}
		}
		return connected;
	}

	public static boolean isMobileConnected() {
		boolean connected = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) GameDisplay.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			android.net.NetworkInfo network = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (network == null || (network.getState() != NetworkInfo.State.CONNECTED
					&& network.getState() != NetworkInfo.State.CONNECTING)) {
				connected = false;
			}
		}
		return connected;
	}

	public static void applySoundSetting() {
		BoxWorldScene.soundEnabled = loadSoundEnabled();
	}

	/**
	 * The first read seeds 5 and reads it back; later reads return the stored count.
	 */
	public static int getUnlockCount() {
		int count = prefs.getInt("RH", -100);
		if (count == -100) {
			saveUnlockCount(5);
			count = getUnlockCount();
		}
		return count;
	}

	public static void markTutorialSeen() {
		editor.putInt("s60", 1);
		editor.commit();
	}

	public static int getTutorialSeen() {
		return prefs.getInt("s60", -100);
	}

	public static int getStage6() {
		return prefs.getInt("newints6", -100);
	}

	public static boolean isSavedSoundOn() {
		return prefs.getBoolean("s80", false);
	}

	public static int getSlot81() {
		return prefs.getInt("s81", -100);
	}

	public static int getSlot82() {
		return prefs.getInt("s82", -100);
	}
}
