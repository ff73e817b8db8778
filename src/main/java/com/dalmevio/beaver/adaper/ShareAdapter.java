package com.dalmevio.beaver.adaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.CustomMatchResultActivity;
import com.dalmevio.beaver.activity.RecentContactsActivity;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.ShareManager;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.IShareDateCreate;
import com.dalmevio.beaver.vo.FilterEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

/**
 * Shows share targets from ResolveInfo entries as labeled icons and routes a tap by comparing the
 * label with string resources. Each tap logs two analytics events and creates a fresh ShareManager
 * key. It passes the key to the optional PrepareToShareListener, then asks the IShareDateCreate
 * callback for channel-specific content to give ShareManager with that key, or starts an in-app
 * activity instead. The publish-house entry, only for HouseDetail data, opens a dialog of two type
 * buttons that navigate to the add-house screen. Hosts forward activity results through
 * onActivityResultCallback so the QQ and Sina handlers in ShareManager receive them.
 */
public class ShareAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Labels loaded from these entries are the dispatch keys in onClick, so a target is handled
	 * only if its label equals one of the share string resources.
	 */
	private List<ResolveInfo> mDate;
	private LayoutInflater infalInflater;
	private PackageManager pkgManager;
	private Activity mContext;
	private IShareDateCreate dateCreate;
	private ShareManager shareManager;
	private PrepareToShareListener prepareToShareListener;
	/**
	 * Optional; when it holds a drawable, that drawable's bitmap is attached to WeChat shares.
	 */
	private ImageView imageView;
	/**
	 * Dialog last built by showAlert; the cancel and type buttons dismiss it.
	 */
	private AlertDialog create;
	/**
	 * Created in showAlert before addPhone uses it for each button.
	 */
	private LinearLayout.LayoutParams paramsBtn;
	/**
	 * Sent to CustomMatchResultActivity; stays null when the three-argument constructor is used
	 * and setFilterItem is never called.
	 */
	private FilterEntity filterItem;

	/**
	 * 
	 * @param context
	 * @param date
	 *            : the date that you want show in ShareView
	 * @param mCallBack
	 *            : your defined data create implement
	 */
	public ShareAdapter(Activity context, LinkedList<ResolveInfo> date,
			IShareDateCreate mCallBack, FilterEntity item) {
		// Runs the main constructor first, then adds the filter used by the custom-match entry.
		this(context, date, mCallBack);
		this.filterItem = item;
	}

	public void setFilterItem(FilterEntity item) {
		this.filterItem = item;
	}

	public ShareManager getShareMarage() {
		return shareManager;
	}

	public ShareAdapter(Activity context, LinkedList<ResolveInfo> date,
			IShareDateCreate mCallBack) {

		infalInflater = LayoutInflater.from(context);
		pkgManager = context.getPackageManager();
		mDate = date;
		mContext = context;
		dateCreate = mCallBack;
		shareManager = new ShareManager(context);
	}

	public void setPrepareToShareListener(PrepareToShareListener l) {
		prepareToShareListener = l;
	}

	/**
	 * 分享图片到微信,这只是提供了一种微信分享带图片的方案.
	 * 
	 * @param view
	 */
	public void setImageView(ImageView view) {
		imageView = view;
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

	@Override
	public Object getItem(int position) {
		return mDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new TextView is inflated for every position and the recycled view is ignored; onClick
		// reads its label back, so the shown text is what gets dispatched.
		TextView text = (TextView) infalInflater
				.inflate(R.layout.share_item);

		ResolveInfo item = (ResolveInfo) getItem(position);
		String title = item.loadLabel(pkgManager).toString();
		Drawable mDrawable = item.loadIcon(pkgManager);

		text.setText(title);
		text.setOnClickListener(this);
		text.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null,
				null);

		if (title.equals(mContext
				.getString(R.string.share_publishhouse))) {
			// The publish-house entry takes focus when displayed.
			text.requestFocus();
		}
		return text;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContext, "RESULT_HOUSE_SHARE");
		MobclickAgent.onEvent(mContext, "COUNT_HOUSE_SHARE");
		TextView text = (TextView) v;
		String title = text.getText().toString();
		// The same key is passed to the listener and to every content builder and share call
		// below.
		String mkey = shareManager.createNewKey();
		if (prepareToShareListener != null) {
			prepareToShareListener.onItemClick(mkey);
		}

		// Checked in order; a label matching none of these only logs the analytics events.
		if (title.equals(mContext.getString(R.string.share_xinlang))) {
			shareManager.shareToSinaWeibo(dateCreate.getIds(),
					dateCreate.getType(), dateCreate.createWeiBo(mContext, mkey),
					mkey);
		} else if (title.equals(mContext.getString(R.string.share_tengxun))) {
			shareManager.shareToTengXun(dateCreate.getIds(),
					dateCreate.getType(), dateCreate.createWeiBo(mContext, mkey),
					mkey);
		} else if (title.equals(mContext.getString(R.string.share_weixin))) {
			// With no drawable, the empty-string form of shareToWXin is used; otherwise the
			// drawable must be a BitmapDrawable for the cast to succeed.
			if (imageView == null || imageView.getDrawable() == null) {
				shareManager.shareToWXin(dateCreate
						.createWeiXinTitle(mContext, mkey), dateCreate
						.createWeiXin(mContext, mkey), false, mkey, "");
			} else {
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				shareManager.shareToWXin(dateCreate
						.createWeiXinTitle(mContext, mkey), dateCreate
						.createWeiXin(mContext, mkey), false, mkey, bitmap);
			}

		} else if (title.equals(mContext
				.getString(R.string.share_weixin_friend))) {

			// Same as the branch above except the third argument is true instead of false.
			if (imageView == null || imageView.getDrawable() == null) {
				shareManager.shareToWXin(dateCreate
						.createWeiXinTitle(mContext, mkey), dateCreate
						.createWeiXin(mContext, mkey), true, mkey, "");
			} else {
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				shareManager.shareToWXin(dateCreate
						.createWeiXinTitle(mContext, mkey), dateCreate
						.createWeiXin(mContext, mkey), true, mkey, bitmap);
			}

		} else if (title.equals(mContext.getString(R.string.share_message))) {
			shareManager.shareToMessage(dateCreate.createMessage(mContext,mkey), mkey, "");
		} else if (title.equals(mContext.getString(R.string.share_email))) {
			shareManager.shareToEmail(dateCreate.createEmailTilte(mContext,mkey),
					dateCreate.createEmail(mContext,mkey), mkey);
		} else if (title.equals(mContext.getString(R.string.share_inner))) {
			Intent intent = new Intent(mContext, RecentContactsActivity.class);
			Bundle mBundle = new Bundle();
			// Put into the bundle as a Serializable, so the IShareDateCreate implementation must
			// be serializable.
			mBundle.putSerializable("obj", dateCreate);
			intent.putExtras(mBundle);
			mContext.startActivity(intent);
		} else if (title.equals(mContext.getString(R.string.share_custom))) {

			Intent intent = new Intent(mContext, CustomMatchResultActivity.class);
			intent.putExtra("houseId", dateCreate.getIds());
			intent.putExtra("type", dateCreate.getType());
			intent.putExtra("filter", filterItem);
			intent.putExtra("recommend", dateCreate);
			mContext.startActivity(intent);
		} else if (title.equals(mContext.getString(R.string.share_qq))) {
			shareManager
					.shareToQQ(dateCreate.createWeiXinTitle(mContext, mkey),
							dateCreate.createWeiXin(mContext, mkey), mkey,
							dateCreate.getPics());
		} else if (title.equals(mContext.getString(R.string.share_publishhouse))) {
			// Data that is not a HouseDetail makes this entry do nothing.
			if (dateCreate instanceof HouseDetail) {
				showAlert();
			}
		}
		
	}

	private void showAlert() {
		// Must exist before addPhone runs, since each button is added with these params.
		paramsBtn = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsBtn.bottomMargin = 20;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		LinearLayout containView = (LinearLayout) LayoutInflater.inflate(
				mContext, R.layout.alert_mutilphone);
		TextView title = (TextView) containView.findViewById(R.id.title);
		title.setText("请选择房源类型：");
		// Both buttons are inserted at index 1, so "rent" pushes "sale" down and ends up directly
		// below the title.
		addPhone(containView, "出售", "sale");
		addPhone(containView, "出租", "rent");
		alertBuilder.setView(containView);
		create = alertBuilder.create();
		containView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						create.dismiss();

					}
				});
		create.show();

	}

	private void addPhone(final LinearLayout layout, final String phone,
			final String call) {
		// The label is shown on the button, and call is the house type handed to
		// gotoAddGatherHouse.
		TextView btn = (TextView) LayoutInflater.inflate(mContext,
				R.layout.layout_phone_btn);
		btn.setText(phone);
		btn.setTag(phone);
		btn.setTag(R.id.tag_phone, call);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(mContext,
						"CLICK_HOUSE_SHARE_POST");
				// The cast holds because showAlert runs only after the instanceof check in
				// onClick.
				HouseDetail entity = (HouseDetail) dateCreate;
				NavigateManager.gotoAddGatherHouse(
						mContext, call, null, entity.getId());
				create.dismiss();
			}
		});
		layout.addView(btn, 1, paramsBtn);
	}

	public ShareManager getShareManager() {
		return shareManager;
	}

	public void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {
		// Every result goes to both the QQ and the Sina handler, in that order.
		shareManager.onQQBack(requestCode, resultCode, data);
		shareManager.onSinaAuthorizeCallback(requestCode, resultCode, data);

	}

	/**
	 * Told the new key before any share call is made.
	 */
	public interface PrepareToShareListener {
		public void onItemClick(String key);
	}

}
