/*
 * Loads three sound effects from assets into one SoundPool and plays them by id while
 * BoxWorldScene.soundEnabled is set. loadSounds must run before playSound.
 */
package sokoban.boxworld;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundManager {
	static SoundPool soundPool;

	public static int moveSoundId = -1;
	public static int selectSoundId = -1;
	public static int doneSoundId = -1;

	public static void playSound(int soundId) {
		// An id of -1 means the sound never loaded. Each play is at full volume on both channels,
		// with no loop and normal rate.
		if (BoxWorldScene.soundEnabled && soundId != -1) {
			soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}

	public static void loadSounds(Activity activity) {
		// The volume keys control the music stream, which the game plays on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AssetManager assets = activity.getAssets();
		// The pool plays at most 10 streams at once.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// If one file fails to open, the files after it keep id -1 and playSound skips them.
		try {
			AssetFileDescriptor d = assets.openFd("sound_done.wav");
			doneSoundId = soundPool.load(d, 1);
			d.close();
			d = assets.openFd("sound_normal_move.wav");
			moveSoundId = soundPool.load(d, 1);
			d.close();
			d = assets.openFd("sound_select.wav");
			selectSoundId = soundPool.load(d, 1);
			d.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
