/*
 * Sends share content from an Activity to SMS, email, QQ, WeChat, Sina Weibo, Tencent Weibo and
 * RecentContactsActivity. Content is either a keyed share link or a NewHouseShareEntity. Most
 * keyed methods first settle mKey: they take the caller's key, or make a new one from user_id and
 * the current time when it is null, and build the link with StringUtils.getShareUrl. Weibo shares
 * use a stored token when there is one and otherwise start SSO or web authorization, whose async
 * listeners then open WeiboActivity or WeiboPreviewActivity. Sina SSO and QQ results arrive only
 * if the host activity forwards onActivityResult to onSinaAuthorizeCallback and onQQBack.
 */
package com.dalmevio.beaver.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.activity.RecentContactsActivity;
import com.dalmevio.beaver.activity.WeiboActivity;
import com.dalmevio.beaver.activity.WeiboPreviewActivity;
import com.dalmevio.beaver.entity.NewHouseShareEntity;
import com.dalmevio.beaver.util.AccessTokenKeeper;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.RecommendCollection;
import com.dalmevio.im.utils.KFPictureUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.util.SharePersistent;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * Each instance is bound to one Activity, which starts every target screen and gets request codes
 * 1000 (SMS), 1001 (email) and 1009 (Tencent Weibo web authorization) back in onActivityResult.
 */
public class ShareManager {

	private Tencent mTencent;
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	private Activity mContext;
	private IWXAPI mWeixinAPI;
	/**
	 * mId, mKey, mType and mContent hold a pending Sina share, because authorization finishes
	 * later in a callback and sendWeiBoMessage reads them from here.
	 */
	private String mId;
	/**
	 * Last share key set by any keyed share method or by createNewKey; getKey returns whatever the
	 * most recent call left, which may be null before any share.
	 */
	private String mKey;
	private String mType;
	private String mContent;
	/**
	 * Sina token, either read from AccessTokenKeeper or built from the auth result in a listener.
	 */
	private Oauth2AccessToken mSinaWeiboToken;
	private SharePreferenceWrap sPreferenceWrap;
	/**
	 * SHARE_FROM_SINAWEIBO and SHARE_FROM_TENCENTWEIBO are sent as the "from" extra so
	 * WeiboPreviewActivity can tell which Weibo it posts to.
	 */
	public static final int SHARE_FROM_SINAWEIBO = 20;
	public static final int SHARE_FROM_TENCENTWEIBO = 21;

	public String getKey() {
		return mKey;
	}

	/**
	 * Takes characters 8 to 15 of the md5 of user_id plus the current millisecond time, an
	 * eight-character key. The time part makes two calls in different milliseconds give different
	 * keys even when user_id is empty.
	 */
	public String createNewKey() {
		mKey = StringUtils.md5(
				sPreferenceWrap.getString("user_id", "")
						+ System.currentTimeMillis()).substring(8, 16);
		return mKey;
	}

