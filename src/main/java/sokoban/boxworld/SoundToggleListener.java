/*
 * Checkbox listener that sets BoxWorldScene.soundEnabled, which SoundManager.playSound reads, to
 * the new checked state without writing it to preferences.
 */
package sokoban.boxworld;

import android.widget.CompoundButton;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;

	SoundToggleListener(MainActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		BoxWorldScene.soundEnabled = isChecked;
	}
}
