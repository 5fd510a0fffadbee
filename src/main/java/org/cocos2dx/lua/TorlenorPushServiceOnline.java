/*
 * Reads serverIP, sessionKey and signKey from Message.txt. It then sends an HTTP GET to /push on
 * that server from a worker thread and shows the JSON reply through TorlenorPushService.show.
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a login: asks the game server named in Message.txt for the player's pending message and
 * shows it as TorlenorPushService does.
 */
public class TorlenorPushServiceOnline extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// onStartCommand runs on the main thread, where network access is refused, so the file
		// read and the request run on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject login = new JSONObject(TorlenorPushService.readText(
							new FileInputStream(TorlenorPushService.appFile(TorlenorPushServiceOnline.this, "Message.txt"))));
					// Both keys are percent-encoded, so a sessionKey of "s 1" goes out as s%201.
					// If any of the three keys is missing, getString throws JSONException and
					// nothing is shown.
					URL url = new URL("http://" + login.getString("serverIP") + "/push?sessionKey="
							+ Uri.encode(login.getString("sessionKey")) + "&signKey=" + Uri.encode(login.getString("signKey")));
					TorlenorPushService.show(TorlenorPushServiceOnline.this, new JSONObject(TorlenorPushService.readText(url.openStream())));
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
				// Stops with this start's id whether the request succeeded or not; startId is
				// final so the inner Runnable can use it.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}
}