	/**
	 * Uses the IWXAPI passed in, so WeChat calls go through the caller's instance; the QQ client
	 * is always created here.
	 */
	public ShareManager(Activity context, IWXAPI wxapi) {
		mContext = context;
		mWeixinAPI = wxapi;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				context.getApplicationContext());
		sPreferenceWrap = new SharePreferenceWrap();
	}

	public ShareManager(Activity context) {
		mContext = context;
		// Creates its own IWXAPI for the WeChat share methods.
		mWeixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				context.getApplicationContext());
		sPreferenceWrap = new SharePreferenceWrap();
	}

	public void shareToMessage(String value, String key, String url) {

		// Null key means a new key is made the same way as createNewKey; it is only stored in
		// mKey, because the SMS intent carries value and url only.
		if (key == null) {
			mKey = StringUtils
					.md5(sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis())
					.substring(8, 16);
		} else {
			mKey = key;
		}
		try {
			// First tries the MMS/SMS composer by MIME type with url as the recipient address. If
			// starting it throws, for example when no activity matches, the catch sends the same
			// body through an smsto: URI instead.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("address", url);
			it.putExtra("sms_body", value);
			it.setType("vnd.android-dir/mms-sms");
			mContext.startActivityForResult(it, 1000);
		} catch (Exception e) {
			Uri smsToUri = Uri.parse("smsto:" + url);
			Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
			it.putExtra("sms_body", value);
			mContext.startActivityForResult(it, 1000);
		}
	}

	/**
	 * The link sent to QQ is built from the settled key, so the same key gives the same targetUrl.
	 * req_type 1 and the bundle keys are those read by Tencent.shareToQQ.
	 */
	public void shareToQQ(String title, String text, String key, String imgUrl) {
		if (key == null) {
			mKey = StringUtils
					.md5(sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis())
					.substring(8, 16);
		} else {
			mKey = key;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("targetUrl",
				StringUtils.getShareUrl(mKey));
		bundle.putString("summary", text);
		bundle.putString("appName", "share");
		bundle.putString("imageUrl", imgUrl);
		// Cancel and complete do nothing and errors are only printed. The result reaches this
		// listener only when the activity passes it to onQQBack.
		mTencent.shareToQQ(mContext, bundle, new IUiListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onComplete(Object arg0) {

			}

			@Override
			public void onError(UiError e) {
				System.out.println("QQ onError" + e.errorDetail + " error:"
						+ e.errorMessage);
			}
		});
	}

	/**
	 * The key is settled into mKey, but the mail body is only the content passed in; the chooser
	 * lets the user pick a mail app, with result code 1001.
	 */
	public void shareToEmail(String title, String content, String key) {
		if (key == null) {
			mKey = StringUtils
					.md5(sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis())
					.substring(8, 16);
		} else {
			mKey = key;
		}
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		email.putExtra(android.content.Intent.EXTRA_TEXT, content);
		mContext.startActivityForResult(
				Intent.createChooser(email, "选择发送邮件的程序"), 1001);
	}

	/**
	 * Passes the whole RecommendCollection as a Serializable extra "obj". The settled key is kept
	 * in mKey only.
	 */
	public void shareToInner(RecommendCollection collection, String key) {
		if (key == null) {
			mKey = StringUtils
					.md5(sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis())
					.substring(8, 16);
		} else {
			mKey = key;
		}
		Intent intent = new Intent(mContext, RecentContactsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj", collection);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Key, id, type and content are captured by the anonymous listener below, so they must stay as
	 * passed until authorization finishes. This method does not change mKey.
	 */
	public void shareToTengXun(String id, String type, String content,
			String key) {
		boolean isAuth = false;
		SharePersistent sharePersistent = SharePersistent.getInstance();
		String accessToken = sharePersistent.get(mContext, "ACCESS_TOKEN");
		// A stored token counts only if it has not expired. EXPIRES_IN and AUTHORIZETIME are both
		// in seconds, so with AUTHORIZETIME 1000 and EXPIRES_IN 7200 the token is used while the
		// current second is below 8200.
		if (accessToken != null && !"".equals(accessToken)) {
			long expiresTime = Long.valueOf(sharePersistent.get(mContext,
					"EXPIRES_IN"));
			long authorizaTime = Long.valueOf(sharePersistent.get(mContext,
					"AUTHORIZETIME"));
			if ((expiresTime + authorizaTime) > (System.currentTimeMillis() / 1000)) {
				isAuth = true;
				Intent intent = new Intent(mContext, WeiboActivity.class);
				intent.putExtra("title",
						mContext.getString(R.string.share_tengxun_title));
				Bundle bundle = new Bundle();
				bundle.putString("share_from", "qq");
				bundle.putString("token", sharePersistent.get(mContext,
						"ACCESS_TOKEN"));
				bundle.putString("open_id", sharePersistent.get(mContext,
						"OPEN_ID"));
				bundle.putString("key", key);
				bundle.putString("id", id);
				bundle.putString("rent_type", type);
				bundle.putString("content", content);
				intent.putExtra("weibo_data", bundle);
				mContext.startActivity(intent);
			}
		}

		// Reached when there is no token or it has expired. SSO authorization is registered with
		// the config's APP_KEY and secret and then started by AuthHelper.auth.
		if (!isAuth) {
			AuthHelper.register(
					mContext,
					Long.valueOf(Util.getConfig().getProperty("APP_KEY")),
					Util.getConfig().getProperty("APP_KEY_SEC"),
					new OnAuthListener() {

						// Without the client app installed, the SSO helper is dropped and the web
						// Authorize screen is started for result 1009 instead.
						@Override
						public void onWeiBoNotInstalled() {
							AuthHelper.unregister(mContext);
							Intent intent = new Intent(mContext,
									Authorize.class);
							mContext.startActivityForResult(intent, 1009);
						}

						@Override
						public void onWeiboVersionMisMatch() {
							Toast.makeText(mContext, "onWeiboVersionMisMatch",
									Toast.LENGTH_SHORT).show();

							AuthHelper.unregister(mContext);
							Intent intent = new Intent(mContext,
									Authorize.class);
							mContext.startActivityForResult(intent, 1009);
						}

						@Override
						public void onAuthPassed(String name,
								WeiboToken token) {

							// Saves the token with AUTHORIZETIME as the current second, the same
							// values the expiry check above reads on the next share, then opens
							// WeiboActivity as the stored-token path does.
							Util.saveSharePersistent(mContext, "ACCESS_TOKEN",
									token.accessToken);
							Util.saveSharePersistent(mContext, "EXPIRES_IN",
									String.valueOf(token.expiresIn));
							Util.saveSharePersistent(mContext, "OPEN_ID",
									token.openID);
							Util.saveSharePersistent(mContext, "REFRESH_TOKEN",
									"");
							Util.saveSharePersistent(mContext, "CLIENT_ID",
									Util.getConfig().getProperty("APP_KEY"));
							Util.saveSharePersistent(mContext, "AUTHORIZETIME",
									String.valueOf(System.currentTimeMillis() / 1000));

							Intent intent = new Intent(mContext,
									WeiboActivity.class);
							intent.putExtra("title", mContext
									.getString(R.string.share_tengxun_title));
							Bundle bundle = new Bundle();
							bundle.putString("share_from", "qq");
							bundle.putString("token", token.accessToken);
							bundle.putString("open_id", token.openID);
							bundle.putString("key", key);
							bundle.putString("id", id);
							bundle.putString("rent_type", type);
							bundle.putString("content", content);
							intent.putExtra("weibo_data", bundle);
							mContext.startActivity(intent);
						}

						@Override
						public void onAuthFail(int result, String err) {
							Toast.makeText(mContext,
									"result : " + result, Toast.LENGTH_SHORT)
									.show();

							AuthHelper.unregister(mContext);
						}
					});

			AuthHelper.auth(mContext, "");
		}

	}

	/**
	 * 分享到微信
	 * 
	 * @param isTimeline
	 *            是否分享到朋友圈
	 */
	public void shareToWXin(String title, String text, boolean isTimeline,
			String mkey, String bitmapurl) {
		// A null or empty URL shares without an image, which makes shareToWeixin use the default
		// drawable as thumbnail.
		if (bitmapurl == null || bitmapurl.equals("")) {
			shareToWeixin(title, text, isTimeline, mkey, null);
		} else {
			// The image is loaded synchronously on the AsyncTask's background thread while a
			// progress dialog blocks the screen; the share itself runs in onPostExecute on the
			// main thread.
			AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
				private ProgressDialog mProgressDialog;

				protected void onPreExecute() {
					mProgressDialog = ProgressDialog.show(mContext, null, "请稍候");
				};

				protected Bitmap doInBackground(String... params) {
					return ImageLoader.getInstance().loadImageSync(params[0]);
				};

				// The dialog is dismissed before sharing. If loading gave no bitmap, result is
				// null and the Bitmap overload falls back to the default thumbnail.
				protected void onPostExecute(Bitmap result) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					shareToWeixin(title, text, isTimeline, mkey, result);
				};

			};
			task.execute(bitmapurl);
		}
	}

	/**
	 * Overload for callers that already hold a bitmap; it goes straight to shareToWeixin with no
	 * loading step.
	 */
	public void shareToWXin(String title, String text, boolean isTimeline,
			String mkey, Bitmap bitmap) {
		shareToWeixin(title, text, isTimeline, mkey, bitmap);
	}

	/**
	 * Resource-ID variant: the decoded drawable is set as thumbnail as is, with no scaling or
	 * compression step, and the title is used unchanged in both scenes.
	 */
	public void shareToWeixin(String title, String text, boolean isTimeline,
			String mkey, int imgresid) {

		if (mkey == null) {
			mKey = StringUtils
					.md5(sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis())
					.substring(8, 16);
		} else {
			mKey = mkey;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.mediaObject = webpage;
		webpage.webpageUrl = StringUtils.getShareUrl(mKey);
		msg.title = title;
		// limitString keeps the description below 1024 bytes in the platform's default charset.
		msg.description = limitString(text, 1024);

		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
				imgresid); // 缩略图
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// isTimeline picks the moments feed; false sends to a chat session.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		mWeixinAPI.sendReq(req);
	}

	public void shareToWeixin(String title, String text, boolean isTimeline,
			String mkey, Bitmap bt) {
		if (mkey == null) {
			mKey = StringUtils
					.md5(sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis())
					.substring(8, 16);
		} else {
			mKey = mkey;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.mediaObject = webpage;
		webpage.webpageUrl = StringUtils.getShareUrl(mKey);
		// For the timeline the title and text are joined into one string used as both title and
		// description. Title "A" with text "B" gives "A: B" in both fields.
		if (isTimeline) {
			String contents = title + ": " + text;
			contents = limitString(contents, 1024);
			msg.title = contents;
			msg.description = contents;
		} else {
			msg.title = title;
			msg.description = limitString(text, 1024);
		}

		Bitmap thumb = null;
		// A supplied bitmap is scaled to 150 by 150 pixels, ignoring its aspect ratio; without
		// one, R.drawable.default_img is decoded.
		if (bt != null) {
			thumb = Bitmap.createScaledBitmap(bt, 150, 150, true);
		} else {
			thumb = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_img); // 缩略图
		}
		// Both kinds of thumbnail go through KFPictureUtil.compressImage with 32 before
		// bmpToByteArray turns them into thumbData bytes.
		thumb = KFPictureUtil.compressImage(thumb, 32);
		msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		mWeixinAPI.sendReq(req);
	}

	// Trims the text two characters at a time until it fits under byteLength bytes
	private String limitString(String text, int byteLength) {
		// text must not be null. Because the loop runs while length is 1024 or more, the result is
		// always strictly shorter. A 1030-byte ASCII text goes 1030, 1028, 1026, 1024, then stops
		// at 1022.
		byte[] bytes = text.getBytes();
		while (bytes.length >= byteLength) {
			text = text.substring(0, text.length() - 2);
			bytes = text.getBytes();
		}
		// Rebuilds the string from the trimmed bytes with the default charset, so the returned
		// text is exactly the last measured bytes.
		return new String(bytes);
	}

	/**
	 * The arguments go into fields first, because sendWeiBoMessage may only run later from
	 * AuthDialogListener. A null key is left for sendWeiBoMessage to replace.
	 */
	public void shareToSinaWeibo(String id, String type, String content,
			String key) {
		mContent = content;
		mId = id;
		mType = type;
		mKey = key;
		mWeiboAuth = new WeiboAuth(mContext, "YOUR_SINA_APP_KEY",
				"http://www.share.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSinaWeiboToken = AccessTokenKeeper.readAccessToken(mContext);
		// A valid saved token skips authorization and opens the compose screen at once.
		if (mSinaWeiboToken.isSessionValid()) {
			sendWeiBoMessage();
			return;
		}
		// 否则进行新的授权
		authorizeSinaWeibo(new AuthDialogListener());
	}

	/**
	 * Tries SSO through the Weibo client. If building or starting the handler throws, the same
	 * listener goes through WeiboAuth's web flow instead.
	 */
	private void authorizeSinaWeibo(WeiboAuthListener listener) {
		try {
			mSsoHandler = new SsoHandler(mContext, mWeiboAuth);
			mSsoHandler.authorize(listener);
		} catch (Exception e) {
			mWeiboAuth.anthorize(listener);
		}

	}

	/**
	 * Must be called from the host activity's onActivityResult so the SSO result reaches the
	 * listener. It does nothing when SSO was never started.
	 */
	public void onSinaAuthorizeCallback(int requestCode, int resultCode,
			Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onQQBack(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Handles Sina authorization for shareToSinaWeibo. Only a valid token is saved and used; an
	 * invalid one and a cancel both leave the share unsent without a message.
	 */
	private class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// Builds the token from the access_token and expires_in entries of the result bundle.
			mSinaWeiboToken = new Oauth2AccessToken(token, expires_in);
			if (mSinaWeiboToken.isSessionValid()) {
				// The token is saved before sendWeiBoMessage runs, because that method reads it
				// back from AccessTokenKeeper and not from mSinaWeiboToken.
				AccessTokenKeeper.keepAccessToken(mContext, mSinaWeiboToken);
				sendWeiBoMessage();
				TipTool.onCreateToastDialog(mContext, "授权成功");
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
			TipTool.onCreateToastDialog(mContext, "授权失败");
		}
	}

	private void sendWeiBoMessage() {

		// Makes a key only if shareToSinaWeibo got null; a caller's key is kept.
		if (mKey == null) {
			mKey = StringUtils.md5(
					sPreferenceWrap.getString("user_id", "")
							+ System.currentTimeMillis()).substring(8, 16);
		}
		Intent intent = new Intent(mContext, WeiboActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("share_from", "sina");
		bundle.putString("key", mKey);
		bundle.putString("id", mId);
		// Sina needs no open ID, so an empty one is sent in the same bundle layout the Tencent
		// path uses.
		bundle.putString("open_id", "");
		bundle.putString("token",
				AccessTokenKeeper.readAccessToken(mContext).getToken());
		bundle.putString("rent_type", mType);
		bundle.putString("content", mContent);
		intent.putExtra("weibo_data", bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Builds a per-request ID such as "webpage12345" when the time is 12345 ms; with null type it
	 * is the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Same composer-then-smsto fallback as shareToMessage, with the body from
	 * entity.createMessage().
	 */
	public void shareNewHouseToMessage(NewHouseShareEntity entity, String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("address", url);
			it.putExtra("sms_body", entity.createMessage());
			it.setType("vnd.android-dir/mms-sms");
			mContext.startActivityForResult(it, 1000);
		} catch (Exception e) {
			Uri smsToUri = Uri.parse("smsto:" + url);
			Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
			it.putExtra("sms_body", entity.createMessage());
			mContext.startActivityForResult(it, 1000);
		}
	}

	/**
	 * Subject and body both come from the entity; the chooser result returns with code 1001.
	 */
	public void shareNewHouseToEmail(NewHouseShareEntity entity) {
		 Intent email = new
		 Intent(android.content.Intent.ACTION_SEND);
		 email.setType("message/rfc822");
		 email.putExtra(android.content.Intent.EXTRA_SUBJECT,
		 entity.createEmailTilte());
		 email.putExtra(android.content.Intent.EXTRA_TEXT,
		 entity.createEmail());
		 mContext.startActivityForResult(Intent.createChooser(email, "选择发送邮件的程序"),
		 1001);
	}

	/**
	 * Links to the entity's project URL instead of a keyed share URL and sends an empty image URL.
	 * The listener only prints errors.
	 */
	public void shareNewHouseToQQ(NewHouseShareEntity entity) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", "新房分享");
		bundle.putString("targetUrl",
				entity.getProject_url());
		bundle.putString("summary", entity.createMessage());
		bundle.putString("appName", "share");
		bundle.putString("imageUrl", "");
		mTencent.shareToQQ(mContext, bundle, new IUiListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onComplete(Object arg0) {

			}

			@Override
			public void onError(UiError e) {
				System.out.println("QQ onError" + e.errorDetail + " error:"
						+ e.errorMessage);
			}
		});
	}

	/**
	 * Both branches set the same title and description; isTimeline only changes req.scene. The
	 * thumbnail is always default_img.
	 */
	public void shareNewHouseToWXin(NewHouseShareEntity entity,
			boolean isTimeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.mediaObject = webpage;
		webpage.webpageUrl = entity.getProject_url();
		if (isTimeline) {
			String contents = limitString(entity.createWeixinMessage(), 1024);
			msg.title = "新盘分享";
			msg.description = contents;
		} else {
			msg.title = "新盘分享";
			msg.description = limitString(entity.createWeixinMessage(), 1024);
		}

		Bitmap thumb = null;
		thumb = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_img); // 缩略图
		thumb = KFPictureUtil.compressImage(thumb, 32);
		msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		mWeixinAPI.sendReq(req);

	}

	/**
	 * A valid token opens WeiboPreviewActivity with the Sina "from" code and the entity's Weibo
	 * text. Otherwise authorization starts with a listener that keeps the entity.
	 */
	public void shareNewHouseToSinaWeibo(NewHouseShareEntity entity) {
		mWeiboAuth = new WeiboAuth(mContext, "YOUR_SINA_APP_KEY",
				"http://www.share.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSinaWeiboToken = AccessTokenKeeper.readAccessToken(mContext);
		if (mSinaWeiboToken.isSessionValid()) {
			Intent intent = new Intent(mContext, WeiboPreviewActivity.class);
			intent.putExtra("from", SHARE_FROM_SINAWEIBO);
			intent.putExtra("title",
					mContext.getString(R.string.share_xinlang_title));
			intent.putExtra("message", entity.createWeibo());
			mContext.startActivity(intent);
			return;
		}
		// 否则进行新的授权
		authorizeSinaWeibo(new NewHouseAuthDialogListener(entity));
	}

	/**
	 * Holds the entity so its Weibo text can still be built when authorization finishes
	 * asynchronously.
	 */
	private class NewHouseAuthDialogListener implements WeiboAuthListener {

		private NewHouseShareEntity entity;

		public NewHouseAuthDialogListener(NewHouseShareEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// On a valid token it saves the token and opens the preview with title and message
			// only.
			mSinaWeiboToken = new Oauth2AccessToken(token, expires_in);
			if (mSinaWeiboToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(mContext, mSinaWeiboToken);
				Intent intent = new Intent(mContext, WeiboPreviewActivity.class);
				intent.putExtra("title",
						mContext.getString(R.string.share_xinlang_title));
				intent.putExtra("message", entity.createWeibo());
				mContext.startActivity(intent);
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
			TipTool.onCreateToastDialog(mContext, "授权失败");
		}
	}

	/**
	 * The branch depends only on whether an access token is stored; EXPIRES_IN and AUTHORIZETIME
	 * are not read here.
	 */
	public void shareNewHouseToTengXun(NewHouseShareEntity entity) {
		SharePersistent sharePersistent = SharePersistent.getInstance();
		String accessToken = sharePersistent.get(mContext, "ACCESS_TOKEN");
		if (accessToken == null || "".equals(accessToken)) {
			AuthHelper.register(
					mContext,
					Long.valueOf(Util.getConfig().getProperty("APP_KEY")),
					Util.getConfig().getProperty("APP_KEY_SEC"),
					new OnAuthListener() {

						@Override
						public void onWeiBoNotInstalled() {
							AuthHelper.unregister(mContext);
							Intent intent = new Intent(mContext,
									Authorize.class);
							mContext.startActivityForResult(intent, 1009);
						}

						@Override
						public void onWeiboVersionMisMatch() {
							Toast.makeText(mContext, "onWeiboVersionMisMatch",
									Toast.LENGTH_SHORT).show();

							AuthHelper.unregister(mContext);
							Intent intent = new Intent(mContext,
									Authorize.class);
							mContext.startActivityForResult(intent, 1009);
						}

						@Override
						public void onAuthPassed(String name,
								WeiboToken token) {

							// Saves the same six keys as shareToTengXun, so either method can
							// later find this token.
							Util.saveSharePersistent(mContext, "ACCESS_TOKEN",
									token.accessToken);
							Util.saveSharePersistent(mContext, "EXPIRES_IN",
									String.valueOf(token.expiresIn));
							Util.saveSharePersistent(mContext, "OPEN_ID",
									token.openID);
							Util.saveSharePersistent(mContext, "REFRESH_TOKEN",
									"");
							Util.saveSharePersistent(mContext, "CLIENT_ID",
									Util.getConfig().getProperty("APP_KEY"));
							Util.saveSharePersistent(mContext, "AUTHORIZETIME",
									String.valueOf(System.currentTimeMillis() / 1000));

							// Opens the preview with the Tencent "from" code and the new token, so
							// the preview needs nothing from storage.
							Intent intent = new Intent(mContext,
									WeiboPreviewActivity.class);
							intent.putExtra("from", SHARE_FROM_TENCENTWEIBO);
							intent.putExtra("token", token.accessToken);
							intent.putExtra("title", mContext
									.getString(R.string.share_tengxun_title));
							intent.putExtra("message", entity.createWeibo());
							mContext.startActivity(intent);
						}

						@Override
						public void onAuthFail(int result, String err) {
							Toast.makeText(mContext,
									"result : " + result, Toast.LENGTH_SHORT)
									.show();

							AuthHelper.unregister(mContext);
						}
					});

			AuthHelper.auth(mContext, "");
		} else {
			// A stored token goes straight to the preview with the same extras as the
			// post-authorization path.
			Intent intent = new Intent(mContext, WeiboPreviewActivity.class);
			intent.putExtra("from", SHARE_FROM_TENCENTWEIBO);
			intent.putExtra("token", accessToken);
			intent.putExtra("title",
					mContext.getString(R.string.share_tengxun_title));
			intent.putExtra("message", entity.createWeibo());
			mContext.startActivity(intent);
		}
	}
}
