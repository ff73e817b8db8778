/*
 * Runs the image upload as a started service: onStartCommand passes either a supplied image list
 * or a plain start to the UpDownControl in mControl, and start() and finish() turn counts read
 * from mModel into a status-bar notification and an EventCenter message. A finish with no errors
 * cancels the notification and stops the service. A finish with failures leaves a dismissable
 * notification that opens MainTabActivity with "uploading" set, and the service keeps running.
 */
package com.dalmevio.beaver.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalmevio.beaver.activity.MainTabActivity;
import com.dalmevio.beaver.control.UpDownControl;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.proxy.ModelMap;

import java.util.ArrayList;

/**
 * 图片上传服务
 * 
 */
public class UpLoadImgService extends BaseAnsyService<UpDownControl> {

	/**
	 * Notification id: each notify with this id replaces the previous image-upload notification,
	 * and it differs from the video service's 301.
	 */
	public static final int NOTIF_UPLOAD = 300;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder nb;

	public static void startService(Context context) {
		Intent intent = new Intent(context, UpLoadImgService.class);
		context.startService(intent);
	}

	/**
	 * onStartCommand reads these extras back and uses the list only when from is "addGather".
	 */
	public static void startService(Context context, String from, ArrayList<UploadImageItemEntity> imagUris, String imageType) {
		Intent intent = new Intent(context, UpLoadImgService.class);
		intent.putExtra("from", from);
		intent.putExtra("images", imagUris);
		intent.putExtra("type", imageType);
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
		nb.setWhen(System.currentTimeMillis()).setContentTitle("照片上传中").setSmallIcon(android.R.drawable.stat_sys_upload);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or any other from value falls through to startWork(); an addGather intent
		// with a null or empty list starts nothing.
		if (intent != null && "addGather".equals(intent.getStringExtra("from"))) {
			// 带图片进来的
			ArrayList<UploadImageItemEntity> images = (ArrayList<UploadImageItemEntity>) intent.getSerializableExtra("images");
			if (images != null && images.size() > 0) {
				mControl.startHideWork(images, intent.getStringExtra("type"));
			}
		} else {
			mControl.startWork();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void start() {
		// mModel must hold Integers under finish and total here, or unboxing throws; the text
		// shows the next image, so finish 2 and total 5 give 3/5.
		int finish = (Integer) mModel.get(new ModelMap.GString("finish"));
		int progress = (Integer) mModel.get(new ModelMap.GString("progress"));
		int total = (Integer) mModel.get(new ModelMap.GString("total"));
		nb.setOngoing(true);
		nb.setContentIntent(makeProgressIntent(false, 0));
		nb.setContentText("正在上传照片... " + (finish + 1) + "/" + total).setTicker("正在上传照片... " + (finish + 1) + "/" + total);
		notificationManager.notify(NOTIF_UPLOAD, nb.build());
		EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOADING_NORMAL, ""));
	}

	public void finish() {
		// Reads the key finished, not finish, plus error; both must be Integers.
		int finishSize = (Integer) mModel.get(new ModelMap.GString("finished"));
		int error = (Integer) mModel.get(new ModelMap.GString("error"));
		nb.setContentText("");
		nb.setOngoing(false);
		nb.setAutoCancel(true);
		nb.setSmallIcon(android.R.drawable.stat_sys_upload_done);
		// With no errors the notification is removed and the service stops below; otherwise the
		// notification stays, not ongoing and auto-cancel, so one tap opens the app and dismisses
		// it.
		if (error == 0) {
			notificationManager.cancel(NOTIF_UPLOAD);
			mControl.removeCount();
			EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOADED, ""));
		} else {
			if (finishSize == 0) {
				nb.setContentTitle(error + "张房源照片全部上传失败").setTicker(error + "张房源照片全部上传失败");
			} else {
				// For example, finished 3 and error 2 give a title saying 3 done and 2 failed.
				nb.setContentTitle(finishSize + "张房源照片上传完成，" + error + "张失败").setTicker(finishSize + "张房源照片上传完成，" + error + "张失败");
			}
			nb.setContentIntent(makeProgressIntent(true, error));
			notificationManager.notify(NOTIF_UPLOAD, nb.build());
			EventCenter.getInstance().addMessage(new EventMessage(MessageType.UPLOAD_FAILED, ""));
		}
		if (error == 0) {
			stopSelf();
		}
	}

	public void error() {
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
		// The uploading extra is false only for a finished run with no errors.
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
		// Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier matching PendingIntent, so
		// the notification carries the latest extras. Extras are ignored when matching, so one
		// built the same way by UploadVideoService is cancelled too. CLEAR_TOP with SINGLE_TOP
		// reuses an existing MainTabActivity instead of stacking a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, chatIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		return contentIntent;
	}
}
