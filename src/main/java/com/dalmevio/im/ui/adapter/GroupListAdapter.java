package com.dalmevio.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.ui.activity.EALLMUChatActivity;
import com.dalmevio.im.ui.entity.GroupEntity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;

import java.util.ArrayList;

/**
 * Saved groups: avatar, name and members; a tap opens the group chat. A null list shows no rows.
 */
public class GroupListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroupEntity> mList;
	private LayoutInflater mInflater;

	public GroupListAdapter(Context context, ArrayList<GroupEntity> list) {
		mContext = context;
		mList = list == null ? new ArrayList<GroupEntity>() : list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GroupEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recent_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.recent_userhead);
			holder.name = (TextView) convertView.findViewById(R.id.recent_name);
			holder.members = (TextView) convertView.findViewById(R.id.recent_msg);
			holder.count = convertView.findViewById(R.id.recent_new_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupEntity entity = mList.get(position);
		holder.icon.setImageResource(R.drawable.eall_default_group_avatar);
		holder.name.setText(KFStringUtils.shortenMessage(entity.getGroupShowName(),
				EALLParameters.SHORTEN_CONVERSATION_NAME));
		holder.members.setText(KFStringUtils.shortenMessage(
				EALLUserHelper.getUserHelper(mContext).getContactNames(entity.getMembers()),
				EALLParameters.SHORTEN_CONVERSATION_CONTENTS));
		holder.count.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EALLMUChatActivity.class);
				intent.putExtra("groupid", entity.getGroupid());
				intent.putExtra("from", EALLParameters.FROM_SAVEGROUP);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView members;
		View count;
	}
}
