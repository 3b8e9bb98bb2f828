package sokoban.boxworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;

import java.util.Timer;

/**
 * Launcher activity: the level select and the level scene, drawn by one GameView, with the
 * dialogs that the scenes ask for through the handler.
 */
public class MainActivity extends Activity {
	ActivityMessageHandler handler;
	BoxWorldScene levelScene;
	LevelSelectScreen levelSelect;
	GameView view;
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameDisplay.initDisplay(this);
		handler = new ActivityMessageHandler(this);
		SoundManager.loadSounds(this);
		levelSelect = new LevelSelectScreen();
		levelScene = new BoxWorldScene();
		levelScene.loadGraphics();
		view = new GameView(this, this);
		setContentView(view);
		timer = new Timer();
		// First tick after one second, then every second. onDestroy cancels it, since a Timer's
		// thread keeps running otherwise.
		timer.schedule(new MessageTimerTask(this), 1000, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The render thread runs only between onResume and onPause. Tests pause the controller to
		// step the scene by hand with nothing drawing.
		view.startThread();
	}

	@Override
	protected void onPause() {
		// Stopped before super.onPause, so no frame is drawn once the activity is paused.
		view.stopThread();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Loads the 1-based level and switches the render loop to the level scene.
	 */
	void startLevel(int level) {
		// The scene gets its level before inLevel is set, so the level scene is not shown with the
		// previous level.
		levelScene.setLevel(level);
		GameDisplay.inLevel = true;
	}

	void showOptionsDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.options);
		dialog.findViewById(R.id.continue_game).setOnClickListener(
				new DismissClickListener(this, dialog));
		dialog.findViewById(R.id.restart).setOnClickListener(
				new DismissAndStartListener(this, dialog));
		dialog.findViewById(R.id.levels).setOnClickListener(
				new DismissAndResumeListener(this, dialog));
		dialog.findViewById(R.id.exit).setOnClickListener(
				new DismissAndExitListener(this, dialog));
		CheckBox soundBox = (CheckBox) dialog.findViewById(R.id.sound);
		// The box starts from the current setting; its listener changes soundEnabled.
		soundBox.setChecked(BoxWorldScene.soundEnabled);
		soundBox.setOnCheckedChangeListener(new SoundToggleListener(this));
		dialog.show();
	}

	void showCongratulations() {
		// The count is formatted into the message, e.g. "Level solved in 6 moves!".
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.solved, BoxWorldScene.moveCount))
				.setPositiveButton(R.string.next, new ConfirmClickListener(this))
				.show();
	}

	/**
	 * Offers to spend an unlock on the replay while one is left.
	 */
	void showHintDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With no unlocks left there is no positive button, only Cancel, so nothing can be spent.
		if (BoxWorldScene.unlocksLeft > 0) {
			builder.setMessage(getString(R.string.unlocks_left, BoxWorldScene.unlocksLeft))
					.setPositiveButton(R.string.use_unlock, new ResetGameClickListener(this));
		} else {
			builder.setMessage(R.string.no_unlocks);
		}
		builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this)).show();
	}

	/**
	 * The timer's tick has no work of its own in this game.
	 */
	void tick() {
	}
}
