/*
 * Click listener that dismisses its dialog first and then finishes the owning activity.
 */
package sokoban.boxworld;

import android.app.Dialog;
import android.view.View;

class DismissAndExitListener implements View.OnClickListener {
	private final Dialog dialog;
	final MainActivity activity;

	DismissAndExitListener(MainActivity ownerActivity, Dialog dismissDialog) {
		activity = ownerActivity;
		dialog = dismissDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
