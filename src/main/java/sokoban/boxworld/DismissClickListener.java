/*
 * Click listener whose click does nothing but dismiss the dialog given at construction, leaving
 * game state untouched.
 */
package sokoban.boxworld;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final MainActivity activity;

	DismissClickListener(MainActivity ownerActivity, Dialog dismissDialog) {
		activity = ownerActivity;
		dialog = dismissDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
