/*
 * Static helpers that build explicit Intents with string or int extras and start the app's
 * screens. The house and client detail screens, the phone entry screen, the password editor and
 * the video preview are started for a result. The caller's onActivityResult uses the request code
 * to tell which screen returned. The other helpers start screens with no result. gotoPlayVideo
 * alone uses an implicit ACTION_VIEW intent, so the system chooses the player.
 */
package com.dalmevio.beaver.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalmevio.beaver.activity.AddGatherHouseActivity;
import com.dalmevio.beaver.activity.AnonymouseAddPhone;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.EditorPasActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.VideoPreviewActivity;
import com.dalmevio.beaver.activity.WebViewActivity;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.util.ResourceUtil;

/**
 * 类描述： 公用跳转Activity,
 */
public class NavigateManager {

	/**
	 * This overload passes relate_id and erp_id. The overload below passes publish_id instead, and
	 * the target screen reads whichever keys are present.
	 */
	public static void gotoAddGatherHouse(Activity activity, String type,
			String relate_id, String erp_id) {
		Intent intent = new Intent(activity, AddGatherHouseActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("relate_id", relate_id);
		intent.putExtra("erp_id", erp_id);
		activity.startActivity(intent);
	}
	
	public static void gotoAddGatherHouse(Activity activity, String type,
			String publish_id) {
		Intent intent = new Intent(activity, AddGatherHouseActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("publish_id", publish_id);
		activity.startActivity(intent);
	}

	/**
	 * 房客盘详情的 requestcode
	 */
	public static final int REQUEST_CODE_DETAIL = 500;

	/**
	 * 跳转到房源盘详情
	 */
	public static void gotoHouseDetail(Activity activity, HouseEntity entity) {
		Intent intent = new Intent(activity, HomeDetailActivity.class);
		// The type extra is derived from the entity's rental state by
		// ResourceUtil.formatSalRentString. The id and type overload below takes that string
		// directly.
		intent.putExtra("id", entity.getId());
		intent.putExtra("type",
				ResourceUtil.formatSalRentString(entity.getRentalState()));
		// Started for a result with REQUEST_CODE_DETAIL (500). The client detail helper uses the
		// same code, so the code alone does not show which detail screen returned.
		activity.startActivityForResult(intent, REQUEST_CODE_DETAIL);
	}

	/**
	 * 跳转到房源盘详情 通过id
	 */
	public static void gotoHouseDetail(Activity activity, String id, String type) {
		Intent intent = new Intent(activity, HomeDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		// Unlike the entity overload, this one starts the screen without asking for a result.
		activity.startActivity(intent);
	}

	/**
	 * 跳转到房源盘详情 通过Intent
	 */
	public static void gotoHouseDetail(Activity activity, Intent ordinaryIntent) {
		// setClass changes only the target component, so every extra the caller already put on the
		// intent is kept. The caller's intent object is modified.
		ordinaryIntent.setClass(activity, HomeDetailActivity.class);
		activity.startActivity(ordinaryIntent);
	}

	/**
	 * 跳转到房客盘详情 通过Intent
	 */
	public static void gotoClientDetail(Activity activity, Intent ordinaryIntent) {
		// Same as the house variant: the caller's extras pass through unchanged to the client
		// detail screen.
		ordinaryIntent.setClass(activity, CustomDetailActivity.class);
		activity.startActivity(ordinaryIntent);
	}

	/**
	 * 跳转到房隐客盘详情
	 */
	public static void gotoClientDetail(Activity activity, String id,
			String type) {
		Intent intent = new Intent(activity, CustomDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		// Started without a result, unlike the entity overload below.
		activity.startActivity(intent);
	}

	/**
	 * 跳转到房客盘详情
	 * 
	 * @param activity
	 *            上下文
	 * @param entity
	 *            entity
	 */
	public static void gotoClientDetail(Activity activity, ClientEntity entity) {
		Intent intent = new Intent(activity, CustomDetailActivity.class);
		intent.putExtra("id", entity.getId());
		// The type extra is formatted from the rental state just as it is for houses.
		intent.putExtra("type", ResourceUtil.formatSalRentString(entity
				.getRental_state()));
		activity.startActivityForResult(intent, REQUEST_CODE_DETAIL);
	}

	/**
	 * Request codes 500 to 503 form one range in this class. gotoVideoPreviewActivity uses the
	 * literal 102 instead.
	 */
	public static final int REQUEST_CODE_PHONE = 501;

	public static final int REQUEST_DIR_PHONE = 502;

	/**
	 * 跳转到 获取手机号
	 */
	public static void gotoGetPhone(Activity activity, int type) {
		Intent intent = new Intent(activity, AnonymouseAddPhone.class);
		intent.putExtra("type", type);
		// The int type goes to the phone screen, and the result comes back under
		// REQUEST_CODE_PHONE (501).
		activity.startActivityForResult(intent, REQUEST_CODE_PHONE);
	}

	/**
	 * 跳转到验证界面
	 * 
	 * @param activity
	 * @param cls
	 *            目标Activity
	 * @param phone
	 *            phone
	 */
	public static void gotoVerifyActivity(Activity activity,
			Class<? extends Activity> cls, String phone) {
		// The caller chooses the verification screen, and this helper only adds the phone extra.
		Intent intent = new Intent(activity, cls);
		intent.putExtra("phone", phone);
		activity.startActivity(intent);
	}

	public static final int REQUEST_EIDT_PAS = 503;

	public static void gotoEditPas(Activity activity) {
		Intent intent = new Intent(activity, EditorPasActivity.class);
		// The result returns under REQUEST_EIDT_PAS (503) and carries no extras.
		activity.startActivityForResult(intent, REQUEST_EIDT_PAS);
	}

	/**
	 * Takes the HoloEverywhere Activity type rather than android.app.Activity, so callers must
	 * pass that subclass.
	 */
	public static void gotoMLWWeb(org.holoeverywhere.app.Activity activity, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public static void gotoVideoPreviewActivity(Activity activity,
			UploadImageItemEntity uploadVideoItemEntity) {
		Intent intent = new Intent(activity, VideoPreviewActivity.class);
		// putExtra accepts this object only if UploadImageItemEntity is Serializable or
		// Parcelable.
		intent.putExtra("uploadEntity", uploadVideoItemEntity);
		activity.startActivityForResult(intent, 102);
	}

	public static void gotoPlayVideo(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The string is passed to Uri.parse as it is, and the MIME type is fixed to video/mp4 so a
		// video player is chosen.
		Uri uri = Uri.parse(filePath);
		intent.setDataAndType(uri, "video/mp4"); // 对应mime类型
		context.startActivity(intent);
	}

}
