/*
 * Shows the user's recent chat conversations as a list and, when a row is tapped, shares one
 * prepared item into that conversation. getView binds each EALLConversationEntity to a recycled
 * row: it picks an avatar from the conversation name or image, shortens the nickname and last
 * message, and shows the unread count. Tapping a row checks the network and asks for confirmation.
 * It then turns the object given to the constructor (a ClientDetail, a HouseDetail or a
 * RecommendCollection) into message text and sends it through KFTools to a group or a single user,
 * recording the conversation and message locally on success. After the positive button the hosting
 * activity is finished.
 */
package com.dalmevio.beaver.adaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.ImageEntity;
import com.dalmevio.beaver.util.EALLIMMessageMaker;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.RecommendCollection;
import com.dalmevio.im.db.EALLGroupHelper;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.ui.entity.EALLConversationEntity;
import com.dalmevio.im.utils.EALLMessageMaker;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.GetImage;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;

/**
 * Adapter over a caller-owned conversation list; the object to share and the sender id are fixed
 * at construction and reused by every row's click handler.
 */
public class RecentContactsAdapter extends BaseAdapter {
    /**
     * Hosting activity, used for inflating, strings, dialogs and the database helpers, and for
     * finish() once a share has been confirmed.
     */
    private Activity context;
    /**
     * The same list instance the caller passed in; getCount, getItem and getView read it directly,
     * so any change to it needs notifyDataSetChanged before the rows reflect it.
     */
    private ArrayList<EALLConversationEntity> list;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Item to share; only a ClientDetail, HouseDetail or RecommendCollection produces a message,
     * and any other value, null included, sends nothing while the positive button still finishes
     * the activity.
     */
    private Object obj;
    /**
     * Sender id passed to sendGroup and addGroupMessage for group targets; the single-user send
     * and addMessage calls do not take it.
     */
    private String me;

