/*
 * Prepares and runs uploads from the local album: it picks up image and video lists for the picker
 * screens, queues images with server URLs, reports finished image batches, and sends a video to
 * the server in chunks. Each method runs as a background call and reports back through mModel
 * values and a named sendMessage event, except uploadImages and announceUploadFinished, which send
 * none. uploadImages adds entities to the ProgressCollectionManager obtained through getInstance
 * with the same classes that UpDownControl.startWork uses. uploadVideo drives the chunk loop from
 * the server's replies and ends with a success or failure callback.
 */
package com.dalmevio.beaver.control;

import android.util.Log;

import com.dalmevio.beaver.entity.AlbumHelper;
import com.dalmevio.beaver.entity.CategoryImageEntity;
import com.dalmevio.beaver.entity.ImageBucket;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.entity.VideoBucket;
import com.dalmevio.beaver.entity.VideoSignatureEntity;
import com.dalmevio.beaver.module.ProgressCollectionManager;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.SHA1;
import com.dalmevio.beaver.widget.ImageUpItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadControl extends BaseControl {

	public UploadControl(MessageProxy mMessageProxy) {
		super(mMessageProxy);
	}

	@AsynMethod
	public void uploadImages(String house_id, String type, ArrayList<UploadImageItemEntity> datalist) {
		// Queue that receives each element after its upload URL is set.
		ProgressCollectionManager<UploadImageItemEntity, ImageUpItem> pcM = ProgressCollectionManager.getInstance(UploadImageItemEntity.class, ImageUpItem.class);
		// The try wraps the whole loop, so a failure while fetching a URL stops queuing the
		// remaining elements.
		try {
			for (UploadImageItemEntity element : datalist) {
				String url = api.getUploadHouseImageURL();

				element.setUploadedURL(url);
				pcM.addElement(element);
			}
		} catch (Exception e) {
			dealWithException(e);
		}
	}

	@AsynMethod
	public void announceUploadFinished(String house_id, String type, ArrayList<UploadImageItemEntity> datalist) {
		try {
			api.announceUploadImageFinished(type, house_id, datalist);
		} catch (Exception e) {
			dealWithException(e);
		}
	}

	@AsynMethod
	public void getInitData(ArrayList<UploadImageItemEntity> selectedDatalist, String cate_name, int cate_position) {
		AlbumHelper helper = AlbumHelper.getHelper();
		HashMap<String, ImageBucket> imageList = helper.getImagesBucketList(true, selectedDatalist);
		// 判断相册是否为空
		if (imageList == null) {
			mModel.put(new ModelMap.GString("datalist"), null);
		} else {
			ImageBucket bucket = imageList.get(cate_name);
			if (bucket != null) {
				ArrayList<UploadImageItemEntity> dataList = (ArrayList<UploadImageItemEntity>) bucket.imageList;
				mModel.put(new ModelMap.GString("datalist"), dataList);
			} else {
				mModel.put(new ModelMap.GString("datalist"), null);
			}
		}
		// The category position and list are set on every path, so the callback always finds them.
		mModel.put(new ModelMap.GString("cate"), cate_position);
		ArrayList<CategoryImageEntity> categoryNameList = helper.getImageCategory(cate_name);
		mModel.put(new ModelMap.GString("category"), categoryNameList);
		sendMessage("getInitDataCallBack");
	}

	@AsynMethod
	public void getInitVideoData() {
		AlbumHelper helper = AlbumHelper.getHelper();
		VideoBucket bucket = helper.getVideosBucketList();
		if (bucket != null) {
			// The bucket's list is cast to ArrayList before it is stored.
			ArrayList<UploadImageItemEntity> videoList = (ArrayList<UploadImageItemEntity>) bucket.videoList;
			Log.d("videoList-size", videoList.size() + "");
			mModel.put(new ModelMap.GString("datalist"), videoList);
		} else {
			mModel.put(new ModelMap.GString("datalist"), null);
		}
		sendMessage("getInitVideoDataCallBack");
	}

	@AsynMethod
	public void uploadVideo(String localUrl) {
		try {
			// A null path skips the upload and still reaches the success callback below.
			if (localUrl != null) {
				try {
					System.out.println("starting...");
					String fileName = localUrl;
					String fileType = fileName.split("\\.")[fileName.split("\\.").length - 1];
					File videoFile = new File(fileName);
					long fileSize = videoFile.length();
					String fileSHA = SHA1.fileNameToSHA(fileName);
					String realFileName = videoFile.getName();

					// The first chunk is at most 512 KiB, e.g. a 3 MiB file starts with 524288
					// bytes; later chunks may be up to 50 MiB.
					long mdataSize = 512 * 1024;
					long maxDataSize = 50 * 1024 * 1024;
					long dataSize = fileSize > mdataSize ? mdataSize : fileSize;
					long offSet = 0;
					long remainderSize = fileSize;

					// One signature is fetched before the loop, named by the file name up to its
					// first dot, and replaced only after a partial-upload reply.
					VideoSignatureEntity videoSignatureEntity = api.getSignature(realFileName.split("\\.")[0], fileSHA, fileSize + "", dataSize + "", fileType, realFileName, offSet + "",
							(System.currentTimeMillis() / 1000) + "", (new Random()).nextInt(Integer.MAX_VALUE) + "");

					while (remainderSize > 0) {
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
								new BasicNameValuePair("isScreenshot", videoSignatureEntity.getIsScreenshot()+""),
								new BasicNameValuePair("isTranscode", videoSignatureEntity.getIsTranscode()+""),
								new BasicNameValuePair("isWatermark", videoSignatureEntity.getIsWatermark()+""),
								new BasicNameValuePair("RequestClient", videoSignatureEntity.getRequestClient()) };

						String result = api.uploadVideoFile(params, fileName, videoSignatureEntity);

						Log.d("result", result);
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");

						switch (code) {
						case -3002:
							// On -3002 the loop repeats with the same signature and parameters,
							// since offset and size stay unchanged.
							continue;
						case 0:
							break;
						// Any other code ends the upload as an error.
						default:
							throw new Exception("Video upload failed with code " + code);
						}
						int flag = jsonObject.getInt("flag");
						// flag 1 ends the loop; the fileId is only printed.
						if (flag == 1) {
							String fileId = jsonObject.getString("fileId");

							System.out.println(fileId);
							break;
						} else {
							// Example: after the first 524288 bytes of a 3 MiB file the remainder
							// is 2621440, under the 50 MiB cap, so that whole remainder becomes
							// the next chunk.
							offSet = Integer.parseInt(jsonObject.getString("offset"));
							remainderSize = fileSize - offSet;
							if (maxDataSize < remainderSize) {
								dataSize = maxDataSize;
							} else {
								dataSize = (int) remainderSize;
							}
							videoSignatureEntity = api.getSignature(realFileName.split("\\.")[0], fileSHA, fileSize + "", dataSize + "", fileType, realFileName, offSet + "",
									(System.currentTimeMillis() / 1000) + "", (new Random()).nextInt(Integer.MAX_VALUE) + "");
						}

					}
				} catch (Exception e) {
					// The inner catch sends the failure callback and returns, so the success
					// callback is not sent after a failed upload.
					dealWithException(e);
					System.out.println("error...");
					sendMessage("uploadVideoFailedCallback");
					return;
				}
			}
			System.out.println("end...");
			sendMessage("uploadVideoSuccessCallback");

		} catch (Exception e) {
			// Catches failures thrown outside the inner try, such as from sending the success
			// message, and reports them as a failed upload.
			dealWithException(e);
			sendMessage("uploadVideoFailedCallback");
		}
	}
}
