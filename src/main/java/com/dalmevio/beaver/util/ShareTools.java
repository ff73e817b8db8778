/*
 * Builds share-channel adapters for an Activity. Each call assembles a fresh list of ResolveInfo
 * entries whose labels and icons come from this app's resources, not from installed packages. It
 * then hands that list and the content source to ShareAdapter or NewHouseShareAdapter. The general
 * list has nine channels in a fixed order, a HouseDetail source adds one more at the end, and the
 * new-house list has eight, leaving out share_inner.
 */
package com.dalmevio.beaver.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.NewHouseShareAdapter;
import com.dalmevio.beaver.adaper.ShareAdapter;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.IShareDateCreate;
import com.dalmevio.beaver.entity.NewHouseShareEntity;
import com.dalmevio.beaver.vo.FilterEntity;

import java.util.LinkedList;

/**
 * @类别 工具类
 * @功能描述 生成分享适配器
 */
public class ShareTools {

	/**
	 * Labels and icons are read through this activity's resources only when an adapter asks for
	 * them, not when the entries are built.
	 */
	private Activity mContext;

	public ShareTools(Activity context) {
		this.mContext = context;
	}
	/**
	 * 分享渠道列表
	 */
	private LinkedList<ResolveInfo> getShareList() {
		// A new list is built on each call, so appending an entry for one adapter does not change
		// another adapter's list.
		LinkedList<ResolveInfo> shareList = new LinkedList<ResolveInfo>();
		shareList.add(createResolveInfo(R.string.share_weixin,
				R.drawable.share_weixin));
		shareList.add(createResolveInfo(R.string.share_weixin_friend,
				R.drawable.share_weixin_friend));
		shareList.add(createResolveInfo(R.string.share_qq, R.drawable.share_qq));
		shareList.add(createResolveInfo(R.string.share_xinlang,
				R.drawable.share_xinlang));
		shareList.add(createResolveInfo(R.string.share_tengxun,
				R.drawable.share_tengxun));
		shareList.add(createResolveInfo(R.string.share_message,
				R.drawable.share_message));
		shareList.add(createResolveInfo(R.string.share_email,
				R.drawable.share_email));
		shareList.add(createResolveInfo(R.string.share_inner,
				R.drawable.share_inner));
		shareList.add(createResolveInfo(R.string.share_custom,
				R.drawable.share_custom));

		return shareList;
	}

	public ShareAdapter getShareAdapter(IShareDateCreate imp) {
		LinkedList<ResolveInfo> shareList = getShareList();
		ShareAdapter shareAdapter;
		// Only HouseDetail sources get the extra share_publishhouse entry, added last. Both
		// branches then build the same three-argument ShareAdapter.
		if (imp instanceof HouseDetail) {
			shareList.add(createResolveInfo(R.string.share_publishhouse,
					R.drawable.share_gather));
			shareAdapter = new ShareAdapter(mContext, shareList, imp);
		} else {
			shareAdapter = new ShareAdapter(mContext, shareList, imp);

		}
		return shareAdapter;

	}

	/**
	 * This overload passes the entity on to ShareAdapter and never adds share_publishhouse, even
	 * for a HouseDetail source.
	 */
	public ShareAdapter getShareAdapter(IShareDateCreate imp, FilterEntity entity) {
		ShareAdapter shareAdapter;
		shareAdapter = new ShareAdapter(mContext, getShareList(), imp, entity);
		return shareAdapter;

	}

	/**
	 * 获取新房分享适配器
	 * 
	 * @param newHouseShareEntity
	 */
	public NewHouseShareAdapter getNewHouseShareAdapter(
			NewHouseShareEntity newHouseShareEntity) {

		NewHouseShareAdapter shareAdapter = new NewHouseShareAdapter(mContext,
				getNewHouseShareList(), newHouseShareEntity);
		return shareAdapter;

	}

	/**
	 * Same order as getShareList without share_inner, so the last position holds share_custom
	 * instead of the eighth of nine entries.
	 */
	private LinkedList<ResolveInfo> getNewHouseShareList() {
		LinkedList<ResolveInfo> shareList = new LinkedList<ResolveInfo>();
		shareList.add(createResolveInfo(R.string.share_weixin,
				R.drawable.share_weixin));
		shareList.add(createResolveInfo(R.string.share_weixin_friend,
				R.drawable.share_weixin_friend));
		shareList.add(createResolveInfo(R.string.share_qq, R.drawable.share_qq));
		shareList.add(createResolveInfo(R.string.share_xinlang,
				R.drawable.share_xinlang));
		shareList.add(createResolveInfo(R.string.share_tengxun,
				R.drawable.share_tengxun));
		shareList.add(createResolveInfo(R.string.share_message,
				R.drawable.share_message));
		shareList.add(createResolveInfo(R.string.share_email,
				R.drawable.share_email));
		shareList.add(createResolveInfo(R.string.share_custom,
				R.drawable.share_custom));
		return shareList;

	}

	/**
	 * 给resolveInfo添加文字和图标
	 * 
	 * @param name
	 * @param img
	 */
	private ResolveInfo createResolveInfo(final int name, final int img) {
		// The anonymous subclass overrides loadIcon and loadLabel and ignores the PackageManager
		// argument, so adapters can treat these entries like resolved activities. An img of 0
		// gives a null icon, but name is always looked up and must be a valid string id.
		return new ResolveInfo() {
			@Override
			public Drawable loadIcon(PackageManager pm) {
				return (img != 0) ? mContext.getResources().getDrawable(img)
						: null;
			}

			@Override
			public CharSequence loadLabel(PackageManager pm) {

				return mContext.getResources().getString(name);
			}
		};
	}
}
