/*
 * Dialog listener that, for any button, first calls spendLevelUnlock and then startAutoSolve on
 * the activity's level scene.
 */
package sokoban.boxworld;

import android.content.DialogInterface;

class ResetGameClickListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	ResetGameClickListener(MainActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.levelScene.spendLevelUnlock();
		activity.levelScene.startAutoSolve();
	}
}
