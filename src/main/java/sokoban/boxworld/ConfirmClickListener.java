/*
 * Dialog listener that calls advanceLevel on the activity's level scene, whichever button it is
 * attached to.
 */
package sokoban.boxworld;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	ConfirmClickListener(MainActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.levelScene.advanceLevel();
	}
}
