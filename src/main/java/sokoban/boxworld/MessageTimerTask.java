/*
 * Timer task that posts message 800 to the activity's handler on every run, so
 * ActivityMessageHandler calls tick on the handler's thread rather than the timer thread.
 */
package sokoban.boxworld;

import android.os.Message;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
	final MainActivity activity;

	MessageTimerTask(MainActivity ownerActivity) {
		activity = ownerActivity;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 800;
		GameDisplay.activity.handler.sendMessage(message);
	}
}
