/*
 * Routes messages posted to the activity's handler to MainActivity actions by their what code.
 * Code 800 is the one MessageTimerTask sends for each timer tick, and any other unlisted code is
 * ignored.
 */
package sokoban.boxworld;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler {
	final MainActivity activity;

	ActivityMessageHandler(MainActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.showOptionsDialog();
			break;
		case 2:
			activity.showCongratulations();
			break;
		case 6:
			activity.showHintDialog();
			break;
		case 800:
			activity.tick();
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
