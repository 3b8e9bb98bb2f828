package sokoban.boxworld;

import android.app.Dialog;
import android.view.View;

/**
 * Clears the level flag so the render loop switches back to the level select.
 */
class DismissAndResumeListener implements View.OnClickListener {
	private final Dialog dialog;
	final MainActivity activity;

	DismissAndResumeListener(MainActivity ownerActivity, Dialog dismissDialog) {
		activity = ownerActivity;
		dialog = dismissDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		GameDisplay.inLevel = false;
		activity.levelSelect.resume();
	}
}
