/*
 * DialogInterface listener whose click does nothing, so a button given it gets only the dialog's
 * own default behaviour.
 */
package sokoban.boxworld;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpClickListener(MainActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
