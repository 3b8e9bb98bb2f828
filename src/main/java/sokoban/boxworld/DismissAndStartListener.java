/*
 * Click listener for a dialog button that reloads the level scene at whatever index
 * BoxWorldScene.levelIndex currently holds.
 */
package sokoban.boxworld;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then loads the level afresh.
 */
class DismissAndStartListener implements View.OnClickListener {
	private final Dialog dialog;
	final MainActivity activity;

	DismissAndStartListener(MainActivity ownerActivity, Dialog dismissDialog) {
		activity = ownerActivity;
		dialog = dismissDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.levelScene.loadLevel(BoxWorldScene.levelIndex);
	}
}