    /**
     * Keeps the list reference as given, with no copy, and builds one shared DisplayImageOptions
     * so every row loads remote avatars the same way.
     */
    public RecentContactsAdapter(Activity _context,
            ArrayList<EALLConversationEntity> _list, Object obj, String me) {
        this.context = _context;
        this.list = _list;
        this.me = me;
        this.obj = obj;
        // The inflater is created once from the activity and reused for every row that has to be
        // inflated.
        this.inflater = LayoutInflater.from(_context);
        // Remote avatars fade in over 1000 ms and are cached in memory and on disk; the default
        // head drawable stands in while loading, for an empty URI and on failure.
        this.options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.eall_message_default_head)
                .showImageForEmptyUri(R.drawable.eall_message_default_head)
                .showImageOnFail(R.drawable.eall_message_default_head).build();
    }

    /**
     * Returns the live backing list, not a copy, so callers can edit the conversations this
     * adapter shows and then refresh it.
     */
    public ArrayList<EALLConversationEntity> getConverList() {
        return list;
    }

    @Override
    public int getCount() {
        // Row count is the list size; an empty list gives zero rows, so getView is not called.
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an id follows the slot rather than the conversation when
        // items are inserted or removed.
        return i;
    }

    /**
     * Removes by equals on EALLConversationEntity, so only the first matching entry goes; the
     * visible rows change only after notifyDataSetChanged.
     */
    public void remove(EALLConversationEntity entity) {
        this.list.remove(entity);
    }

    /**
     * Binds one conversation row and installs its share-on-click handler. The handler captures
     * this row's entity, so a recycled view gets a new listener each time it is bound and never
     * sends to the conversation it showed before.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when ListView has none to recycle; the holder stored as the tag
        // spares later bindings from repeating findViewById.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.recent_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.recent_userhead);
            holder.unreadCount = (TextView) convertView
                    .findViewById(R.id.recent_new_num);
            holder.name = (TextView) convertView.findViewById(R.id.recent_name);
            holder.recent_msg = (TextView) convertView
                    .findViewById(R.id.recent_msg);
            convertView.setTag(holder);

        } else {
            // Recycled rows carry the ViewHolder that was set as their tag when they were first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entity needs a non-null name, because the avatar checks below call equals and
        // contains on it.
        final EALLConversationEntity entity = this.list.get(i);
        // A recycled row may still have a pending image load from the position it showed before.
        // Cancelling it keeps that older image from landing on this row after the new avatar is
        // chosen.
        ImageLoader.getInstance().cancelDisplayTask(holder.icon);
        // The avatar is chosen by name, checked in order. The exact name "beaver" gets the
        // notification icon, a name with "#" gets the group avatar, a name with no "_" gets
        // logo_none, and a name with "_newhouse" gets logo_newhouse. Only the remaining names use
        // the entity image. For example "a#b_newhouse" stops at the "#" test and shows the group
        // avatar.
        if ("beaver".equals(entity.getName()))
            holder.icon.setImageResource(R.drawable.eall_message_notification);
        else if (entity.getName().contains("#"))
            holder.icon.setImageResource(R.drawable.eall_default_group_avatar);
        else if (!entity.getName().contains("_")) {
            holder.icon.setImageResource(R.drawable.logo_none);
        } else if (entity.getName().contains("_newhouse")) {
            holder.icon.setImageResource(R.drawable.logo_newhouse);
        } else {
            // GetImage.getType classifies the image value; 0 and -1 hand it to the loader as a
            // URI, while 1 and 2 select a bundled small avatar.
            int flag = GetImage.getType(entity.getImg());
            if (flag == 0 || flag == -1) {
                // Loads through the shared options, so an empty or failing image shows the default
                // head instead of a blank view.
                ImageLoader.getInstance().displayImage(entity.getImg(),
                        holder.icon, options);
            } else if (flag == 1) {
                holder.icon.setImageResource(R.drawable.avatar_m_small);
            } else if (flag == 2) {
                holder.icon.setImageResource(R.drawable.avatar_f_small);
            }

        }
        // Nickname and last message are cut to the lengths set in EALLParameters so long text
        // stays within the row.
        holder.name.setText(KFStringUtils
                .shortenMessage(entity.getNickname(), EALLParameters.SHORTEN_CONVERSATION_NAME));
        holder.recent_msg.setText(KFStringUtils.shortenMessage(entity.getMsg(),
                EALLParameters.SHORTEN_CONVERSATION_CONTENTS));
        // A positive count shows the badge, so 3 becomes the text "3". Zero or less hides it with
        // GONE so it takes no space, which also clears a badge left behind by a recycled row.
        if (entity.getCount() > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(entity.getCount() + "");
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }
        // The listener is set on the whole row, so a tap anywhere on it starts the share flow.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a connection; when offline only an error dialog appears and the
                // confirmation is never shown.
                NetWorkUtil util = new NetWorkUtil(context);
                if (!util.isNetConnected()) {
                    TipTool.onCreateToastDialog(context,
                            context.getString(R.string.network_error));
                } else {
                    // The confirmation dialog gates every send. The positive button builds and
                    // sends the message for the shared object, then closes the activity.
                    new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.confirm_share))
                            .setPositiveButton(
                                    context.getString(R.string.share),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // The conversation name is the send target; in each
                                            // branch below, a "#" in it routes to the group send
                                            // path.
                                            String target = entity.getName();
                                            // Helpers are fetched on each confirmation. The
                                            // conversation and message helpers record a successful
                                            // send, while the user and group helpers supply the
                                            // display name stored with the conversation.
                                            KFMessageHelper mMessageHelper = KFMessageHelper
                                                    .getMessageHelper(context);
                                            KFConversationHelper mConversationHelper = KFConversationHelper
                                                    .getConversationHelper(context);
                                            EALLUserHelper uHelper = EALLUserHelper
                                                    .getUserHelper(context);
                                            EALLGroupHelper gHelper = EALLGroupHelper
                                                    .getGroupHelper(context);
                                            // Client branch: logs an analytics event, builds
                                            // readable text from the client, then wraps it with
                                            // the rental state, id and name into the message that
                                            // is actually sent and stored.
                                            if (obj instanceof ClientDetail) {
                                                MobclickAgent
                                                        .onEvent(
                                                                context,
                                                                "CLICK_IM_SEND_CLIENT");
                                                ClientDetail client = (ClientDetail) obj;
                                                // Human-readable description of the client, passed
                                                // as the body argument of the wrapped message.
                                                String body = EALLIMMessageMaker
                                                        .MakeUpClientBodyString(
                                                                context, client);
                                                // The formatted rental-state label, client id and
                                                // name go in with the body. The resulting string is
                                                // both sent and saved to local history.
                                                String msg = EALLMessageMaker
                                                        .MakeUpClientBody(
                                                                ResourceUtil
                                                                        .formatSalRentString(client
                                                                                .getRental_state()),
                                                                client.getId(),
                                                                client.getName(),
                                                                body);

                                                // Group targets go through sendGroup with the sender
                                                // id and are stored as "groupchat" via
                                                // addGroupMessage. Single users go through send with
                                                // the fixed domain string and are stored as "chat"
                                                // via addMessage.
                                                if (target.contains("#")) {

                                                    // Local records and the success tip are written only
                                                    // when sendGroup returns true; a false result shows
                                                    // the failure tip and stores nothing.
                                                    if (KFTools
                                                            .sendGroup(
                                                                    msg,
                                                                    me,
                                                                    "",
                                                                    "chat",
                                                                    target,
                                                                    "",
                                                                    "",
                                                                    "",
                                                                    context)) {

                                                        // Creates or updates the group's conversation entry,
                                                        // naming it with the group's display name and using
                                                        // the client label string as its preview text.
                                                        mConversationHelper
                                                                .addOrUpdate(
                                                                        target,
                                                                        gHelper.getGroupShowName(target),
                                                                        context.getString(R.string.eall_client),
                                                                        "groupchat",
                                                                        true);

                                                        // Stores the sent text in the group's history with
                                                        // the sender id. The trailing 2 is recorded by every
                                                        // client share, against 1 for every house share.
                                                        mMessageHelper
                                                                .addGroupMessage(
                                                                        target,
                                                                        me,
                                                                        msg,
                                                                        1,
                                                                        2);
                                                        TipTool
                                                                .onCreateTip(
                                                                        context,
                                                                        context.getString(R.string.share_succ),
                                                                        TipTool.Status.RIGHT);
                                                    } else {
                                                        TipTool.onCreateTip(
                                                                context,
                                                                context.getString(R.string.share_fail),
                                                                TipTool.Status.WRONG);
                                                    }

                                                } else {
                                                    // Direct send to one user. Only a true result leads
                                                    // to the local records and the success tip.
                                                    if (KFTools
                                                            .send(msg,
                                                                    target,
                                                                    "chat",
                                                                    context,
                                                                    "@im.example")) {
                                                        // Direct conversations are stored as "chat" under
                                                        // the target user's nickname, again with the client
                                                        // label as preview.
                                                        mConversationHelper
                                                                .addOrUpdate(
                                                                        target,
                                                                        uHelper.getNickname(target),
                                                                        context.getString(R.string.eall_client),
                                                                        "chat",
                                                                        true);
                                                        // Saves the message to this user's history without a
                                                        // sender id, using the same trailing 2 as the group
                                                        // client path.
                                                        mMessageHelper
                                                                .addMessage(
                                                                        target,
                                                                        msg,
                                                                        1,
                                                                        2);
                                                        TipTool
                                                                .onCreateTip(
                                                                        context,
                                                                        context.getString(R.string.share_succ),
                                                                        TipTool.Status.RIGHT);
                                                    } else {
                                                        TipTool.onCreateTip(
                                                                context,
                                                                context.getString(R.string.share_fail),
                                                                TipTool.Status.WRONG);
                                                    }
                                                }

                                            }
                                            // House branch follows the client pattern. It uses the
                                            // first picture as the image URL, the house label as
                                            // preview, and records a trailing 1 instead of 2.
                                            if (obj instanceof HouseDetail) {

                                                MobclickAgent.onEvent(context,
                                                        "CLICK_IM_SEND_HOUSE");
                                                HouseDetail house = (HouseDetail) obj;
                                                String body = EALLIMMessageMaker
                                                        .MakeUpHouseBodyString(context,
                                                                house);
                                                // Starts empty so a house with no pictures still
                                                // builds a message. With three pictures, only the
                                                // first one's image is used. getPictures must not
                                                // return null, since size() is called on it.
                                                String imgUrl = "";
                                                int size = house.getPictures()
                                                        .size();
                                                if (size > 0) {
                                                    imgUrl = ((ImageEntity) house
                                                            .getPictures()
                                                            .get(0))
                                                            .getImage();
                                                }
                                                // Wraps the body with the formatted rental state,
                                                // the house id and the chosen image URL; unlike the
                                                // client message, no name is passed.
                                                String msg = EALLMessageMaker
                                                        .MakeUpHouseBody(ResourceUtil
                                                                .formatSalRentString(house
                                                                        .getRental_state()),
                                                                house.getId(),
                                                                imgUrl, body);

                                                // Same group/direct routing as the client branch;
                                                // records and the success tip follow only a true
                                                // send result.
                                                if (target.contains("#")) {

                                                    if (KFTools
                                                            .sendGroup(
                                                                    msg,
                                                                    me,
                                                                    "",
                                                                    "chat",
                                                                    target,
                                                                    "",
                                                                    "",
                                                                    "",
                                                                    context)) {

                                                        // Group conversation entry for a house share,
                                                        // previewed with the house label string.
                                                        mConversationHelper
                                                                .addOrUpdate(
                                                                        target,
                                                                        gHelper.getGroupShowName(target),
                                                                        context.getString(R.string.eall_house),
                                                                        "groupchat",
                                                                        true);
                                                        // Group history entry for the house message, ending
                                                        // with 1 as every house share does.
                                                        mMessageHelper
                                                                .addGroupMessage(
                                                                        target,
                                                                        me,
                                                                        msg,
                                                                        1,
                                                                        1);
                                                        TipTool
                                                                .onCreateTip(
                                                                        context,
                                                                        context.getString(R.string.share_succ),
                                                                        TipTool.Status.RIGHT);
                                                    } else {
                                                        TipTool.onCreateTip(
                                                                context,
                                                                context.getString(R.string.share_fail),
                                                                TipTool.Status.WRONG);
                                                    }

                                                } else {
                                                    if (KFTools
                                                            .send(msg,
                                                                    target,
                                                                    "chat",
                                                                    context,
                                                                    "@im.example")) {
                                                        mConversationHelper
                                                                .addOrUpdate(
                                                                        target,
                                                                        uHelper.getNickname(target),
                                                                        context.getString(R.string.eall_house),
                                                                        "chat",
                                                                        true);
                                                        mMessageHelper
                                                                .addMessage(
                                                                        target,
                                                                        msg,
                                                                        1,
                                                                        1);
                                                        TipTool
                                                                .onCreateTip(
                                                                        context,
                                                                        context.getString(R.string.share_succ),
                                                                        TipTool.Status.RIGHT);
                                                    } else {
                                                        TipTool.onCreateTip(
                                                                context,
                                                                context.getString(R.string.share_fail),
                                                                TipTool.Status.WRONG);
                                                    }
                                                }
                                            }
                                            // Collection branch sends one message per house and
                                            // reuses the house event name. Each send shows its own
                                            // success or failure tip. A collection of three houses
                                            // sent to a reachable target gives three messages and
                                            // three tips, while an empty collection sends nothing.
                                            if (obj instanceof RecommendCollection) {

                                                MobclickAgent.onEvent(context,
                                                        "CLICK_IM_SEND_HOUSE");
                                                RecommendCollection mCollection = (RecommendCollection) obj;
                                                ArrayList<HouseEntity> entities = mCollection
                                                        .getHouseEntities();
                                                // Iterates the collection's own list in order, so
                                                // messages reach the conversation in the same order
                                                // as the houses.
                                                for (int i = 0; i < entities
                                                        .size(); i++) {
                                                    HouseEntity house = entities
                                                            .get(i);
                                                    String body = EALLIMMessageMaker
                                                            .MakeUpHouseBodyString(
                                                                    context,
                                                                    house);
                                                    // Takes the house's cover as the image URL rather
                                                    // than picking from a picture list as the
                                                    // single-house branch does.
                                                    String imgUrl = house
                                                            .getCover();
                                                    String msg = EALLMessageMaker
                                                            .MakeUpHouseBody(ResourceUtil
                                                                    .formatSalRentString(house
                                                                            .getRentalState()),
                                                                    house.getId(),
                                                                    imgUrl,
                                                                    body);
                                                    // Routing and recording per house match the
                                                    // single-house branch. A failed send for one house
                                                    // does not stop the loop from trying the next.
                                                    if (target.contains("#")) {
                                                        if (KFTools
                                                                .sendGroup(
                                                                        msg,
                                                                        me,
                                                                        "",
                                                                        "chat",
                                                                        target,
                                                                        "",
                                                                        "",
                                                                        "",
                                                                        context)) {
                                                            mConversationHelper
                                                                    .addOrUpdate(
                                                                            target,
                                                                            gHelper.getGroupShowName(target),
                                                                            context.getString(R.string.eall_house),
                                                                            "groupchat",
                                                                            true);
                                                            mMessageHelper
                                                                    .addGroupMessage(
                                                                            target,
                                                                            me,
                                                                            msg,
                                                                            1,
                                                                            1);
                                                            TipTool
                                                                    .onCreateTip(
                                                                            context,
                                                                            context.getString(R.string.share_succ),
                                                                            TipTool.Status.RIGHT);
                                                        } else {
                                                            TipTool
                                                                    .onCreateTip(
                                                                            context,
                                                                            context.getString(R.string.share_fail),
                                                                            TipTool.Status.WRONG);
                                                        }

                                                    } else {
                                                        if (KFTools
                                                                .send(msg,
                                                                        target,
                                                                        "chat",
                                                                        context,
                                                                        "@im.example")) {
                                                            mConversationHelper
                                                                    .addOrUpdate(
                                                                            target,
                                                                            uHelper.getNickname(target),
                                                                            context.getString(R.string.eall_house),
                                                                            "chat",
                                                                            true);
                                                            mMessageHelper
                                                                    .addMessage(
                                                                            target,
                                                                            msg,
                                                                            1,
                                                                            1);
                                                            TipTool
                                                                    .onCreateTip(
                                                                            context,
                                                                            context.getString(R.string.share_succ),
                                                                            TipTool.Status.RIGHT);
                                                        } else {
                                                            TipTool
                                                                    .onCreateTip(
                                                                            context,
                                                                            context.getString(R.string.share_fail),
                                                                            TipTool.Status.WRONG);
                                                        }
                                                    }
                                                }
                                            }
                                            // Runs after the branches whatever their outcome,
                                            // including failed sends or an unmatched object, so
                                            // the screen closes as soon as the user confirms.
                                            context.finish();
                                        }
                                    })
                            .setNegativeButton(
                                    context.getString(R.string.message_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // Cancel only closes the dialog; nothing is sent and
                                            // the activity stays open.
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                }
            }
        });
        // Returns the same view that was inflated or recycled, now bound to position i with its
        // click handler.
        return convertView;
    }

    /**
     * Holds a row's child views as its tag so getView can rebind them without searching the layout
     * each time.
     */
    static class ViewHolder {
        public TextView unreadCount;
        public TextView recent_msg;
        public TextView name;
        public ImageView icon;
    }
}
