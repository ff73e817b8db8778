/*
 * Fills a group profile grid with one avatar tile per member, then an add tile, then a delete-mode
 * tile, which appears only when group_id starts with me + "#". getView picks the tile by position
 * against memberCount. The delete tile toggles every member's cross flag. A cross tap removes that
 * member from the list and calls setList, which refreshes memberCount and the comma-separated
 * currMembers. It then updates the screen title and sends a delmember group message. The add tile
 * opens the member picker with currMembers, me and the group id.
 */
package com.dalmevio.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ContactProfileActivity;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.service.KFMainService;
import com.dalmevio.im.ui.activity.EALLMUCProfileActivity;
import com.dalmevio.im.ui.activity.EALLPickMemberActivity;
import com.dalmevio.im.ui.entity.UserEntity;
import com.dalmevio.im.utils.GetImage;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.holoeverywhere.widget.TextView;

public class EALLMUCProfileAvatarGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater; // 视图容器
	public int position;
	private List<UserEntity> uEntities; // 单条信息
	public String target_id;
	public String me, group_id;
	private Context mCtx;
    /**
     * Comma-separated member names. Members a, b and c give "a,b,c", and an empty list gives "".
     * It is sent to the member picker as the currmembers extra.
     */
    private String currMembers;
    public EALLMUCProfileActivity pActivity;
    private String imagePath = "";
	/**
	 * Cached list size that getCount and getView use for tile positions, so any change to the list
	 * must go through setList to keep it in step.
	 */
	private int memberCount = 0;
	private DisplayImageOptions options;
	public EALLMUCProfileAvatarGridViewAdapter(Context context, String me,
			String group_id, List<UserEntity> uEntities,
			EALLMUCProfileActivity ecmProfileActivity) {// 建构函数
		this.uEntities = uEntities;
		this.me = me;
		this.group_id = group_id;
		this.pActivity = ecmProfileActivity;
		this.mInflater = LayoutInflater.from(context);
		this.memberCount = uEntities.size();
		this.currMembers = "";
		// Each name is added with a leading comma, and the first comma is then cut off. With zero
		// members the string stays "".
		for(int i=0; i< memberCount; i++) {
			currMembers += ","+uEntities.get(i).getName();
		}
        if(memberCount > 0) {
            currMembers = currMembers.substring(1);
        }
        this.mCtx = context;
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.eall_message_default_head)
                .showImageForEmptyUri(R.drawable.eall_message_default_head)
                .showImageOnFail(R.drawable.eall_message_default_head)
                .build();
    }

    /**
     * Builds the same "a,b,c" string as the constructor, putting commas between names instead of
     * stripping a leading one.
     */
    public void setList(List<UserEntity> userEntities) {
    	this.uEntities = userEntities;
		this.memberCount = userEntities.size();
		this.currMembers = "";
		for(int i=0; i< memberCount; i++) {
			currMembers += userEntities.get(i).getName();
            if(i != memberCount-1) {
                currMembers += ",";
            }
		}
    }

	public int getCount() {
		// Membership is a test that group_id starts with me + "#". For example, 3 members give 5
		// tiles for a member and 4 otherwise.
		if (group_id.startsWith(me + "#")) { // groupid以me#开头 说明是该群的合法成员
			return memberCount + 2; // 倒数第二项为加号，最后一项为删除按钮
		} else{
			return memberCount+1;//最后一项为加号
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions 0 to memberCount-1 are members, memberCount is the add tile, and memberCount+1
		// is the delete tile.
		if (position < memberCount) {
			final UserEntity uEntity = uEntities.get(position);
			// The first member's cross is reset on every bind, so that entry never shows a remove
			// cross.
			if(position == 0) {
				uEntity.setCross(0);
			}
			// A fresh view is inflated on every call; convertView is not reused, since the three
			// tile kinds share a layout but differ in contents.
			convertView = mInflater.inflate(
					R.layout.appkefu_activity_muc_profile_item, null);
			final ImageView avatarView = (ImageView) convertView
					.findViewById(R.id.avatar_head);
			final TextView usernameView = (TextView) convertView
					.findViewById(R.id.profile_username);

			final ImageView crossView = (ImageView) convertView
					.findViewById(R.id.cross);

			// 加载头像
			imagePath = uEntity.getImg();
			// Types 0 and -1 go to the image loader, which shows the default head while loading,
			// for an empty path, or on failure. Types 1 and 2 use fixed drawables. Any other type
			// leaves the image as inflated.
			int imageLevel = GetImage.getType(imagePath);
			if (imageLevel == 0 || imageLevel == -1) {// 加载网络头像，出错时显示默认头像
                ImageLoader.getInstance().displayImage(imagePath, avatarView,options);
            } else if (imageLevel == 1) { // 显示官方男性头像
				avatarView.setImageResource(R.drawable.avatar_m_small);
			} else if (imageLevel == 2) { // 显示官方女性头像
				avatarView.setImageResource(R.drawable.avatar_f_small);
			}
			// The tag carries the entity to the click handler, which opens that user's profile by
			// name.
			avatarView.setTag(uEntity);
			avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserEntity u = (UserEntity) v.getTag();
					Intent intent = new Intent(mCtx, ContactProfileActivity.class);
					intent.putExtra("user_id", u.getName());
					mCtx.startActivity(intent);
				}

			});
			usernameView.setText(KFStringUtils.shortenMessage(uEntity.getNickname(), 4));
            usernameView.setVisibility(View.VISIBLE);
			if (uEntity.getCross() == 1) {
				crossView.setVisibility(View.VISIBLE);
				crossView.setTag(uEntity);
				crossView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final UserEntity uEntity = (UserEntity) v.getTag();
						final String username = uEntity.getName();
						// Removing your own entry is refused with a toast.
						if (me.equals(username)) {
							KFMainService.displayToast("您不能移除自己", null, false);
						} else {
							// Removal goes ahead only if the group database still lists the user.
							// Otherwise a toast says the user is already gone.
							if (EALLGroupHelper
									.getGroupHelper(mCtx)
									.memberExisted(group_id, username)) {
								MobclickAgent.onEvent(mCtx, "CLICK_IM_CONVERSATION_INFO_REMOVE_MEMBER");
								// Removing and then calling setList lowers memberCount, so
								// getCount shrinks by one and currMembers drops the name.
								uEntities.remove(uEntity);
								setList(uEntities);
								Log.d("count", uEntities.size() + "");
								// The title update is posted to the UI thread with the new count,
								// e.g. 4 members left shows 群(4人).
								pActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										pActivity.getSupportActionBar()
										.setTitle("群("
												+ uEntities.size()
												+ "人)");
										
									}
								});
								// 增加delmember命令，发送群消息，通知群里所有人
								KFTools.sendGroup("", me, "", "chat",
										group_id, "", "delmember", username,
										mCtx);
							} else {
								KFMainService.displayToast("该用户已被删除", null, false);
							}

							// Redraws in both branches, so the removed tile disappears.
							notifyDataSetChanged();
						}

					}

				});

			} else {
				crossView.setVisibility(View.GONE);
			}
		} else if (position == memberCount) // 加号
		{
			convertView = mInflater.inflate(
					R.layout.appkefu_activity_muc_profile_item, null);
			ImageView addMemberView = (ImageView) convertView
					.findViewById(R.id.avatar_head);
			TextView addTextView = (TextView) convertView
					.findViewById(R.id.profile_username);
			// The add tile's label is hidden when the member count is a multiple of 4. With 4 or 8
			// members it is hidden, and with 5 it shows.
			if (uEntities.size() % 4 == 0) {
				addTextView.setVisibility(View.GONE);
			} else {
				addTextView.setVisibility(View.VISIBLE);
			}
			addMemberView.setImageResource(R.drawable.eall_member_add);
			addMemberView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(pActivity,
							EALLPickMemberActivity.class);
					intent.putExtra("currmembers", currMembers);
					intent.putExtra("me",me);
                    intent.putExtra("groupid",group_id);
					// The picker is started for a result with request code 1 on the profile
					// activity.
					pActivity.startActivityForResult(intent, 1);
				}

			});
		} else if (group_id.startsWith(me + "#")) // 只有合法成员最后一个才有删除按钮
		{
			convertView = mInflater.inflate(
					R.layout.appkefu_activity_muc_profile_item, null);
			ImageView deleteMemberView = (ImageView) convertView
					.findViewById(R.id.avatar_head);
			TextView deleteTextView = (TextView) convertView.findViewById(R.id.profile_username);
			// The tag holds the member list object itself, so the toggle below changes the same
			// entities the grid draws.
			deleteMemberView.setTag(uEntities);
			// The delete tile's label is hidden when the count mod 4 is 3 or 0. With 3 or 4
			// members it is hidden, and with 5 it shows.
			if (uEntities.size() % 4 == 3 || uEntities.size() % 4 == 0) {
				deleteTextView.setVisibility(View.GONE);
			} else {
				deleteTextView.setVisibility(View.VISIBLE);
			}
			deleteMemberView.setImageResource(R.drawable.eall_member_delete);
			deleteMemberView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<UserEntity> uEntities = (List<UserEntity>) v.getTag();
					// 删除标记 每个人头上打个叉叉，允许就可以移除成员
					if (uEntities.size() > 1 && uEntities.get(1).getCross() == 1) {
						for (UserEntity userEntity : uEntities) {
							userEntity.setCross(0);
						}
					} else {
						for (UserEntity userEntity : uEntities) {
							userEntity.setCross(1);
						}
					}
					// Sets the activity title here, while a removal sets the support action bar
					// title.
					pActivity.setTitle("群("+ uEntities.size()+ "人)");
					notifyDataSetChanged();
				}

			});

		} else {
			convertView = null;
		}
		return convertView;
	}
}
