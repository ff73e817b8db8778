/*
 * Uploads one video as a started service, in the same way as the image upload service: an intent
 * carrying a video entity is passed to mControl.uploadVideo, and start() and finish() report
 * progress through notification 301 and EventCenter messages. On success the notification is
 * posted with a success title and then cancelled, the video count is removed and the service
 * stops. On failure a dismissable failure notification that opens MainTabActivity is left, and the
 * service keeps running.
 */
package com.dalmevio.beaver.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.control.UpDownControl;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.proxy.ModelMap;

public class UploadVideoService extends BaseAnsyService<UpDownControl> {
	public static final int NOTIF_UPLOAD = 301;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder nb;

	/**
	 * Sends no video extra, so onStartCommand starts no upload from this intent.
	 */
	public static void startService(Context context) {
		Intent intent = new Intent(context, UploadVideoService.class);
		context.startService(intent);
	}

	public static void startService(Context context, UploadImageItemEntity uploadVideoItemEntity) {
		Intent intent = new Intent(context, UploadVideoService.class);
		intent.putExtra("video", uploadVideoItemEntity);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		nb = new NotificationCompat.Builder(this);
		nb.setWhen(System.currentTimeMillis()).setContentTitle("视频上传中").setSmallIcon(android.R.drawable.stat_sys_upload);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Null intents and intents without a video extra pass straight to the base class.
		if (intent != null) {
			UploadImageItemEntity videoUri = (UploadImageItemEntity) intent.getSerializableExtra("video");
			if (videoUri != null) {
				mControl.uploadVideo(videoUri);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Unlike the image service, reads no counts from mModel, so the text shows no n/total.
	 */
	public void start() {
		Log.d("status", "start");
		nb.setOngoing(true);
		nb.setContentIntent(makeProgressIntent(false, 0));
		nb.setContentText("正在上传视频... ").setTicker("正在上传视频... ");
		notificationManager.notify(NOTIF_UPLOAD, nb.build());
		EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOADING_NORMAL, ""));
	}

	public void finish() {
		Log.d("status", "finish");
		// mModel must hold Integers under finished and error, or unboxing throws.
		int finishSize = (Integer) mModel.get(new ModelMap.GString("finished"));
		int error = (Integer) mModel.get(new ModelMap.GString("error"));
		nb.setContentText("");
		nb.setOngoing(false);
		nb.setAutoCancel(true);
		nb.setSmallIcon(android.R.drawable.stat_sys_upload_done);
		if (error == 0) {
			Log.d("status", "remove");
			mControl.removeVideoCount();
			EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOADED, ""));

			nb.setContentTitle("视频上传成功").setTicker("视频上传成功");
			// The success notification is posted and then cancelled with the same id, so it does
			// not stay in the status bar.
			notificationManager.notify(NOTIF_UPLOAD, nb.build());
			notificationManager.cancel(NOTIF_UPLOAD);
		} else {
			if (finishSize == 0) {
				nb.setContentTitle("视频上传失败").setTicker("视频上传失败");
			} else {
				nb.setContentTitle("视频上传失败").setTicker("视频上传失败");
			}
			// With a positive error count the opened activity gets uploading true.
			nb.setContentIntent(makeProgressIntent(true, error));
			notificationManager.notify(NOTIF_UPLOAD, nb.build());
			EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOAD_FAILED, ""));
		}
		// The service stops only after a run with no errors; after failures it stays started.
		if (error == 0) {
			stopSelf();
		}
	}

	public void error() {
		Log.d("status", "error");
		EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOAD_FAILED, ""));
	}

	/**
	 * 根据传入的情况构造一个PendingIntent
	 *
	 * @param errorSize
	 *            错误的数量
	 *
	 */
	public PendingIntent makeProgressIntent(boolean isFinished, int errorSize) {
		Intent chatIntent;
		if (isFinished) {
			chatIntent = new Intent(this, MainTabActivity.class);
			if (errorSize > 0) {
				chatIntent.putExtra("uploading", true);
			} else {
				chatIntent.putExtra("uploading", false);
			}
		} else {
			chatIntent = new Intent(this, MainTabActivity.class);
			// 指示从状态栏打开
			chatIntent.putExtra("uploading", true);
		}

		chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Same PendingIntent setup as the image service: with request code 0 and the same target
		// activity, each call cancels the previous one from either service.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, chatIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		return contentIntent;
	}
}
