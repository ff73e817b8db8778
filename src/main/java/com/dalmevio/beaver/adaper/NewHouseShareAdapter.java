/*
 * Shows the share targets held as ResolveInfo entries for one new-house listing. getView shows
 * each target's label with its icon above it. onClick matches the clicked label against the share
 * string resources and hands the listing to the matching ShareManager method, or opens
 * PickCustomerActivity for the custom choice. Results that come back to the host activity reach
 * ShareManager through onActivityResultCallback for the QQ and Sina callbacks.
 */
package com.dalmevio.beaver.adaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.PickCustomerActivity;
import com.dalmevio.beaver.control.ShareManager;
import com.dalmevio.beaver.entity.NewHouseShareEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class NewHouseShareAdapter extends BaseAdapter implements
		View.OnClickListener {

	private LayoutInflater infalInflater;
	private PackageManager pkgManager;
	private Activity mContext;
	private List<ResolveInfo> mDate;
	private ShareManager shareManager;
	private NewHouseShareEntity entity;
	private PrepareToShareListener prepareToShareListener;

	/**
	 * @param context
	 *            上下文
	 * @param mData
	 *            页面中存放的UI数据
	 * @param entity
	 *            房源详情的实体
	 */
	public NewHouseShareAdapter(Activity context,
			LinkedList<ResolveInfo> mData, NewHouseShareEntity entity) {
		infalInflater = LayoutInflater.from(context);
		pkgManager = context.getPackageManager();
		mDate = mData;
		mContext = context;
		this.entity = entity;
		// One ShareManager per adapter, reused by every click and by the result callback.
		shareManager = new ShareManager(context);
	}

	public ShareManager getShareMarage() {
		return shareManager;
	}

	public void setPrepareToShareListener(PrepareToShareListener listener) {
		this.prepareToShareListener = listener;
	}

	/**
	 * Called on each click with the fresh key from ShareManager.createNewKey, before the share
	 * call is made.
	 */
	public interface PrepareToShareListener {
		void onItemClick(String key);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tView = null;
		// A fresh row is inflated on every call and convertView is not reused; the label text set
		// here is what onClick later matches on.
		tView = (TextView) infalInflater.inflate(R.layout.share_item);
		ResolveInfo resolveInfo = (ResolveInfo) getItem(position);
		String label = resolveInfo.loadLabel(pkgManager).toString();
		Drawable icon = resolveInfo.loadIcon(pkgManager);
		tView.setText(label);
		tView.setOnClickListener(this);
		tView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		return tView;
	}

	@Override
	public void onClick(View view) {
		// Every click logs the analytics event and creates a new key, even when the label matches
		// no share option.
		MobclickAgent.onEvent(mContext, "CLICK_NEW_HOUSE_SHARE");
		TextView tv = (TextView) view;
		String text = tv.getText().toString();
		String key = shareManager.createNewKey();
		if(prepareToShareListener!=null){
			prepareToShareListener.onItemClick(key);
		}
		// Dispatch depends on the loaded label equalling one of the share strings exactly; a
		// target whose label differs falls through and nothing is shared.
		if (text.equals(mContext.getString(R.string.share_xinlang)))
			shareManager.shareNewHouseToSinaWeibo(entity);
		else if (text.equals(mContext.getString(R.string.share_tengxun)))
			shareManager.shareNewHouseToTengXun(entity);
		else if (text.equals(mContext.getString(R.string.share_weixin)))
			shareManager.shareNewHouseToWXin(entity, false);
		else if (text.equals(mContext.getString(R.string.share_weixin_friend)))
			shareManager.shareNewHouseToWXin(entity, true);
		else if (text.equals(mContext.getString(R.string.share_message)))
			shareManager.shareNewHouseToMessage(entity, "");
		else if (text.equals(mContext.getString(R.string.share_email)))
			shareManager.shareNewHouseToEmail(entity);
		else if (text.equals(mContext.getString(R.string.share_custom))) {
			Intent intent = new Intent(mContext, PickCustomerActivity.class);
			intent.putExtra("newhouse", entity);
			mContext.startActivity(intent);
		} else if (text.equals(mContext.getString(R.string.share_qq))) {
			shareManager.shareNewHouseToQQ(entity);
		}
	}

	public ShareManager getShareManager() {
		return shareManager;
	}

	/**
	 * Both ShareManager callbacks get every result; the host activity's onActivityResult has to
	 * call this for the QQ and Sina flows to receive theirs.
	 */
	public void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {
		shareManager.onQQBack(requestCode, resultCode, data);
		shareManager.onSinaAuthorizeCallback(requestCode, resultCode, data);
	}
}
