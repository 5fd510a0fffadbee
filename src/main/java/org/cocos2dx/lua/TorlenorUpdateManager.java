/*
 * UpdateAPP downloads on its own thread and then calls the activity's installTorlenorApk with the
 * saved path. copy is the shared stream helper that the push services also use to read their
 * files.
 */
package org.cocos2dx.lua;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a new APK on a worker thread and hands it to the package installer.
 */
public class TorlenorUpdateManager {

	final AppActivity activity;

	public TorlenorUpdateManager(AppActivity activity) {
		this.activity = activity;
	}

	/** Downloads url into dir, named after the URL's last path segment; a failed download installs nothing. */
	public void UpdateAPP(final String url, final String dir) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File folder = new File(dir);
				// Creates the target folder and any missing parents; if they already exist,
				// nothing changes.
				folder.mkdirs();
				// The file name comes from the URL's last path segment, so a download of
				// /files/game-2.apk is saved as dir/game-2.apk.
				File apk = new File(folder, Uri.parse(url).getLastPathSegment());
				try {
					copy(new URL(url).openStream(), new FileOutputStream(apk));
				} catch (IOException e) {
					Log.e("TorlenorUpdateManager", "download failed: " + url, e);
					// The partial file is removed, so a broken download is neither installed nor
					// left on disk.
					apk.delete();
					return;
				}
				activity.installTorlenorApk(apk.getPath());
			}
		}).start();
	}

	/** Copies in to out, then closes both. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 at the end of the stream, which ends the loop; each pass writes only the
		// count bytes actually read.
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}
}
