/*
 * Backs the picker grid. One click listener serves every cell and reads the cell's position from
 * its tag. Selection lives in a list apart from dataList and is compared by image path rather than
 * by object, so items picked in another album still show as checked. setTotal sets the cap, and a
 * tap past the cap calls the owning picker activity's warning method instead of adding.
 */
package com.dalmevio.beaver.adaper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.UploadImagePickActivity;
import com.dalmevio.beaver.activity.VideoPickerActivity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the album's images (or videos); a tap checks or unchecks one. Checked items are kept
 * apart from the grid, matched by image path, so they stay checked across albums. At most
 * maxCount - countExtract items can be checked; one more asks the screen to warn.
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity activity;
	private LayoutInflater inflater;
	private List<UploadImageItemEntity> dataList;
	/**
	 * The same list object is handed in by setEntities and out by getSelectedItems, so changes
	 * made here are seen by the caller.
	 */
	private ArrayList<UploadImageItemEntity> selected = new ArrayList<UploadImageItemEntity>();
	private String house_id;
	private String type;
	/**
	 * No cap until setTotal is called.
	 */
	private int maxCount = Integer.MAX_VALUE;
	/**
	 * Items counted against maxCount that are not in this adapter's list.
	 */
	private int countExtract;
	private DisplayImageOptions options;

	public ImageGridAdapter(Activity activity, List<UploadImageItemEntity> dataList, String house_id, String type) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.dataList = dataList == null ? new ArrayList<UploadImageItemEntity>() : dataList;
		this.house_id = house_id;
		this.type = type;
		// Images are cached in memory and on disk, fade in over 200 ms, and show the default image
		// while loading, for an empty uri and on failure.
		options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(200))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.build();
	}

	/**
	 * maxCount items at most, countExtract of them already given elsewhere.
	 */
	public void setTotal(int maxCount, int countExtract) {
		this.maxCount = maxCount;
		this.countExtract = countExtract;
	}

	/**
	 * The items checked so far; the list is kept and changed in place.
	 */
	public void setEntities(ArrayList<UploadImageItemEntity> entities) {
		// Null becomes a new empty list, so indexOfSelected and onClick never meet a null list.
		selected = entities == null ? new ArrayList<UploadImageItemEntity>() : entities;
		notifyDataSetChanged();
	}

	public ArrayList<UploadImageItemEntity> getSelectedItems() {
		return selected;
	}

	/**
	 * Linear search by path; a selected entry whose path is null never matches anything.
	 */
	private int indexOfSelected(UploadImageItemEntity entity) {
		for (int i = 0; i < selected.size(); i++) {
			String path = selected.get(i).getImagePath();
			if (path != null && path.equals(entity.getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public UploadImageItemEntity getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vo_image_grid_item, parent, false);
			((ImageView) convertView.findViewById(R.id.vo_grid_check)).setImageResource(R.drawable.checked);
			convertView.setOnClickListener(this);
		}
		// The tag is rewritten on every bind because a recycled cell moves to a new position, and
		// onClick reads it.
		convertView.setTag(position);
		UploadImageItemEntity entity = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.vo_grid_image);
		// Video items already carry a bitmap; cancelling the loader's pending task on this
		// recycled ImageView keeps an older image load from overwriting it.
		if (entity.getVideoBitmap() != null) {
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageBitmap(entity.getVideoBitmap());
		} else {
			ImageLoader.getInstance().displayImage(entity.getImagePath(), image, options);
		}
		convertView.findViewById(R.id.vo_grid_check).setVisibility(
				indexOfSelected(entity) != -1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		UploadImageItemEntity entity = getItem((Integer) v.getTag());
		int index = indexOfSelected(entity);
		if (index != -1) {
			// Removes the matched entry, which can be a different object with the same path, for
			// example one picked in another album.
			selected.remove(index);
			entity.setSelected(false);
		} else if (countExtract + selected.size() >= maxCount) {
			if (activity instanceof UploadImagePickActivity) {
				((UploadImagePickActivity) activity).WarningToastFull();
			} else if (activity instanceof VideoPickerActivity) {
				((VideoPickerActivity) activity).WarningToastFull();
			}
			// Nothing changed, so the grid is not redrawn.
			return;
		} else {
			entity.setSelected(true);
			// The house id and type are stamped only when an item is added.
			entity.setHouse_id(house_id);
			entity.setType(type);
			selected.add(entity);
		}
		notifyDataSetChanged();
	}
}
