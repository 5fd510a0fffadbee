/*
 * Runs as a started service. It reads notify.txt from the app's data folder, parses it as JSON,
 * posts its title and content as one notification and then stops itself. TorlenorPushServiceOnline
 * reuses appFile, readText and show, and the tests look notifications up by NOTIFICATION_ID.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the message that pushTorlenorMsg wrote to notify.txt as a notification.
 */
public class TorlenorPushService extends Service {

	/**
	 * Every message is posted under this one id, so a newer notification replaces the previous
	 * one.
	 */
	static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// This runs on the main thread, where onStartCommand is called. A missing file or
			// invalid JSON is only logged, and no notification appears.
			show(this, new JSONObject(readText(new FileInputStream(appFile(this, "notify.txt")))));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		// Stopping by startId ends the service only if no later start has arrived.
		// START_NOT_STICKY keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** The file that AppActivity writes in the app's data folder. */
	@SuppressLint("SdCardPath")
	static File appFile(Context context, String name) {
		return new File("/data/data/" + context.getPackageName(), name);
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// copy also closes the input stream, so callers pass a fresh stream and need not close it.
		TorlenorUpdateManager.copy(in, text);
		return text.toString("UTF-8");
	}

	/** Shows a message JSON's "title" and "content". */
	static void show(Context context, JSONObject message) {
		// A missing title or content shows as "" through optString. Auto-cancel removes the
		// notification when the user taps it.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(message.optString("title"))
				.setContentText(message.optString("content"))
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
