/*
 * Shows a contact list as selectable rows for picking group members: checkbox, avatar, name,
 * department, phone, and a letter header that appears only where the letter changes from the row
 * above. The constructor copies each entity's isChecked into selectedMap by position and records
 * those user ids as existing members, which clicks then leave alone. Row clicks tick or untick the
 * other rows, keeping selectNumber, selectedMap and selectedUserIDMap in step, and the host reads
 * them through the getters. The context must be an EALLPickMemberActivity, because getView casts
 * it to the checkbox listener.
 */
package com.dalmevio.im.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.im.ui.activity.EALLPickMemberActivity;
import com.dalmevio.im.utils.CircleImageView;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.GetImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.CheckBox;

public class NewChatAdapter extends BaseAdapter implements SectionIndexer {

	private List<SideBarEntity> list = null;
	private Context mContext;
	/**
	 * Position to checked state, with one entry for every index from the constructor; getView
	 * unboxes it, so each bound position needs an entry.
	 */
	private Map<Integer, Boolean> selectedMap;
	/**
	 * Holds only rows ticked by clicks; pre-checked members never enter it.
	 */
	private Map<Integer, String> selectedUserIDMap;
	/**
	 * Rows ticked by clicks, not counting pre-checked members.
	 */
	private int selectNumber = 0;
	/**
	 * Pre-checked member count; added to selectNumber for the size cap.
	 */
	private int currNumber = 0;
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private DisplayImageOptions options;
	private SectionIndexer mIndexer; 
	/**
	 * Filled once in the constructor and only read by the click handler.
	 */
	private ArrayList<String> currentMemberArray;//已是群成员的用户

	public NewChatAdapter(Context mContext, List<SideBarEntity> list) {
		selectedMap = new HashMap<Integer, Boolean>();
		selectedUserIDMap = new HashMap<Integer, String>();

		this.mContext = mContext;
		this.list = list;
		currentMemberArray = new ArrayList<String>();
		selectNumber = 0;
		// Fades images in over 1000 ms, caches them in memory and on disc, and shows the default
		// head while loading, for an empty URI or on failure.
		options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(1000))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.eall_message_default_head)
				.showImageForEmptyUri(R.drawable.eall_message_default_head)
				.showImageOnFail(R.drawable.eall_message_default_head).build();
		// Keys are list indexes, so the maps match the list only in the order it had at
		// construction.
		for (int i = 0; i < list.size(); i++) {
			selectedMap.put(i, list.get(i).isChecked());
			if(list.get(i).isChecked()){
				currentMemberArray.add(list.get(i).getUser_id());
			}
		}
		currNumber = currentMemberArray.size();

	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public Map<Integer, String> getSelectedUserIDMap() {
		return selectedUserIDMap;
	}

	public int getSelectedNumber() {
		return selectNumber;
	}

	/* 根据位置获取Bean信息 */
	public SideBarEntity getEntity(int id) {
		return this.list.get(id);
	}

	/**
	 * VIEW持有类，用于提高效率
	 */
	static public class ViewHolder {
		public CheckBox mCheckBox;
		public CircleImageView mAvatar;
		/**
		 * 标题
		 */
		public TextView tvTitle;

		public TextView tvDepartment;

		public TextView tvTelephone;

		public TextView tvLetter;
	}

	/**
	 * 获得Item数目
	 * 
	 */
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public View getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getItemNickname(int position) {
		SideBarEntity mContent = list.get(position);
		return mContent.getName();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("Log", "getView");
		ViewHolder viewHolder = null;
		// Inflates and looks up views only for a new row; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.add_chat_list_item, null);
			viewHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.message_contact_selection);
			viewHolder.mCheckBox
					.setOnCheckedChangeListener((EALLPickMemberActivity) mContext);
			viewHolder.mAvatar = (CircleImageView) convertView
					.findViewById(R.id.message_contact_avatar);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.message_contact_username);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.message_contact_catalog);
			viewHolder.tvDepartment = (TextView) convertView
					.findViewById(R.id.message_contact_department);
			viewHolder.tvTelephone = (TextView) convertView
					.findViewById(R.id.message_contact_phonenum);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		SideBarEntity mContent = list.get(position);
		// Letters A, A, B give a visible "A" at 0, a hidden header at 1 and "B" at 2; GONE is set
		// explicitly because a recycled row may still show a header.
		if (position == 0) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getLetter());

		} else {
			String lastCatalog = list.get(position - 1).getLetter();
			if (mContent.getLetter().equals(lastCatalog)) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			} else {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getLetter());

			}
		}
		viewHolder.tvTitle.setText(mContent.getName());
		viewHolder.tvDepartment.setText(mContent.getDepartment());
		viewHolder.tvTelephone.setText(mContent.getTelephone());

		// Both branches set the box, since a recycled checkbox keeps the previous row's state.
		if (selectedMap.get(position)) {

			viewHolder.mCheckBox.setChecked(true);

		} else {
			viewHolder.mCheckBox.setChecked(false);
		}
		int type = GetImage.getType(mContent.getAvatar());
		// Cancels any load still pending for this recycled avatar so an earlier row's image cannot
		// land here.
		ImageLoader.getInstance().cancelDisplayTask(viewHolder.mAvatar);
		// Types 0 and -1 load the avatar string through ImageLoader; types 1 and 2 use bundled
		// drawables.
		if (type == 0 || type == -1) {
			ImageLoader.getInstance().displayImage(mContent.getAvatar(),
					viewHolder.mAvatar, options);
		} else if (type == 1) {
			viewHolder.mAvatar.setImageResource(R.drawable.avatar_m_small);
		} else if (type == 2) {
			viewHolder.mAvatar.setImageResource(R.drawable.avatar_f_small);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vHolder = (ViewHolder) v.getTag();
				// Clicks on ids already counted as members change nothing.
				if(!currentMemberArray.contains(list.get(position).getUser_id())){
					if (vHolder.mCheckBox.isChecked() == false) {
						// With currNumber 3 and selectNumber at MAX_GROUP_NUMBER minus 3, the sum
						// reaches the cap, so a toast is shown and nothing is ticked.
						if (currNumber + selectNumber >= EALLParameters.MAX_GROUP_NUMBER) {
							Toast.makeText(mContext, "群人数上限为9999人", Toast.LENGTH_SHORT).show();
						} else {

							selectNumber++;
							selectedMap.put(position, true);
							selectedUserIDMap.put(position, list.get(position)
									.getUser_id());
							// Toggling after the maps are updated also fires the activity's
							// checked-change listener.
							vHolder.mCheckBox.toggle();

						}
					} else {

						// Keeps selectNumber from going below zero.
						if (selectNumber != 0) {

							selectNumber--;
							selectedMap.put(position, false);
							selectedUserIDMap.remove((Integer) position);
							vHolder.mCheckBox.toggle();
						}

					}
				}
				
			}
		});
		convertView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {

					}

				});

		return convertView;

	}

	@Override
	public Object[] getSections() {

		return null;
	}

	@Override
	public int getSectionForPosition(int position) {

		Log.d("Log", "position:" + position);
		return 0;

	}

	@Override
	public int getPositionForSection(int section) {

		Log.d("Log", "section:" + section);
		if (section == 33) {
			return 0;
		}
		// Returns the first index whose letter's upper-cased first char equals the section code,
		// plus one; e.g. section 'B' first found at index 4 returns 5. A miss returns -1, and each
		// letter must be non-empty, since charAt(0) is read.
		for (int i = 0; i < getCount(); i++) {
			SideBarEntity mContent = list.get(i);

			String l = mContent.getLetter();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i + 1;
			}
		}
		return -1;
	}

}
