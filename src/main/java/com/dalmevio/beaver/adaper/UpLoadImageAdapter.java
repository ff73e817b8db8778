/*
 * List adapter for image uploads, where each row is an ImageUpItem bound to a ProgressesBuilder
 * that holds an UploadImageItemEntity. The adapter listens for progress refreshes and for taps on
 * each row's retry and cancel links. refresh finds the visible row showing a given entity and has
 * it redraw. The links pass their row's builder to the shared ProgressCollectionManager. clearAll
 * unbinds every builder's view before emptying the list.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.module.ProgressCollectionManager;
import com.dalmevio.beaver.module.ProgressesBuilder;
import com.dalmevio.beaver.widget.ImageUpItem;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

/**
 * 上传图片适配器
 * 
 */
public class UpLoadImageAdapter extends BaseListAdapter<ProgressesBuilder<UploadImageItemEntity, ImageUpItem>>
		implements ImageUpItem.RefreshListItem, View.OnClickListener {
	/**
	 * The list the rows live in; refresh reads its visible range and child views, and does nothing
	 * if it is null.
	 */
	private ListView mListView;

	public UpLoadImageAdapter(Context context, ListView listView) {
		super(context);
		this.mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uploadimg, null);
			// The layout's root view is itself the ImageUpItem, so convertView is cast directly
			// rather than searched for a child.
			mViewHolder.itemView = (ImageUpItem) convertView;
			mViewHolder.tvRetry = (TextView) convertView.findViewById(R.id.tv_retry);
			mViewHolder.tvRetry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mViewHolder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			mViewHolder.tvCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Listeners are attached once per row view; clicks are then told apart by the position
			// tags set below.
			mViewHolder.itemView.setRefreshlistener(this);
			mViewHolder.tvRetry.setOnClickListener(this);
			mViewHolder.tvCancel.setOnClickListener(this);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every call because a reused row may now show a different position;
		// onClick reads them back.
		mViewHolder.tvRetry.setTag(position);
		mViewHolder.tvCancel.setTag(position);
		ProgressesBuilder<UploadImageItemEntity, ImageUpItem> item = getItem(position);

		// Binds this row view to the builder, so progress updates for the entity reach the view
		// shown here.
		item.bindingView(mViewHolder.itemView);
		return convertView;
	}

	/**
	 * 通过该方法解除绑定并清除进度队列中的数据
	 */
	@Override
	public void clearAll() {
		ArrayList<ProgressesBuilder<UploadImageItemEntity, ImageUpItem>> all = getDate();
		for (ProgressesBuilder<UploadImageItemEntity, ImageUpItem> progressesBuilder : all) {
			// Views are unbound before the list is cleared, because afterwards the builders can no
			// longer be reached.
			progressesBuilder.unBindView();
		}
		all.clear();
	}

	static class ViewHolder {
		ImageUpItem itemView;
		TextView tvRetry;
		TextView tvCancel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(UploadImageItemEntity bean) {
		if (mListView != null) {

			// Only visible rows are scanned. Entities are matched by reference, and the scan stops
			// at the first match.
			int start = mListView.getFirstVisiblePosition();

			// 遍历可见项
			for (int i = start, j = mListView.getLastVisiblePosition(); i <= j; i++)
				if (bean == ((ProgressesBuilder<UploadImageItemEntity, ImageUpItem>) getItem(i)).getEntity()) {

					// The list's children cover only visible rows, indexed from the first visible
					// one. If the first visible position is 10 and the match is at 12, the row is
					// child 2.
					ImageUpItem view = (ImageUpItem) mListView.getChildAt(i - start);

					view.dispathChangeView(getItem(i).getEntity());
					break;
				}
		}
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView, and the view id then picks retry or
		// cancel for that row's builder.
		int pos = (Integer) v.getTag();
		ProgressesBuilder<UploadImageItemEntity, ImageUpItem> item = getItem(pos);
		switch (v.getId()) {
		case R.id.tv_retry:
			ProgressCollectionManager.getInstance(UploadImageItemEntity.class, ImageUpItem.class).retry(item);
			break;
		case R.id.tv_cancel:
			ProgressCollectionManager.getInstance(UploadImageItemEntity.class, ImageUpItem.class).cancel(item);
			break;
		default:
			break;
		}

	}
}
