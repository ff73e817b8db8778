package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.ConversationControl;
import com.dalmevio.beaver.fragment.MainMessagePage;
import com.dalmevio.beaver.util.FlipImageView;
import com.dalmevio.beaver.widget.NewSwipeListView;
import com.dalmevio.im.ui.entity.EALLConversationEntity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.GetImage;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.utils.KFUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

public class LvConversationAdapter extends BaseAdapter {
    private ArrayList<EALLConversationEntity> list;
    private LayoutInflater inflater;
    /**
     * One entry per row of list, matched by index: 1 means checked and 0 means unchecked. Every
     * reader assumes it is as long as list, so call setItemState after the list changes length.
     */
    private ArrayList<Integer> itemState = new ArrayList<Integer>();
    private ArrayList<View> views = new ArrayList<View>();
    private ArrayList<EALLConversationEntity> ids;
    private Context context;
    private DisplayImageOptions options;
    private NewSwipeListView swipeListView;
    private MainMessagePage fragment;
    private boolean actionModeStarted;
    private ConversationControl mControl;
    private int changePosition = -1;

    public LvConversationAdapter(MainMessagePage fragment,Context context,
                                 ArrayList<EALLConversationEntity> list,ConversationControl mControl) {
        this.context = context;
        this.fragment = fragment;
        this.list = list;
        this.mControl = mControl;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(0))
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.eall_message_default_head)
                .showImageForEmptyUri(R.drawable.eall_message_default_head)
                .showImageOnFail(R.drawable.eall_message_default_head)
                .build();
        for (int i = 0; i < list.size(); i++) {
            itemState.add(0);
        }
        Log.d("size-after", itemState.size() + "");
    }

    public ArrayList<Integer> getItemState() {
        return itemState;
    }

    public ArrayList<EALLConversationEntity> getConverList() {
        return list;
    }

    public void setChangePosition(int position) {
        this.changePosition = position;
    }

    /**
     * Resets every row to unchecked and sizes itemState to the current list.
     */
    public void setItemState() {
        itemState = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            itemState.add(0);
        }
    }

    public int getCheckItemStateCount() {
        int count = 0;
        for (int i = 0; i < itemState.size(); i++) {
            if (itemState.get(i) == 1) {
                count++;
            }
        }
        return count;
    }

    public ArrayList<EALLConversationEntity> getIds() {
        ids = new ArrayList<EALLConversationEntity>();
        for (int i = 0; i < itemState.size(); i++) {
            if (itemState.get(i) == 1) {
                ids.add(list.get(i));
            }
        }
        return ids;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EALLConversationEntity getItem(int position) {
        return list.get(position);
    }

    public void removeSelectedItems() {
        // getIds refills the ids field, which the loop below reads. Entities are removed by
        // identity, so earlier removals do not shift later ones.
        int size = getIds().size();
        for (int i = 0; i < size; i++) {
            EALLConversationEntity entity = ids.get(i);
            String id = entity.getName();
            mControl.removeConversation(context,id);
            list.remove(entity);
        }
        swipeListView.setAdapter(this);
    }

    public void uncheckAll() {
        for (int i = 0; i < itemState.size(); i++) {
            itemState.set(i, 0);
        }
    }

    /**
     * Returns 0 both when nothing is checked and when the first row is checked; check
     * getCheckItemStateCount first.
     */
    public int getFirstCheckId() {
        int id = 0;
        for (int i = 0; i < itemState.size(); i++) {
            if (itemState.get(i) == 1) {
                id = i;
                break;
            }
        }
        return id;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever earlier rows are removed.
        return position;
    }

    // 根据该行的选中状态设置行背景。
    public void updateBackground(int position, View nowView) {
        int color;
        if (itemState.get(position) == 1) {
            color = R.drawable.list_item_sel;
        } else {
            color = R.drawable.list_item_nor;
        }
        Drawable drawable = context.getResources().getDrawable(color);
        nowView.setBackgroundDrawable(drawable);
    }

    public void remove(EALLConversationEntity entity) {
        list.remove(entity);
    }

    /**
     * Inflates a new row through getView instead of finding the one on screen, so the returned
     * holder belongs to a view that is not in the list. Returns null when no row is checked.
     */
    public ViewHolder getFirstSelectedView() {
        ViewHolder holder = null;
        for (int i = 0; i < itemState.size(); i++) {
            if (itemState.get(i) == 1) {
                View v = getView(i, null, swipeListView);
                holder = (ViewHolder) v.getTag();
                break;
            }
        }
        return holder;
    }

    public class ViewHolder {
        public TextView name;
        public TextView date;
        public TextView msg;
        public FlipImageView icon;
        public TextView count;
        public TextView tvDelete;
        public RelativeLayout frontLayout;
        public RelativeLayout backLayout;
    }

    /**
     * Each call stores parent as swipeListView, so parent must be a NewSwipeListView. The delete
     * handlers and removeSelectedItems only work after at least one row has been bound.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        swipeListView = (NewSwipeListView) parent;
        ViewHolder holder;
        final EALLConversationEntity entity = (EALLConversationEntity) list
                .get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_list_item, null);
            holder = new ViewHolder();

            holder.icon = (FlipImageView) convertView.findViewById(R.id.recent_userhead);
            holder.name = (TextView) convertView.findViewById(R.id.recent_name);
            holder.date = (TextView) convertView.findViewById(R.id.recent_time);
            holder.msg = (TextView) convertView.findViewById(R.id.recent_msg);
            holder.count = (TextView) convertView.findViewById(R.id.recent_new_num);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_realdel);
            holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder1 = holder;
        // Returns false so the touch still reaches the list for clicks and swipes; it only resets
        // the front layout's background.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                holder1.frontLayout.setBackgroundResource(R.drawable.contact_listitem);
                return false;
            }
        });

        int avatarType = GetImage.getType(entity.getImg());
        if (itemState.get(position) == 1) {// 如果是选中的话
            // Only the row named by setChangePosition animates. The flip is set up again on every
            // bind of that position until setChangePosition is called with another value, such as
            // -1.
            if (changePosition == position) {
                holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.eall_message_checkgray));
                if ("beaver".equals(entity.getName())) {
                    holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.eall_message_notification));
                } else if (entity.getName().contains("#")) {
                    holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.eall_default_group_avatar));
                } else if (entity.getName().startsWith("c")) {
                    if (avatarType == 0
                            || avatarType == -1) {
                        ImageLoader.getInstance().displayImage(entity.getImg(), holder.icon, options);
                        holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                    }else if (avatarType == 1) {
                        holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.avatar_m_small));
                    }else if (avatarType == 2) {
                        holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.avatar_f_small));
                    }
                } else if (entity.getName().contains("_")){
                    if (entity.getName().contains("_newhouse")) {
                        holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_newhouse));
                    }else{
                        if (avatarType == 0
                                || avatarType == -1) {
                            ImageLoader.getInstance().displayImage(entity.getImg(), holder.icon, options);
                            holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                        } else if (avatarType == 1) {
                            holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.avatar_m_small));
                        }else if (avatarType == 2) {
                            holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.avatar_f_small));
                        }
                    }
                }else{
                    holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                }
                holder.icon.setAnimated(true);
                holder.icon.toggleFlip();
            }
            // Whether or not a flip was set up, a checked row always ends up showing the check
            // mark.
            holder.icon.setImageResource(R.drawable.eall_message_checkgray);
        } else {
            if (changePosition == position) {
                if ("beaver".equals(entity.getName())) {
                    holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.eall_message_notification));
                } else if (entity.getName().startsWith("c")) {
                    if (avatarType == 0
                            || avatarType == -1) {
                        ImageLoader.getInstance().displayImage(entity.getImg(), holder.icon, options);
                        holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                    }else if (avatarType == 1) {
                        holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.avatar_m_small));
                    }else if (avatarType == 2) {
                        holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.avatar_f_small));
                    }
                } else if (entity.getName().contains("#")){
                    holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.eall_default_group_avatar));
                } else if (entity.getName().contains("_")){
                    if (entity.getName().contains("_newhouse")){
                        holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.logo_newhouse));
                    }else {
                        if (avatarType == 0
                                || avatarType == -1) {
                            ImageLoader.getInstance().displayImage(entity.getImg(), holder.icon, options);
                            holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                        } else if (avatarType == 1) {
                            holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.avatar_m_small));
                        } else if (avatarType == 2) {
                            holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.avatar_f_small));
                        }
                    }
                } else {
                    holder.icon.setFlippedToDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                }
                holder.icon.setAnimated(true);
                holder.icon.toggleFlip();
            }
            // Branch order decides the avatar. "beaver" comes first, then any name containing "#",
            // then a "c" prefix, then names with "_", where "_newhouse" is tested before the rest.
            // Everything else gets logo_none.
            if ("beaver".equals(entity.getName())) {
                holder.icon.setImageResource(R.drawable.eall_message_notification);
            }else if (entity.getName().contains("#")) {
                holder.icon.setImageResource(R.drawable.eall_default_group_avatar);
            } else if (entity.getName().startsWith("c")) {
                // Avatar types 0 and -1 load the image URL, and types 1 and 2 use built-in
                // drawables. Any other type sets nothing, so a recycled view keeps the previous
                // row's picture.
                if (avatarType == 0
                        || avatarType == -1) {
                    ImageLoader.getInstance().displayImage(entity.getImg(), holder.icon, options);
                    holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                }else if (avatarType == 1) {
                    holder.icon.setImageResource(R.drawable.avatar_m_small);
                }else if (avatarType == 2) {
                    holder.icon.setImageResource(R.drawable.avatar_f_small);
                }
            } else if (entity.getName().contains("_")){
                if (entity.getName().contains("_newhouse")) {
                    holder.icon.setImageResource(R.drawable.logo_newhouse);
                }else{
                    if (avatarType == 0
                            || avatarType == -1) {
                        ImageLoader.getInstance().displayImage(entity.getImg(), holder.icon, options);
                        holder.icon.setDrawable(context.getResources().getDrawable(R.drawable.logo_none));
                    } else if (avatarType == 1) {
                        holder.icon.setImageResource(R.drawable.avatar_m_small);
                    }else if (avatarType == 2) {
                        holder.icon.setImageResource(R.drawable.avatar_f_small);
                    }
                }
            }else{
                holder.icon.setImageResource(R.drawable.logo_none);
            }
        }
        // The icon must not take clicks, so taps reach the row instead.
        holder.icon.setClickable(false);
        holder.date.setText(KFUtils.friendly_time(entity.getTime(), context));
        holder.msg.setText(KFStringUtils.shortenMessage(entity.getMsg(), EALLParameters.SHORTEN_CONVERSATION_CONTENTS));
        holder.name.setText(KFStringUtils.shortenMessage(entity.getNickname(), EALLParameters.SHORTEN_CONVERSATION_NAME));
        holder.tvDelete.setTag(position);
        // The handler captures entity rather than position, so it removes the right conversation
        // even after earlier deletions have shifted the list.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unsaved group chats ask for confirmation first; every other conversation is
                // deleted at once.
                if (hasUnsavedGroup(entity)){
                    LayoutInflater inflater = LayoutInflater.from(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final View mView = inflater.inflate(R.layout.warning_dialog, null);
                    final RelativeLayout cancelRL = (RelativeLayout) mView.findViewById(R.id.cancel_rl);
                    final RelativeLayout comfirmRL = (RelativeLayout) mView.findViewById(R.id.confirm_rl);
                    TextView tvTitle = (TextView) mView.findViewById(R.id.dialog_title);
                    TextView tvMessage = (TextView) mView.findViewById(R.id.warning_words);
                    TextView tvConfirm = (TextView) mView.findViewById(R.id.confirm);
                    tvTitle.setText(context.getString(R.string.delete_conversation));
                    tvMessage.setText("\""+ KFStringUtils.shortenMessage(entity.getNickname(),EALLParameters.SHORTEN_GROUPNAME) +"\"群"+context.getString(R.string.contain_unsaved_group));
                    tvConfirm.setText(context.getString(R.string.confirm_delete));
                    builder.setView(mView).create();
                    final AlertDialog dlg = builder.show();
                    cancelRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });

                    comfirmRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context,
                                    "CLICK_IM_CONVERSATION_DELETE");
                            dlg.dismiss();
                            String id = entity.getName();
                            mControl.removeConversation(context,id);
                            list.remove(entity);
                            swipeListView.setAdapter(LvConversationAdapter.this);
                            // The check after the dialog code runs before the user answers, so the
                            // empty state is checked again here, once the deletion has actually
                            // happened.
                            if (list.size() == 0) {
                                fragment.setNoDataLayout(0);
                            }
                        }
                    });
                    swipeListView.setAdapter(LvConversationAdapter.this);
                }else{
                    MobclickAgent.onEvent(context,
                            "CLICK_IM_CONVERSATION_DELETE");
                    String id = entity.getName();
                    mControl.removeConversation(context,id);
                    list.remove(entity);
                    swipeListView.setAdapter(LvConversationAdapter.this);
                }
                // In the dialog path this runs while the dialog is still open, before anything has
                // been removed.
                if (list.size() == 0) {
                    fragment.setNoDataLayout(0);
                }
            }
        });
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its space so the row
        // layout does not shift.
        if (entity.getCount() > 0) {
            holder.count.setText(entity.getCount() + "");
            holder.count.setTextColor(Color.WHITE);
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.INVISIBLE);
        }
        updateBackground(position, holder.frontLayout);
        views.add(convertView);
        return convertView;
    }

    /**
     * 获得当前被选择的数量
     */
    public int getCheckedItemCount() {
        int counts = 0;
        for(int value : itemState){
            if (value == 1) counts++;
        }
        return counts;
    }

    /**
     * 根据当前选中的数量来返回是否需要actionMode的状态
     */
    public boolean checkActionModeState() {
        // Action mode is needed while at least one row is checked.
        return getCheckedItemCount() > 0;
    }

    public void setActionModeState(boolean state) {
        actionModeStarted = state;
    }

    public boolean isActionModeStart() {
        return actionModeStarted;
    }

    /**
     * True only for a group chat whose saved flag is 0; other types are never treated as unsaved.
     */
    public boolean hasUnsavedGroup(EALLConversationEntity entity){
        boolean hasUnsavedGroup = false;
        if (KFTools.GROUP_CHAT_TYPE.equals(entity.getType())){
            if (entity.getSaved()==0)
            hasUnsavedGroup = true;
        }else {
            hasUnsavedGroup = false;
        }
        return hasUnsavedGroup;
    }
}
