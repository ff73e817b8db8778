/*
 * Uploads queued house images and chunked videos on background calls, reporting progress to a
 * listener through mModel values and sendMessage events. startWork drains the image queue;
 * uploadVideo sends one video in server-driven chunks and records the result in the video queue.
 * Each queue is created lazily on first use and shared by later calls through the fields, and
 * removeCount, removeVideoCount and onDestroy empty them. Both upload paths publish counts and
 * send "start", then "error" on a failure, and end with a "finish" event.
 */
package com.dalmevio.beaver.control;

import android.util.Log;

import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.entity.VideoSignatureEntity;
import com.dalmevio.beaver.module.ProgressCollectionManager;
import com.dalmevio.beaver.module.ProgressesBuilder;
import com.dalmevio.beaver.module.video.ProgressVideoCollectionManager;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.SHA1;
import com.dalmevio.beaver.widget.ImageUpItem;
import com.nostra13.universalimageloader.utils.L;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpDownControl extends BaseControl {

	/**
	 * Image queue drained by startWork; it stays null until the first startWork call, so the
	 * clearing methods check for null.
	 */
	private ProgressCollectionManager<UploadImageItemEntity, ImageUpItem> mCollection;
	/**
	 * Video queue, created on the first uploadVideo call with a non-null argument.
	 */
	private ProgressVideoCollectionManager<UploadImageItemEntity, ImageUpItem> videoCollection;

	public UpDownControl(MessageProxy mMessageProxyKey) {
		super(mMessageProxyKey);
	}

	@AsynMethod
	public void startHideWork(ArrayList<UploadImageItemEntity> collection, String cate) {
		// The try wraps the whole loop, so the first failing element stops the remaining ones and
		// the error is only logged; each image path is turned into a URL that is then reported
		// with that element's house id.
		try {
			for (UploadImageItemEntity element : collection) {
				String result = api.getUploadImageStaticURL("temp", cate, element.getImagePath());
				api.uploadPublishFinish(element.getHouse_id(), result);
			}
		} catch (Exception e) {
			L.e(e);
		}
	}

	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void startWork() {
		if (mCollection == null) {
			mCollection = ProgressCollectionManager.getInstance(UploadImageItemEntity.class, ImageUpItem.class);
		}

		// Each pass takes the next builder, publishes the current counts, then runs the upload
		// steps; a failure is handled per item so the loop goes on with the next one.
		while (!mCollection.isEmpty()) {
			ProgressesBuilder<UploadImageItemEntity, ImageUpItem> action = mCollection.getNextProgressesBuilder();
			try {

				// Counts are set before "start" so the listener reads the totals as they stood
				// before this item.
				mModel.put(new ModelMap.GString("fail"), Integer.valueOf(mCollection.getErrorSize()));
				mModel.put(new ModelMap.GString("finish"), Integer.valueOf(mCollection.getFinishSize()));
				mModel.put(new ModelMap.GString("progress"), Integer.valueOf(mCollection.getProgressSize()));
				mModel.put(new ModelMap.GString("total"), Integer.valueOf(mCollection.getTotalSize()));

				sendMessage("start");

				// The steps run in order: fetch an upload URL, send the image, mark the upload
				// stage done, keep the returned path on the entity, report it to the server, then
				// move the builder to the finished set.
				String url = api.getUploadUrl("house", mCollection.getHttpRequestMap(), action);
				String urlPath = api.uploadImage(url, mCollection.getHttpRequestMap(), action);
				action.finishUp();
				action.getEntity().setUploadedURL(urlPath);
				api.uploadImageFinish(urlPath, mCollection.getHttpRequestMap(), action);
				action.finish();
				mCollection.addFinish(action);
				Logger.i("上传 " + urlPath);
			} catch (Exception e) {
				L.e(e);
				// A builder still in progress is marked failed and counted; otherwise it is
				// cancelled and the loop goes on without publishing an error or sending "error".
				if (mCollection.isInProgress(action)) {
					action.error();
					mCollection.addError(action);
				} else {
					action.cancel();
					continue;
				}

				mModel.put(new ModelMap.GString("error"), Integer.valueOf(mCollection.getErrorSize()));
				sendMessage("error");
			}
		}
		// Reached once the queue reports empty, with the final finished and error counts for the
		// whole run.
		Logger.i("上传完毕");
		mModel.put(new ModelMap.GString("finished"), Integer.valueOf(mCollection.getFinishSize()));
		mModel.put(new ModelMap.GString("error"), Integer.valueOf(mCollection.getErrorSize()));
		sendMessage("finish");
	}

	@AsynMethod
	public void removeCount() {
		if (mCollection != null) {
			mCollection.clearAll();
		}
	}

	@Override
	public void onDestroy() {
		// Both queues are emptied before the base class tears down.
		if (mCollection != null) {
			mCollection.clearAll();
		}
		if (videoCollection != null) {
			videoCollection.clearAll();
		}
		super.onDestroy();
	}

	@AsynMethod
	public void removeVideoCount() {
		if (videoCollection != null) {
			videoCollection.clearAll();
		}
	}

	/**
	 * 上传视频
	 */
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void uploadVideo(UploadImageItemEntity action) {
		// A null argument returns at once, so no "start" or "finish" event is sent.
		if (action == null) {
			return;
		}
		if (videoCollection == null) {
			videoCollection = ProgressVideoCollectionManager.getInstance(UploadImageItemEntity.class, ImageUpItem.class);
		}
		// The progress builder comes from the video queue, not from the argument; the argument
		// only supplies the file path and house id.
		ProgressesBuilder<UploadImageItemEntity, ImageUpItem> builder = videoCollection.getNextProgressesBuilder();
		try {

			mModel.put(new ModelMap.GString("fail"), videoCollection.getErrorSize());
			mModel.put(new ModelMap.GString("finish"), videoCollection.getFinishSize());
			mModel.put(new ModelMap.GString("progress"), videoCollection.getProgressSize());
			mModel.put(new ModelMap.GString("total"), videoCollection.getTotalSize());

			sendMessage("start");

			String fileName = action.getVideoPath();
			// The file type is the text after the last dot, e.g. "clip.mp4" gives "mp4"; a name
			// with no dot gives the whole path.
			String fileType = fileName.split("\\.")[fileName.split("\\.").length - 1];
			File videoFile = new File(fileName);
			long fileSize = videoFile.length();
			String fileSHA = SHA1.fileNameToSHA(fileName);
			String realFileName = videoFile.getName();

			// The first chunk may be up to 536870912 bytes (512 MiB); later chunks are capped at 5
			// MiB.
			long mdataSize = 536870912;
			long maxDataSize = 5 * 1024 * 1024;
			// A 12 MiB file is sent whole in the first request, since it is below the first-chunk
			// cap.
			long dataSize = fileSize > mdataSize ? mdataSize : fileSize;
			long offSet = 0;
			long remainderSize = fileSize;

			while (remainderSize > 0) {
				Log.d("status", "THIS TIME:" + dataSize + "/" + fileSize);
				// A new signature is requested for every chunk, with the current offset and size,
				// a timestamp in seconds and a random nonce.
				VideoSignatureEntity videoSignatureEntity = api.getSignature(action.getHouse_id(), fileSHA, fileSize
						+ "", dataSize + "", fileType, realFileName, offSet + "",
						(System.currentTimeMillis() / 1000) + "", (new Random()).nextInt(Integer.MAX_VALUE) + "");

				if (videoSignatureEntity != null) {
					BasicNameValuePair[] params = {
							new BasicNameValuePair("Action", videoSignatureEntity.getAction()),
							new BasicNameValuePair("fileSha", videoSignatureEntity.getFileSha()),
							new BasicNameValuePair("fileType", videoSignatureEntity.getFileType()),
							new BasicNameValuePair("fileSize", videoSignatureEntity.getFileSize()),
							new BasicNameValuePair("dataSize", videoSignatureEntity.getDataSize()),
							new BasicNameValuePair("offset", videoSignatureEntity.getOffset()),
							new BasicNameValuePair("Region", videoSignatureEntity.getRegion()),
							new BasicNameValuePair("Timestamp", videoSignatureEntity.getTimestamp()),
							new BasicNameValuePair("Nonce", videoSignatureEntity.getNonce()),
							new BasicNameValuePair("SecretId", videoSignatureEntity.getSecretId()),
							new BasicNameValuePair("Signature", videoSignatureEntity.getSignature()),
							new BasicNameValuePair("fileName", videoSignatureEntity.getFileName()),
							new BasicNameValuePair("name", videoSignatureEntity.getName()),
							new BasicNameValuePair("isScreenshot", videoSignatureEntity.getIsScreenshot() + ""),
							new BasicNameValuePair("isTranscode", videoSignatureEntity.getIsTranscode() + ""),
							new BasicNameValuePair("isWatermark", videoSignatureEntity.getIsWatermark() + ""),
							new BasicNameValuePair("RequestClient", videoSignatureEntity.getRequestClient()),
							new BasicNameValuePair("classId", videoSignatureEntity.getClassId()) };

					String result = api.uploadVideoFile(params, fileName, videoSignatureEntity);

					Log.d("result", result);
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");

					// break in case 0 leaves only the switch; the flag check below then decides
					// whether the upload is complete.
					switch (code) {
					case -3002:
						// On -3002 the upload restarts from offset 0 with the first-chunk size;
						// remainderSize is left unchanged, so the loop keeps running.
						offSet = 0;
						dataSize = fileSize > mdataSize ? mdataSize : fileSize;
						continue;
					case 0:
						break;
					// Any other code ends the upload as an error.
					default:
						throw new Exception("Video upload failed with code " + code);
					}

					int flag = jsonObject.getInt("flag");
					// flag 1 means the server holds the whole file: the builder moves to finished
					// and the returned fileId is reported with the house id and the stored
					// "init_number" value.
					if (flag == 1) {
						String fileId = jsonObject.getString("fileId");

						Log.d("status", "success");
						builder.finishUp();
						SharePreferenceWrap wrap = new SharePreferenceWrap();
						api.uploadVideoFinish(fileId, action.getHouse_id(),
								wrap.getString("init_number", ""));

						builder.finish();
						videoCollection.addFinish(builder);
						// This break leaves the while loop, not just the if.
						break;
					} else {
						// The server's offset sets the next chunk, e.g. a 12 MiB file at offset 4
						// MiB leaves 8 MiB, so the next chunk is 5 MiB.
						offSet = Integer.parseInt(jsonObject.getString("offset"));
						remainderSize = fileSize - offSet;
						Log.d("status", "remainderSize：" + remainderSize);
						if (maxDataSize < remainderSize) {
							dataSize = maxDataSize;
						} else {
							// This branch runs only when the remainder is at most 5 MiB, so the
							// cast to int keeps its value.
							dataSize = (int) remainderSize;
						}
						Log.d("status", "goon");
					}

				} else {
					// A null signature ends the upload as an error.
					throw new Exception("No video signature");
				}

			}

		} catch (Exception e) {
			L.e(e);
			// A failed builder still in progress is counted as an error and "error" is sent;
			// otherwise it is only cancelled.
			if (videoCollection.isInProgress(builder)) {
				builder.error();
				videoCollection.addError(builder);
				mModel.put(new ModelMap.GString("error"), videoCollection.getErrorSize());
				sendMessage("error");
			} else {
				builder.cancel();
			}
		}

		// Reached after success and after a caught failure alike, so "finish" is sent either way.
		Log.d("status", "before-finish");

		mModel.put(new ModelMap.GString("finished"), videoCollection.getFinishSize());
		mModel.put(new ModelMap.GString("error"), videoCollection.getErrorSize());
		sendMessage("finish");
	}

}
