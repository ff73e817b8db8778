package com.dalmevio.beaver.adaper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ImagePagerActivity;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.entity.ImageEntity;
import com.dalmevio.beaver.fragment.DefaultFragment;
import com.dalmevio.beaver.fragment.ImageFragment;
import com.dalmevio.beaver.util.StringUtils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;

/**
 * Pages through a list of image entities: one ImageFragment per entity, or a single
 * DefaultFragment when the list is empty, so the pager always has a page. The adapter registers
 * itself as the click listener of each ImageFragment it builds. A click plays the original as a
 * video through NavigateManager or opens ImagePagerActivity with the full list, the position and
 * the title. setPrimaryItem records the page currently shown, which getPrimaryItem returns.
 */
public class ScrollImageAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter, ImageFragment.OnImageClickListener {

	private ArrayList<ImageEntity> dateArrayList;
	private Activity mContext;
	private String title;
	private Fragment mFragment;

	public ScrollImageAdapter(Activity context, FragmentManager fm,
			ArrayList<ImageEntity> date, String title) {
		super(fm);
		this.dateArrayList = date;
		this.mContext = context;
		this.title = title;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Updated on each primary-page change; getPrimaryItem returns null until the pager first
		// calls this.
		mFragment = (Fragment) object;
	}

	public Fragment getPrimaryItem() {
		return mFragment;
	}

	public ArrayList<ImageEntity> getDate() {
		return dateArrayList;
	}

	@Override
	public Fragment getItem(int arg0) {
		org.holoeverywhere.app.Fragment frag;
		// An empty list still yields one page, matching the count of 1 returned by getCount.
		if (dateArrayList.size() == 0) {
			frag = new DefaultFragment();
		} else {
			ImageFragment image = ImageFragment.newInstance(
					dateArrayList.get(arg0).getOriginal(), dateArrayList
							.get(arg0).getImage(), arg0);
			image.setClickListener(this);
			frag = image;
		}
		return frag;
	}

	@Override
	public int getCount() {
		return dateArrayList.size() == 0 ? 1 : dateArrayList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo runs only when the list is non-empty, so it cannot divide by zero.
		return dateArrayList.size() == 0 ? "default" : dateArrayList
				.get(position % dateArrayList.size()).getImage();
	}

	@Override
	public int getIconResId(int i) {
		return 0;
	}

	/**
	 * 图片单击事件回调
	 */

	@Override
	public void onClickListener(int position) {

		// Indexes the list directly, and only ImageFragments built in getItem register this
		// listener, so position refers to a real entity.
		if (StringUtils.isVideo(dateArrayList.get(position).getOriginal())) {
			NavigateManager.gotoPlayVideo(mContext, dateArrayList
					.get(position).getOriginal());
		} else {
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			// ArrayList goes in as a Serializable extra, so ImageEntity must be serializable.
			intent.putExtra("date", dateArrayList);
			intent.putExtra("position", position);
			intent.putExtra("title", title);
			mContext.startActivity(intent);
			// Called right after startActivity so the slide animation applies to this transition.
			mContext.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

}
