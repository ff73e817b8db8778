/*
 * Each start command starts a thread running Download. Download streams the response into a
 * ".part" file beside the target, updates one notification per URL whenever the whole percent
 * changes, and then renames the part file to the target. onStartCommand and the download threads
 * share mRunning.
 */
package com.dalmevio.beaver.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalmevio.beaver.module.network.AbstractHttpApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads the file at the intent's data URL to the "outpath" extra, with its progress in a
 * notification titled "title" (icon "icon"). When done it sends the "pendingIntent" extra (the
 * installer) and leaves a notification that sends it again. Several URLs can download at once; a
 * URL already downloading is not started twice.
 */
public class MutilDownloader extends Service {
	private static final String CHANNEL = "download";
	private final Set<String> mRunning = Collections.synchronizedSet(new HashSet<String>());
	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// add returns false for a URL already in the set, so a duplicate command starts nothing.
		if (intent != null && intent.getData() != null && mRunning.add(intent.getDataString())) {
			new Thread(new Download(intent)).start();
		} else if (mRunning.isEmpty()) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private class Download implements Runnable {
		private final String mUrl;
		private final File mOut;
		private final PendingIntent mDone;
		private final NotificationCompat.Builder mBuilder;
		private final int mId;

		Download(Intent intent) {
			mUrl = intent.getDataString();
			String outPath = intent.getStringExtra("outpath");
			// Without outpath, e.g. a URL ending in /app.apk saves to cacheDir/app.apk.
			mOut = outPath != null ? new File(outPath) : new File(getCacheDir(), intent.getData().getLastPathSegment());
			mDone = intent.getParcelableExtra("pendingIntent");
			// The id comes from the URL hash, so progress and result notifications of one URL
			// replace each other.
			mId = mUrl.hashCode();
			mBuilder = new NotificationCompat.Builder(MutilDownloader.this, CHANNEL)
					.setSmallIcon(intent.getIntExtra("icon", android.R.drawable.stat_sys_download))
					.setContentTitle(intent.getStringExtra("title")).setOngoing(true);
		}

		@Override
		public void run() {
			File part = new File(mOut.getPath() + ".part");
			AndroidHttpClient client = AbstractHttpApi.createHttpClient();
			boolean done = false;
			try {
				// Total -1 makes the bar indeterminate while the request is still connecting.
				notifyProgress(0, -1);
				HttpResponse response = client.execute(new HttpGet(mUrl));
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					long total = entity.getContentLength();
					InputStream in = entity.getContent();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						long count = 0;
						int len;
						int shown = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							// E.g. total 2,000,000 after 8192 bytes gives 0; with an unknown
							// length percent stays 0, so no further update is posted.
							int percent = total > 0 ? (int) (count * 100 / total) : 0;
							// Notifying only on change caps updates at about one per percent.
							if (percent != shown) {
								shown = percent;
								notifyProgress(percent, total);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					mOut.delete();
					// done is true only if the rename succeeds; a failed rename counts as a failed
					// download.
					done = part.renameTo(mOut);
				} else {
					// A non-200 status leaves done false after the body is read off.
					response.getEntity().consumeContent();
				}
			} catch (Exception e) {
				done = false;
			} finally {
				// The part file is gone after a successful rename, so this delete only clears a
				// failed attempt; finish comes last because it may stop the service.
				client.getConnectionManager().shutdown();
				part.delete();
				finish(done);
			}
		}

		private void notifyProgress(int percent, long total) {
			// Text reads "0%" throughout when the length is unknown.
			mBuilder.setProgress(100, percent, total <= 0).setContentText(percent + "%");
			mNotificationManager.notify(mId, mBuilder.build());
		}

		private void finish(boolean done) {
			mBuilder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
					.setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
					.setContentText(done ? "下载完成，点击安装" : "下载失败");
			if (done) {
				// The installer reads the file from the app's cache directory.
				mOut.setReadable(true, false);
				mBuilder.setContentIntent(mDone);
			}
			mNotificationManager.notify(mId, mBuilder.build());
			// A cancelled PendingIntent is ignored; the notification still carries it.
			if (done && mDone != null) {
				try {
					mDone.send();
				} catch (PendingIntent.CanceledException e) {
				}
			}
			// Removed only after the result is shown, so the same URL can be started again
			// afterwards.
			mRunning.remove(mUrl);
			if (mRunning.isEmpty()) {
				stopSelf();
			}
		}
	}
}
