/*
 * Binds a list of chat message entities to rows that all use one reusable row layout. Each row
 * shows or hides that layout's subviews according to the message type code (0 to 7) and the isSend
 * direction code. Taps on a row parse the message text and open a detail, map, image or profile
 * screen. getView inflates or recycles the row and stores its holder in the viewHolder field;
 * setDisplay then picks the visible views through setMsgView, fills them through setHolderValue
 * and dealWithExtra, and sets the avatar. Every helper reads that shared field, so the helpers
 * only work inside a getView call. Voice messages share one MediaPlayer, one ChangeImage runnable
 * that animates the tapped voice icon, and a proximity-sensor listener that moves audio to
 * earpiece mode and shows a cover view while a clip plays.
 */
package com.dalmevio.im.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.ContactProfileActivity;
import com.dalmevio.beaver.activity.CustomDetailActivity;
import com.dalmevio.beaver.activity.HomeDetailActivity;
import com.dalmevio.beaver.activity.ImagePagerActivity;
import com.dalmevio.beaver.activity.ViewFilingActivity;
import com.dalmevio.beaver.control.ChatControl;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.im.utils.CircleImageView;
import com.dalmevio.im.ui.activity.EALLSingleProfileActivity;
import com.dalmevio.im.ui.activity.ShowLocationPageActivity;
import com.dalmevio.im.ui.entity.AudioEntity;
import com.dalmevio.im.ui.entity.ClientEntity;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.ui.entity.EALLMessageType;
import com.dalmevio.im.ui.entity.FilingEntity;
import com.dalmevio.im.ui.entity.HouseEntity;
import com.dalmevio.im.ui.entity.ImageEntity;
import com.dalmevio.im.ui.entity.ReportLocationEntity;
import com.dalmevio.im.ui.entity.ShareLocationEntity;
import com.dalmevio.im.utils.EALLMessageParser;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.GetImage;
import com.dalmevio.im.utils.KFExpressionUtil;
import com.dalmevio.im.utils.KFResUtil;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.utils.KFTools;
import com.dalmevio.im.utils.KFUtils;
import com.dalmevio.im.utils.ViewVisibilityTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;

/**
 * Also acts as the error listener of the shared player, so a playback error resets that player
 * through onError.
 */
public class ChatAdapter extends BaseAdapter implements MediaPlayer.OnErrorListener {

    /**
     * Static, so every ChatAdapter instance reads and changes the list given to the most recent
     * constructor call; the delete action removes entries from it directly and then calls
     * notifyDataSetChanged.
     */
    private static List<EALLChatEntity> coll;

    private LayoutInflater   mInflater;

    /**
     * Animation of the voice row that is playing now, or null when no clip is playing. Its
     * TextView tells a second tap which row to stop. Playback completion stops the animation and
     * sets this field back to null.
     */
    private ChangeImage      mChangeVoiceImage;

    /**
     * One player reused for every voice clip. playMusic resets it before each new source and
     * creates a new one if it is null. The constructor registers this adapter as its error
     * listener.
     */
    private MediaPlayer      mMediaPlayer;

    /**
     * Hosting activity, used for dialogs, intents, system services, resources and the cover view
     * lookup.
     */
    private Activity         ctx;

    /**
     * Handles resend, delete, read-state and image-download operations, and supplies the current
     * user id through getSW.
     */
    private ChatControl      mControl;

    /**
     * Current user's id, read once at construction from getSW() under "user_id" with "" as the
     * default; it is passed as the sender when images and audio are uploaded again.
     */
    private String           me;

    /**
     * target is the conversation id, and a "#" in it marks a group chat. host is compared against
     * a fixed default host string to decide whether to show the hint view and add the extra
     * profile extras; it is also passed to the resend calls.
     */
    private String           target, host;

    /**
     * Avatar options: fade-in with zero duration, memory and disc caching, and the default head
     * drawable for loading, empty URI and failure.
     */
    private DisplayImageOptions options;

    /**
     * Same caching setup with the default_img placeholder; used for house thumbnails.
     */
    private DisplayImageOptions optionsImage;

    /**
     * Same caching setup with the eall_default_image placeholder; used for picture messages.
     */
    private DisplayImageOptions optionMsgImage;

    /**
     * Recomputed from target on each resend tap. setDisplay computes its own local value instead
     * of reading this field.
     */
    private boolean          isGroup;

    private SensorManager    mSensorManager;

    /**
     * Proximity sensor. getDefaultSensor returns null when the device has none.
     */
    private Sensor           mSensor;

    /**
     * Its mode is switched between in-call and normal as the proximity readings change.
     */
    private AudioManager     audioManager;

    /**
     * Cover view from the hosting activity's layout, shown while audio goes to the earpiece.
     */
    private LinearLayout     mCover;

    /**
     * Baseline distance: the first proximity reading received. A later reading below it counts as
     * near.
     */
    private float            mDistance;

    /**
     * True only until the first sensor event and never set back, so the baseline is taken once for
     * the lifetime of the adapter.
     */
    private boolean          isFirst = true;

    /**
     * Holder of the row being bound in the current getView call; setDisplay and all the view
     * helpers read it.
     */
    private ViewHolder viewHolder;

    /**
     * The player and control passed in must be non-null, because setOnErrorListener and getSW are
     * called on them at once. The cover view is looked up in the activity, so the activity's
     * layout holding chat_activity_cover must already be set, or mCover stays null.
     */
    @SuppressWarnings("deprecation")
    public ChatAdapter(Activity context, List<EALLChatEntity> coll,
                       MediaPlayer mMediaPlayer, ChatControl control,
                       String target, String host) {

        ctx = context;
        ChatAdapter.coll = coll;
        mControl = control;
        mInflater = LayoutInflater.from(context);
        this.mMediaPlayer = mMediaPlayer;
        this.target = target;
        this.host = host;
        this.mMediaPlayer.setOnErrorListener(this);
        me = mControl.getSW().getString("user_id", "");

        // The three option sets below differ only in their placeholder drawable.
        options = new DisplayImageOptions.Builder()
        .displayer(new FadeInBitmapDisplayer(0))
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.eall_message_default_head)
        .showImageForEmptyUri(R.drawable.eall_message_default_head)
        .showImageOnFail(R.drawable.eall_message_default_head).build();
        optionsImage = new DisplayImageOptions.Builder()
        .displayer(new FadeInBitmapDisplayer(0))
        .cacheInMemory(true).cacheOnDisc(true)
        .showImageOnLoading(R.drawable.default_img)
        .showImageForEmptyUri(R.drawable.default_img)
        .showImageOnFail(R.drawable.default_img).build();
        optionMsgImage = new DisplayImageOptions.Builder()
        .displayer(new FadeInBitmapDisplayer(0))
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.eall_default_image)
        .showImageForEmptyUri(R.drawable.eall_default_image)
        .showImageOnFail(R.drawable.eall_default_image).build();
        audioManager = (AudioManager) ctx
        .getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) ctx
        .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mCover = (LinearLayout) ctx.findViewById(R.id.chat_activity_cover);
    }

    /**
     * Registered only after a clip is prepared and started. It is removed on completion, when the
     * user stops a clip, and when a new clip replaces a playing one.
     */
    private SensorEventListener sensorlistener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a proximity sensor, values[0] is the distance in centimetres.
            float distance = event.values[0];
            // The first reading in the adapter's lifetime becomes the baseline for every later
            // comparison.
            if (isFirst) {
                mDistance = distance;
                isFirst = false;
            }
            // Example: with a baseline of 5.0, a reading of 0.0 is nearer, so a toast appears,
            // audio goes to in-call mode and the cover is shown. A reading equal to or above the
            // baseline restores normal mode and hides the cover.
            if (distance < mDistance) {
                Toast.makeText(ctx, "开启听筒模式", Toast.LENGTH_SHORT).show();
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                mCover.setVisibility(View.VISIBLE);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                mCover.setVisibility(View.GONE);

            }

        }

        // Accuracy changes are ignored.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    /**
     * The id is just the position, so ids shift when earlier rows are deleted.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps isSend 1 (IMVT_TO_MSG) and -2 to type 1, and every other isSend value to type 0. The
     * result therefore always stays within 0..1, as ListView requires for a view type count of 2.
     * Both types inflate the same layout.
     */
    public int getItemViewType(int position) {
        EALLChatEntity entity = coll.get(position);
        boolean isSend = entity.getIsSend() == IMsgViewType.IMVT_TO_MSG || entity.getIsSend() == -2;
        return !isSend ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Looks up every subview once per inflated row and stores the holder as the row's tag, so
     * recycled rows reuse these references instead of searching the tree again.
     */
    public void initHolder(ViewHolder viewHolder, View convertView) {
        viewHolder.tvSendTime = (TextView) convertView
        .findViewById(R.id.tv_sendtime);
        viewHolder.failureImage = (ImageView) convertView
        .findViewById(R.id.failure);
        viewHolder.ivHouse = (ImageView) convertView
        .findViewById(R.id.iv_house);
        viewHolder.tvSurName = (TextView) convertView
        .findViewById(R.id.tv_surname);
        viewHolder.tvContent = (TextView) convertView
        .findViewById(R.id.tv_chatcontent);
        viewHolder.tvVoiceContent = (TextView) convertView
        .findViewById(R.id.tv_voice_content);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tvTime_me = (TextView) convertView.findViewById(R.id.tv_time_me);
        viewHolder.tvAvatar = (CircleImageView) convertView
        .findViewById(R.id.iv_userhead);
        viewHolder.tvAvatar_me = (CircleImageView) convertView
        .findViewById(R.id.iv_userhead_me);
        viewHolder.unRead = (ImageView) convertView.findViewById(R.id.unread);
        viewHolder.shareLayout = (RelativeLayout) convertView
        .findViewById(R.id.rl_share);
        viewHolder.reportLayout = (RelativeLayout) convertView
        .findViewById(R.id.rl_report);
        viewHolder.tvShareName = (TextView) convertView
        .findViewById(R.id.share_name);
        viewHolder.tvShareAddress = (TextView) convertView
        .findViewById(R.id.share_address);
        viewHolder.tvReportAddress = (TextView) convertView
        .findViewById(R.id.report_address);
        viewHolder.pbProcessBar = (ProgressBar) convertView
        .findViewById(R.id.pb_send);
        viewHolder.tvSystemContent = (TextView) convertView
        .findViewById(R.id.tv_systemmessage);
        viewHolder.contentLayout = (LinearLayout) convertView
        .findViewById(R.id.content_layout);
        viewHolder.tvUserName = (TextView) convertView
        .findViewById(R.id.tv_username);
        viewHolder.ivImageView = (ImageView) convertView
        .findViewById(R.id.image_view);
        viewHolder.statusView = (FrameLayout) convertView.findViewById(R.id.chat_status);
        viewHolder.meiliwuHintView = (TextView) convertView.findViewById(R.id.from_app);
        viewHolder.extraView = (TextView) convertView.findViewById(R.id.tv_extra);
        convertView.setTag(viewHolder);
    }

    /**
     * All listeners are created again on every bind because they capture this row's entity and
     * position; a recycled row would otherwise act on the message it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EALLChatEntity entity = coll.get(position);
        final int isSend = entity.getIsSend();
        // Cleared so that the shared field refers only to the holder of the row being bound now.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the root element's own layout params from the XML
            // are not applied; the ListView supplies default ones.
            convertView = mInflater.inflate(R.layout.chat_item_layout, null);
            initHolder(viewHolder, convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Must come after the holder is assigned, because setDisplay and every helper read the
        // viewHolder field rather than taking the holder as an argument.
        setDisplay(position, entity);

        // The failure icon is visible only for messages whose isFailure flag is set (see
        // setHolderValue); tapping it offers resend or delete.
        viewHolder.failureImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                final AlertDialog dia = builder.create();
                dia.show();
                Window window = dia.getWindow();
                // The content is replaced after show(), because the dialog installs its own
                // content when it is first shown and would overwrite a layout set earlier.
                window.setContentView(R.layout.failure_click_layout);
                TextView resendView = (TextView) window.findViewById(R.id.resend);
                TextView deleteView = (TextView) window.findViewById(R.id.delete);
                resendView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Group chats are recognised by a "#" in target. Group resends go to
                        // target, and one-to-one resends go to the entity's name.
                        if (target.contains("#")) {
                            isGroup = true;
                        } else {
                            isGroup = false;
                        }
                        // Only text (0), image (3) and audio (4) messages are resent, each reusing
                        // the original message id; for any other type the tap only closes the
                        // dialog.
                        if (entity.getMsgType() == 0) {
                            if (isGroup) {
                                mControl.ReSendGroupTextMessage(ctx, entity.getText(), target, entity.getId());
                            } else {
                                mControl.ReSendSingleTextMessage(ctx, entity.getText(), entity.getName(), entity.getId(), host);
                            }
                        } else if (entity.getMsgType() == 3) {
                            if (isGroup) {
                                mControl.ReUploadImage(ctx, me, target, entity.getNickname(), KFTools.GROUP_CHAT_TYPE, entity.getText(), entity.getId(), host);
                            } else {
                                mControl.ReUploadImage(ctx, me, entity.getName(), entity.getNickname(), KFTools.CHAT_TYPE, entity.getText(), entity.getId(), host);
                            }
                        } else if (entity.getMsgType() == 4) {
                            if (isGroup) {
                                mControl.ReUploadAudio(ctx, me, target, entity.getNickname(), KFTools.GROUP_CHAT_TYPE, entity.getText(), entity.getId(), host);
                            } else {
                                mControl.ReUploadAudio(ctx, me, entity.getName(), entity.getNickname(), KFTools.CHAT_TYPE, entity.getText(), entity.getId(), host);
                            }
                        }
                        dia.dismiss();
                    }
                });
                deleteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletes the stored message through the control, then removes the same
                        // entity from the shared list and redraws.
                        mControl.deleteMessage(ctx, entity.getName(), entity.getId());
                        coll.remove(entity);
                        notifyDataSetChanged();
                        dia.dismiss();
                    }
                });
            }
        });
        // The text is set on every bind; setDisplay decides whether the header is visible.
        viewHolder.tvSendTime.setText(KFUtils.friendly_time(entity.getDate(), ctx));
        // Only the left (incoming) avatar gets a profile listener.
        viewHolder.tvAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewProfile(entity, entity.getFrom());
            }
        });
        viewHolder.ivImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EALLMessageParser parser;
                String text = entity.getText();
                parser = new EALLMessageParser(text);
                // The message text is parsed at tap time rather than at bind time.
                ImageEntity iEntity = (ImageEntity) parser.MessageAllocator(3);
                ArrayList<com.dalmevio.beaver.entity.ImageEntity> dateArrayList = new ArrayList<com.dalmevio.beaver.entity.ImageEntity>();
                com.dalmevio.beaver.entity.ImageEntity imageEntity;
                if (iEntity.getUrl().startsWith("http")) {
                    imageEntity = new com.dalmevio.beaver.entity.ImageEntity("AAA", iEntity.getUrl());
                } else {
                    imageEntity = new com.dalmevio.beaver.entity.ImageEntity("AAA", "file://"
                            + iEntity.getUrl());
                }
                // The viewer gets a one-item list and opens at position 0.
                dateArrayList.add(imageEntity);
                Log.d("image_url", imageEntity.getImage());
                Intent intent = new Intent(ctx, ImagePagerActivity.class);
                intent.putExtra("date", dateArrayList);
                intent.putExtra("position", 0);
                intent.putExtra("title", "返回");
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on text, image and audio content do nothing. House (1), client (2) and
                // filing (7) messages open their detail screens. Location types 5 and 6 respond
                // through their own layouts below.
                if (entity.getMsgType() == 0
                        || entity.getMsgType() == 3
                        || entity.getMsgType() == 4) {

                } else if (entity.getMsgType() == 1) {
                    EALLMessageParser parser = new EALLMessageParser(entity.getText());
                    HouseEntity hEntity = (HouseEntity) parser.MessageAllocator(1);
                    Intent intent = new Intent(ctx, HomeDetailActivity.class);
                    intent.putExtra("id", hEntity.getId());
                    intent.putExtra("type", hEntity.getType());
                    ctx.startActivity(intent);
                } else if (entity.getMsgType() == 2) {
                    EALLMessageParser parser = new EALLMessageParser(entity.getText());
                    ClientEntity cEntity = (ClientEntity) parser.MessageAllocator(2);
                    Intent intent = new Intent(ctx, CustomDetailActivity.class);
                    intent.putExtra("id", cEntity.getId());
                    intent.putExtra("type", cEntity.getType());
                    ctx.startActivity(intent);
                } else if (entity.getMsgType() == 7) {
                    EALLMessageParser parser = new EALLMessageParser(entity.getText());
                    FilingEntity fEntity = (FilingEntity) parser.MessageAllocator(7);
                    // A filing message with an empty url opens nothing.
                    if (!"".equals(fEntity.getUrl())) {
                        Intent intent = new Intent(ctx, ViewFilingActivity.class);
                        intent.putExtra("url", fEntity.getUrl());
                        ctx.startActivity(intent);
                    }
                }
            }
        });
        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EALLMessageParser parser = new EALLMessageParser(entity.getText());
                ShareLocationEntity sEntity = (ShareLocationEntity) parser.MessageAllocator(5);
                Intent intent = new Intent(ctx, ShowLocationPageActivity.class);
                intent.putExtra("location_type", 5);
                // Incoming messages (isSend 0) pass the sender's nickname. Every other direction
                // passes the string resource nin.
                if (isSend == 0) {
                    intent.putExtra("nickname", entity.getNickname());
                } else {
                    intent.putExtra("nickname", ctx.getString(R.string.nin));
                }
                intent.putExtra("lat", sEntity.getLat());
                intent.putExtra("lon", sEntity.getLon());
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EALLMessageParser parser = new EALLMessageParser(entity.getText());
                ReportLocationEntity sEntity = (ReportLocationEntity) parser.MessageAllocator(6);
                Intent intent = new Intent(ctx, ShowLocationPageActivity.class);
                // location_type 6 tells the location page this is a report location, whereas the
                // share handler above passes 5.
                intent.putExtra("location_type", 6);
                if (isSend == 0) {
                    intent.putExtra("nickname", entity.getNickname());
                } else {
                    intent.putExtra("nickname", ctx.getString(R.string.nin));
                }
                intent.putExtra("lat", sEntity.getLat());
                intent.putExtra("lon", sEntity.getLon());
                ctx.startActivity(intent);
                ctx.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        // The holder is stored on the voice view itself, so the click handler finds the unread
        // marker of the row this view belongs to at the time of the tap.
        viewHolder.tvVoiceContent.setTag(viewHolder);
        viewHolder.tvVoiceContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // The message is marked read in storage (flag 1) and on the entity, so later binds
                // keep the unread dot hidden.
                viewHolder.unRead.setVisibility(View.GONE);
                mControl.updateVoiceMessage(ctx, entity.getId(), 1);
                entity.setIsRead(1);
                EALLMessageParser parser = new EALLMessageParser(entity.getText());
                AudioEntity aEntity = (AudioEntity) parser.MessageAllocator(4);
                Log.d("Log-play", aEntity.getUrl());
                String amrString = aEntity.getUrl();
                // When the parsed url is null, the tap only marks the message read.
                if (amrString != null) {
                    // Remote URLs and local paths go through identical steps, because the string
                    // is handed straight to setDataSource.
                    if (amrString.startsWith("http")) {
                        // When no clip is playing, the animation on this view starts after 500 ms
                        // and the clip is then played.
                        if (mChangeVoiceImage == null) {
                            mChangeVoiceImage = new ChangeImage((TextView) v, isSend, 1);
                            v.postDelayed(mChangeVoiceImage, 500);
                        } else {
                            // Compares TextView instances. A second tap on the view that is
                            // animating stops the animation and the clip, removes the sensor
                            // listener, clears the state and returns without playing again.
                            if (mChangeVoiceImage.getView().equals(v)) {
                                mChangeVoiceImage.stop();
                                mMediaPlayer.stop();
                                unregisterMySenerListener();
                                mChangeVoiceImage = null;
                                return;
                            } else {
                                // A tap on a different voice view stops the old animation and
                                // starts one here; playMusic then stops the old clip before
                                // loading this one.
                                mChangeVoiceImage.stop();
                                mChangeVoiceImage = new ChangeImage((TextView) v, isSend, 1);
                                v.postDelayed(mChangeVoiceImage, 500);
                            }
                        }
                        playMusic(aEntity.getUrl());
                    } else {
                        if (mChangeVoiceImage == null) {
                            mChangeVoiceImage = new ChangeImage((TextView) v, isSend, 1);
                            v.postDelayed(mChangeVoiceImage, 500);
                        } else {
                            if (mChangeVoiceImage.getView().equals(v)) {
                                mChangeVoiceImage.stop();
                                mMediaPlayer.stop();
                                unregisterMySenerListener();
                                mChangeVoiceImage = null;
                                return;
                            } else {
                                mChangeVoiceImage.stop();
                                mChangeVoiceImage = new ChangeImage((TextView) v, isSend, 1);
                                v.postDelayed(mChangeVoiceImage, 500);
                            }
                        }
                        playMusic(aEntity.getUrl());
                    }
                }
            }
        });
        // The long press is consumed for every message type (it returns true), but only text
        // messages (0) get the copy dialog.
        viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {
                if (entity.getMsgType() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    final AlertDialog dia = builder.create();
                    dia.show();
                    Window window = dia.getWindow();
                    window.setContentView(R.layout.long_click_dialog);
                    TextView copyView = (TextView) window.findViewById(R.id.copy);
                    copyView.setOnClickListener(new View.OnClickListener() {

                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {
                            // Picks the clipboard API by SDK level. Before Honeycomb it uses the
                            // android.text ClipboardManager with setText. From Honeycomb on it
                            // uses the android.content ClipboardManager with a plain-text ClipData
                            // labelled "simple text".
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                                ClipboardManager clipboard = (ClipboardManager) ctx
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(entity.getText());
                            } else {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(
                                        "simple text", entity.getText());
                                clipboard.setPrimaryClip(clip);
                            }
                            dia.dismiss();
                            Toast.makeText(ctx, "文本已复制", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return true;
            }
        });
        // The row's own touch listener returns true, so any touch that no child view handles is
        // consumed by the row itself.
        convertView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return convertView;
    }

    /**
     * The order of steps matters. setMsgView hides pbProcessBar, unRead and tvTime_me, and
     * setHolderValue then shows the progress bar and the unread marker again where needed;
     * swapping the two calls would leave them hidden.
     */
    private void setDisplay(int position, EALLChatEntity entity) {
        final EALLChatEntity chatEntity = entity;
        final int isSend = chatEntity.getIsSend();
        // A local value, separate from the isGroup field that the resend handler sets.
        boolean isGroup = target.contains("#");
        // Row 0 has no predecessor, so its time header is always shown.
        if (position > 0) {
            Date currentDate = KFStringUtils.toDate(chatEntity.getDate());
            Date previousDate = KFStringUtils.toDate(coll.get(position - 1).getDate());
            // The header shows when this message is more than 300 000 ms (five minutes) after the
            // previous row. Example: previous at 10:00:00 and this one at 10:05:01 gives shown; at
            // 10:04:59 gives hidden. If either date fails to parse (null), the header is hidden.
            if (currentDate != null && previousDate != null
                    && currentDate.getTime() - previousDate.getTime() > 1000 * 60 * 5) {
                viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvSendTime.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }
        // 群聊时显示客服聊天组name
        if (isGroup) {
            viewHolder.tvUserName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvUserName.setVisibility(View.GONE);
        }
        // The hint view appears only for incoming messages, and only when host is non-empty and
        // differs from the fixed default host. Tapping it opens a fixed web page through
        // NavigateManager.
        if (host != null && !"".equals(host) && !"@im.chat-host.example".equals(host)) {
            if (isSend == 0) {
                viewHolder.meiliwuHintView.setVisibility(View.VISIBLE);
                viewHolder.meiliwuHintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        NavigateManager.gotoMLWWeb(ctx, "http://www.home-portal.example");
                    }
                });
            } else {
                viewHolder.meiliwuHintView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.meiliwuHintView.setVisibility(View.GONE);
        }
        // isSend 0 gives the incoming left bubble; -1 gives system text only; -2 and
        // EMessageContentTypeSending use the own-message look after setStatusMsg; 1 gives an own
        // message. No branch handles any other value.
        if (isSend == 0) {// 别人发的消息
            viewHolder.tvAvatar.setVisibility(View.VISIBLE);
            viewHolder.tvAvatar_me.setVisibility(View.GONE);
            // For incoming rows the username keeps the visibility set above, so it shows only in
            // group chats.
            viewHolder.tvUserName.setText(chatEntity.getNickname());
            viewHolder.contentLayout.setBackgroundResource(R.drawable.appkefu_chatfrom_bg);
            setMsgView(chatEntity.getMsgType(), isSend);
            setHolderValue(chatEntity);
        } else if (isSend == -1) {// 系统消息
            setSystemMsg();
            // System rows show only the text passed through StringUtils.ToDBC and skip
            // setHolderValue entirely.
            viewHolder.tvSystemContent.setText(StringUtils.ToDBC(chatEntity.getText()));
        } else if (isSend == -2) {
            // These rows first hide the unread marker and the system text, then lay out like the
            // user's own messages.
            setStatusMsg();
            setMsgView(chatEntity.getMsgType(), isSend);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.appkefu_chatto_bg);
            viewHolder.tvAvatar_me.setVisibility(View.VISIBLE);
            viewHolder.tvAvatar.setVisibility(View.GONE);
            viewHolder.tvUserName.setVisibility(View.GONE);
            setHolderValue(chatEntity);
        } else if (isSend == EALLMessageType.EMessageContentTypeSending) {// 正在发送的消息
            // The sending state gets the same treatment as -2; setHolderValue then shows the
            // progress bar for it.
            setStatusMsg();
            setMsgView(chatEntity.getMsgType(), isSend);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.appkefu_chatto_bg);
            viewHolder.tvAvatar_me.setVisibility(View.VISIBLE);
            viewHolder.tvAvatar.setVisibility(View.GONE);
            viewHolder.tvUserName.setVisibility(View.GONE);
            setHolderValue(chatEntity);
        } else if (isSend == 1) {// 我自己的消息
            viewHolder.tvAvatar_me.setVisibility(View.VISIBLE);
            viewHolder.tvAvatar.setVisibility(View.GONE);
            viewHolder.tvUserName.setVisibility(View.GONE);
            viewHolder.contentLayout.setBackgroundResource(R.drawable.appkefu_chatto_bg);
            setMsgView(chatEntity.getMsgType(), isSend);
            setHolderValue(chatEntity);
        }
        // The avatar is chosen by the sender id, with tests in this order so the first match wins.
        // "beaver" gets a fixed icon. Ids starting with "c" use img. Ids without "_" get
        // logo_none_small. Ids containing "_newhouse" get logo_newhouse_small. All others use img
        // as in the "c" branch. For example, "c_newhouse" takes the "c" branch. getFrom must be
        // non-null here.
        if ("beaver".equals(chatEntity.getFrom())) {
            if (isSend == 0) {
                viewHolder.tvAvatar.setImageResource(R.drawable.eall_message_notification);
            } else {
                viewHolder.tvAvatar_me.setImageResource(R.drawable.eall_message_notification);
            }
        } else if (chatEntity.getFrom().startsWith("c")) {
            // If GetImage.getType returns 0 or -1, img is loaded as a URL with the avatar options.
            // 1 and 2 pick a bundled small drawable. Any other value leaves the avatar as it was.
            // Incoming rows set the left avatar; every other direction sets the right one.
            int avatarType = GetImage.getType(chatEntity.getImg());
            if (isSend == 0 && (avatarType == 0 || avatarType == -1)) {
                ImageLoader.getInstance().displayImage(
                        chatEntity.getImg(), viewHolder.tvAvatar, options);
            } else if (isSend != 0 && (avatarType == 0 || avatarType == -1)) {
                ImageLoader.getInstance().displayImage(
                        chatEntity.getImg(), viewHolder.tvAvatar_me, options);
            } else if (avatarType == 1) {
                if (isSend == 0) {
                    viewHolder.tvAvatar.setImageResource(R.drawable.avatar_m_small);
                } else {
                    viewHolder.tvAvatar_me.setImageResource(R.drawable.avatar_m_small);
                }
            } else if (avatarType == 2) {
                if (isSend == 0) {
                    viewHolder.tvAvatar.setImageResource(R.drawable.avatar_f_small);
                } else {
                    viewHolder.tvAvatar_me.setImageResource(R.drawable.avatar_f_small);
                }
            }
        } else if (!chatEntity.getFrom().contains("_")) {
            if (isSend == 0) {
                viewHolder.tvAvatar.setImageResource(R.drawable.logo_none_small);
            } else {
                viewHolder.tvAvatar_me.setImageResource(R.drawable.logo_none_small);
            }
        } else if (chatEntity.getFrom().contains("_newhouse")) {
            if (isSend == 0) {
                viewHolder.tvAvatar.setImageResource(R.drawable.logo_newhouse_small);
            } else {
                viewHolder.tvAvatar_me.setImageResource(R.drawable.logo_newhouse_small);
            }
        } else {
            int avatarType = GetImage.getType(chatEntity.getImg());
            if (isSend == 0 && (avatarType == 0 || avatarType == -1)) {
                ImageLoader.getInstance().displayImage(
                        chatEntity.getImg(), viewHolder.tvAvatar, options);
            } else if (isSend != 0 && (avatarType == 0 || avatarType == -1)) {
                ImageLoader.getInstance().displayImage(
                        chatEntity.getImg(), viewHolder.tvAvatar_me, options);
            } else if (avatarType == 1) {
                if (isSend == 0) {
                    viewHolder.tvAvatar.setImageResource(R.drawable.avatar_m_small);
                } else {
                    viewHolder.tvAvatar_me.setImageResource(R.drawable.avatar_m_small);
                }
            } else if (avatarType == 2) {
                if (isSend == 0) {
                    viewHolder.tvAvatar.setImageResource(R.drawable.avatar_f_small);
                } else {
                    viewHolder.tvAvatar_me.setImageResource(R.drawable.avatar_f_small);
                }
            }
        }
    }

    /**
     * Used before laying out -2 and sending rows.
     */
    private void setStatusMsg() {
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.unRead, viewHolder.tvSystemContent);
    }

    /**
     * Parses the entity text with EALLMessageParser, using a MessageAllocator code equal to
     * msgType. It fills that type's views and passes the parsed entity's extra fields to
     * dealWithExtra. Afterwards it sets the failure icon and the progress bar for every type.
     */
    private void setHolderValue(EALLChatEntity entity) {
        String str;
        final EALLChatEntity chatEntity = entity;
        EALLMessageParser parser;
        switch (chatEntity.getMsgType()) {
            case 0:
                str = chatEntity.getText();
                // The pattern matches "[" followed by one or more CJK ideographs in the range 一 to
                // 龥 and then "]". KFExpressionUtil receives the text and this pattern and returns
                // the span to show. If it throws, the TextView keeps its previous text.
                String reg = "\\[[一-龥]+\\]";
                String zhengze = reg;
                try {
                    SpannableString spannableString = KFExpressionUtil
                            .getExpressionString(ctx, str, zhengze);
                    viewHolder.tvContent.setText(spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealWithExtra(chatEntity.getExtra(), chatEntity.getExtra_uid(), chatEntity.getExtra_hid());
                break;
            case 1:
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                HouseEntity houseEntity = (HouseEntity) parser.MessageAllocator(1);
                // The house thumbnail is shown only for this type; setHouseMsgView has already
                // made it visible, and the other layout setters hide it.
                viewHolder.ivHouse.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(houseEntity.getImg(),
                        viewHolder.ivHouse, optionsImage);
                // Parses the text again when tapped, rather than capturing houseEntity.
                viewHolder.ivHouse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EALLMessageParser parser = new EALLMessageParser(chatEntity.getText());
                        HouseEntity hEntity = (HouseEntity) parser
                                .MessageAllocator(1);
                        Intent intent = new Intent(ctx, HomeDetailActivity.class);
                        intent.putExtra("id", hEntity.getId());
                        intent.putExtra("type", hEntity.getType());
                        ctx.startActivity(intent);
                    }
                });
                // The description is shortened by KFStringUtils.shortenMessage with the
                // SHORTEN_HOUSE_DETAIL limit.
                viewHolder.tvContent.setText(KFStringUtils.shortenMessage(houseEntity.getDesc(), EALLParameters.SHORTEN_HOUSE_DETAIL));
                dealWithExtra(houseEntity.getExtra(), houseEntity.getExtra_uid(), houseEntity.getExtra_hid());
                break;
            case 2:
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                ClientEntity clientEntity = (ClientEntity) parser.MessageAllocator(2);
                // The badge shows the first character of the client name, or a fixed character
                // when the name is null. An empty name makes substring(0, 1) throw
                // StringIndexOutOfBoundsException.
                viewHolder.tvSurName.setText(clientEntity.getName() == null ? "客" : clientEntity.getName().substring(0, 1));
                viewHolder.tvSurName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        EALLMessageParser parser2 = new EALLMessageParser(chatEntity.getText());
                        ClientEntity clientEntity2 = (ClientEntity) parser2.MessageAllocator(2);
                        Intent intent = new Intent(ctx, CustomDetailActivity.class);
                        intent.putExtra("id", clientEntity2.getId());
                        intent.putExtra("type", clientEntity2.getType());
                        ctx.startActivity(intent);
                    }
                });
                // The description is shortened with the SHORTEN_CLIENT_DETAIL limit.
                viewHolder.tvContent.setText(KFStringUtils.shortenMessage(clientEntity.getDesc(), EALLParameters.SHORTEN_CLIENT_DETAIL));
                dealWithExtra(clientEntity.getExtra(), clientEntity.getExtra_uid(), clientEntity.getExtra_hid());
                break;
            case 3:
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                ImageEntity iEntity = (ImageEntity) parser.MessageAllocator(3);
                int imgType = GetImage.getType(iEntity.getUrl());
                if (imgType == 0 || imgType == -1) {
                    ImageLoader.getInstance().displayImage(iEntity.getUrl(),
                            viewHolder.ivImageView, optionMsgImage);
                    try {
                        mControl.downloadImage(ctx, iEntity,
                                chatEntity.getId(), iEntity.getUrl(), "jpg", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageLoader.getInstance().displayImage("file://" + iEntity.getUrl(),
                            viewHolder.ivImageView, optionMsgImage);
                }
                dealWithExtra(iEntity.getExtra(), iEntity.getExtra_uid(), iEntity.getExtra_hid());
                break;
            case 4:
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                AudioEntity aEntity = (AudioEntity) parser.MessageAllocator(4);

                // Only unplayed clips (isRead 0) show the unread dot; a tap on the voice view sets
                // isRead to 1.
                if (chatEntity.getIsRead() == 0) {
                    viewHolder.unRead.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unRead.setVisibility(View.GONE);
                }
                // The width is 40 px per second, capped at 300. Time 5 gives 200 and time 7 gives
                // 280; time 8 gives 320, capped to 300. Time 0 gives 0. setWidth takes pixels.
                int width = 40 * chatEntity.getTime() > 300 ? 300 : (40 * chatEntity.getTime());
                viewHolder.tvVoiceContent.setWidth(width);
                // Incoming clips get the left frame-4 icon and the left duration label; every
                // other direction gets the right icon and tvTime_me. The duration shows as seconds
                // followed by a double quote, for example 12 becomes 12". A zero duration leaves
                // the label text unchanged.
                if (chatEntity.getIsSend() == 0) {
                    viewHolder.tvVoiceContent.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.eall_message_from4, 0, 0, 0);
                    if (chatEntity.getTime() != 0)
                    {
                        viewHolder.tvTime.setVisibility(View.VISIBLE);
                        viewHolder.tvTime.setText(chatEntity.getTime() + "\"");
                    }
                } else {
                    viewHolder.tvVoiceContent.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.eall_message_to4, 0);
                    if (chatEntity.getTime() != 0)
                    {
                        viewHolder.tvTime_me.setVisibility(View.VISIBLE);
                        viewHolder.tvTime_me.setText(chatEntity.getTime() + "\"");
                    }
                }
                dealWithExtra(aEntity.getExtra(), aEntity.getExtra_uid(), aEntity.getExtra_hid());
                break;
            case 5:
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                ShareLocationEntity sEntity = (ShareLocationEntity) parser.MessageAllocator(5);
                // The share card shows the parsed place name and address. setLocationMsgView makes
                // shareLayout visible, and the tap handler in getView opens the map.
                viewHolder.tvShareName.setText(sEntity.getName());
                viewHolder.tvShareAddress.setText(sEntity.getAddress());
                dealWithExtra(sEntity.getExtra(), sEntity.getExtra_uid(), sEntity.getExtra_hid());
                break;
            case 6:
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                ReportLocationEntity rEntity = (ReportLocationEntity) parser
                        .MessageAllocator(6);
                // The report card shows only the address, inside reportLayout.
                viewHolder.tvReportAddress.setText(rEntity.getAddress());
                dealWithExtra(rEntity.getExtra(), rEntity.getExtra_uid(), rEntity.getExtra_hid());
                break;
            case 7: {
                str = chatEntity.getText();
                parser = new EALLMessageParser(str);
                FilingEntity fEntity = (FilingEntity) parser.MessageAllocator(7);
                // If setting the text throws, the exception is printed and the view keeps its
                // previous text.
                try {
                    viewHolder.tvContent.setText(fEntity.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealWithExtra(fEntity.getExtra(), fEntity.getExtra_uid(), fEntity.getExtra_hid());
            }
            break;
            default:
                break;
        }
        // Runs for every message type, including ones no case matched. The failure icon follows
        // isFailure, and the progress bar shows only in the sending state.
        if (chatEntity.isFailure()) {
            viewHolder.failureImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.failureImage.setVisibility(View.GONE);
        }
        if (chatEntity.getIsSend() == EALLMessageType.EMessageContentTypeSending) {
            viewHolder.pbProcessBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pbProcessBar.setVisibility(View.GONE);
        }
    }

    /**
     * When extra is non-empty, the extra line shows it and a tap opens the house detail for
     * extra_hid with type "sale". When extra is null or empty, the line is hidden.
     */
    private void dealWithExtra(String extra, String extra_uid, final String extra_hid) {
        if (IsNullOrEmpty.isEmpty(extra)) {
            viewHolder.extraView.setVisibility(View.GONE);
        } else {
            viewHolder.extraView.setVisibility(View.VISIBLE);
            viewHolder.extraView.setText(extra);
            viewHolder.extraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NavigateManager.gotoHouseDetail(ctx, extra_hid, "sale");
                }
            });
        }
    }

    // 多媒体播放
    private void playMusic(String name) {
        // Plays a URL or local path on the shared player without blocking. It recreates the player
        // if null, stops a playing clip and removes the sensor listener, resets, sets the source
        // and calls prepareAsync; onPrepared then starts playback. An exception from any step is
        // printed and nothing new plays.
        Log.d("log-play", name);
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnErrorListener(this);
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                unregisterMySenerListener();
            }
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, whatever state the previous clip left it in.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // The proximity listener is registered only once audio actually starts, so
                    // earpiece switching happens only during playback.
                    mSensorManager.registerListener(sensorlistener,
                            mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the normal audio mode is restored, the cover is
                            // hidden, the sensor listener is removed, and the animation is stopped
                            // and cleared so the next tap starts fresh.
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            mCover.setVisibility(View.GONE);
                            unregisterMySenerListener();
                            if ( mChangeVoiceImage != null ) {
                                mChangeVoiceImage.stop();
                                mChangeVoiceImage = null;
                            }
                        }
                    });
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks the manager and listener for null; SensorManager ignores an unregister call for
     * a listener that is not registered. It is public, so it can also be called from outside the
     * adapter.
     */
    public void unregisterMySenerListener() {
        if (mSensorManager != null && sensorlistener != null) {
            mSensorManager.unregisterListener(sensorlistener);
        }
    }

    // 播放语音时轮换图标
    private final class ChangeImage implements Runnable {

        /**
         * Direction code taken from the constructor parameter isCome. 0 draws the left "from"
         * frames; any other value draws the right "to" frames.
         */
        private int isSend;
        private TextView tv;
        /**
         * Frame counter. Each run shows frame (currentImg % 4) + 1 and then increments the
         * counter.
         */
        private int currentImg;

        ChangeImage(TextView tv, int isCome, int currentImg) {
            this.tv = tv;
            this.isSend = isCome;
            this.currentImg = currentImg;
        }

        public TextView getView(){
            return tv;
        }

        /**
         * Draws the next frame and posts itself again every 300 ms until stop removes it. Callers
         * pass 1, so frames go 2, 3, 4, 1, 2 and so on: the first run gives 1 % 4 + 1 = 2, and the
         * fourth run, with counter 4, gives 4 % 4 + 1 = 1. Drawables are looked up by name through
         * KFResUtil.
         */
        @SuppressWarnings("deprecation")
        public void run() {
            if (isSend == 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(KFResUtil
                        .getResofR(ctx).getDrawable("eall_message_from" + ((currentImg++) % 4 + 1)),
                        0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, KFResUtil.getResofR(ctx).getDrawable("eall_message_to" + ((currentImg++) % 4 + 1)), 0);
            }
            tv.postDelayed(this, 300);
        }

        /**
         * Removes the pending run from the view's queue, then shows the static frame-4 icon that
         * setHolderValue also uses.
         */
        public void stop() {
            tv.removeCallbacks(this);
            if (isSend == 0) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eall_message_from4, 0, 0, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eall_message_to4, 0);
            }
        }
    }

    /**
     * Resets the shared field rather than mp. Returning false tells MediaPlayer the error was not
     * handled, and MediaPlayer then goes on to call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mMediaPlayer.reset();
        return false;
    }

    /**
     * One holder per inflated row, with references for every message type; the layout setters
     * switch which of them are visible.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvSurName;
        public TextView tvContent;
        public TextView tvTime;
        public TextView tvTime_me;
        public TextView tvVoiceContent;
        public CircleImageView tvAvatar;
        public CircleImageView tvAvatar_me;
        public ImageView unRead, failureImage, ivHouse;
        public TextView tvShareName, tvShareAddress, tvReportAddress;
        public RelativeLayout shareLayout, reportLayout;
        public ProgressBar pbProcessBar;
        public TextView tvSystemContent;
        public LinearLayout contentLayout;
        public TextView tvUserName;
        public ImageView ivImageView;
        public FrameLayout statusView;
        public TextView meiliwuHintView;
        public TextView extraView;
    }

    /**
     * Opens a profile by sender id. Ids containing "_" but not "newhouse" go to
     * ContactProfileActivity; otherwise ids starting with "c" go to EALLSingleProfileActivity; any
     * other id opens nothing. For example, "c_1" goes to the contact profile because the first
     * test wins, "c1" goes to the single profile, and "x_newhouse" opens nothing. from must be
     * non-null.
     */
    public void viewProfile(EALLChatEntity entity, String from) {
        EALLChatEntity chatEntity = entity;
        String user_id = from;
        if (user_id.contains("_") && !user_id.contains("newhouse")) {
            Intent intent = new Intent(ctx, ContactProfileActivity.class);
            intent.putExtra("user_id", user_id);
            ctx.startActivity(intent);
        } else if (user_id.startsWith("c")) {
            Intent intent = new Intent(ctx, EALLSingleProfileActivity.class);
            intent.putExtra("user_id", user_id);
            // With a non-default host, the intent also gets fromMLW true, the gender, and a title
            // made of the nickname plus an honorific chosen by whether the gender is "m" in any
            // case; getGender must be non-null on this path. With the default host, the title is
            // fixed.
            if (host != null && !"".equals(host) && !"@im.chat-host.example".equals(host)) {
                intent.putExtra("fromMLW", true);
                intent.putExtra("gender", chatEntity.getGender());
                intent.putExtra("title",
                        chatEntity.getNickname() + ("m".equals(chatEntity.getGender().toLowerCase()) ? "先生" : "女士"));
            } else {
                intent.putExtra("title", "聊天信息");
            }
            ctx.startActivity(intent);
        }
    }

    /**
     * px = dp × densityDpi / 160, truncated by the cast: 10 dp at 480 dpi gives 30 px, and 1.5 dp
     * at 240 dpi gives 2.25, which becomes 2.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Hides the bubble, avatars, name, duration labels, progress bar, failure icon, voice view and
     * unread marker, then shows the system text. tvSendTime is left for setDisplay to handle.
     */
    public void setSystemMsg() {
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.ivImageView,
                viewHolder.contentLayout, viewHolder.tvAvatar,
                viewHolder.tvAvatar_me, viewHolder.tvUserName,
                viewHolder.tvTime_me, viewHolder.tvTime,
                viewHolder.pbProcessBar, viewHolder.failureImage,
                viewHolder.tvVoiceContent, viewHolder.unRead);
        ViewVisibilityTool.setVisible(View.VISIBLE, viewHolder.tvSystemContent);
    }

    /**
     * Used for text (0) and filing (7) messages. Every layout setter follows the same three steps:
     * hide the views of other types, show the bubble and this type's views, then hide the progress
     * bar and tvTime_me. setHolderValue or setMsgView shows those last two again when needed.
     */
    private void setTextMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvSurName,
                viewHolder.tvShareName, viewHolder.tvShareAddress,
                viewHolder.tvReportAddress, viewHolder.ivImageView,
                viewHolder.ivHouse, viewHolder.tvVoiceContent,
                viewHolder.tvTime, viewHolder.unRead,
                viewHolder.tvSystemContent, viewHolder.shareLayout,
                viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.contentLayout, viewHolder.tvContent);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Shows only the picture inside the bubble.
     */
    private void setImageMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvSurName,
                viewHolder.tvShareName, viewHolder.tvShareAddress,
                viewHolder.tvReportAddress, viewHolder.tvContent,
                viewHolder.ivHouse, viewHolder.tvVoiceContent,
                viewHolder.tvTime, viewHolder.unRead,
                viewHolder.tvSystemContent, viewHolder.shareLayout,
                viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.contentLayout, viewHolder.ivImageView);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Shows the voice view. The unread marker and tvTime are hidden here; setMsgView and
     * setHolderValue set them afterwards.
     */
    private void setAudioMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvSurName,
                viewHolder.tvShareName, viewHolder.tvShareAddress,
                viewHolder.tvReportAddress, viewHolder.tvContent,
                viewHolder.ivHouse, viewHolder.ivImageView,
                viewHolder.tvTime, viewHolder.unRead,
                viewHolder.tvSystemContent, viewHolder.shareLayout,
                viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.contentLayout, viewHolder.tvVoiceContent);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Shows the client name badge next to the description text.
     */
    private void setClientMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvShareName,
                viewHolder.tvVoiceContent, viewHolder.tvShareAddress,
                viewHolder.tvReportAddress, viewHolder.ivHouse,
                viewHolder.ivImageView, viewHolder.tvTime,
                viewHolder.unRead, viewHolder.tvSystemContent,
                viewHolder.shareLayout, viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.contentLayout, viewHolder.tvSurName,
                viewHolder.tvContent);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Shows the house thumbnail next to the description text.
     */
    private void setHouseMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvShareName,
                viewHolder.tvVoiceContent, viewHolder.tvShareAddress,
                viewHolder.tvReportAddress, viewHolder.tvSurName,
                viewHolder.ivImageView, viewHolder.tvTime,
                viewHolder.unRead, viewHolder.tvSystemContent,
                viewHolder.shareLayout, viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.contentLayout, viewHolder.ivHouse,
                viewHolder.tvContent);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Shows the report address inside reportLayout and hides the share card.
     */
    private void setReportMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvShareName,
                viewHolder.tvVoiceContent, viewHolder.tvShareAddress,
                viewHolder.ivHouse, viewHolder.tvContent,
                viewHolder.tvSurName, viewHolder.ivImageView,
                viewHolder.tvTime, viewHolder.unRead,
                viewHolder.tvSystemContent, viewHolder.shareLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.contentLayout, viewHolder.tvReportAddress,
                viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Shows the share card with its name and address and hides the report card.
     */
    private void setLocationMsgView() {
        ViewVisibilityTool.setVisible(View.GONE, viewHolder.ivHouse,
                viewHolder.tvContent, viewHolder.tvVoiceContent,
                viewHolder.tvReportAddress, viewHolder.tvSurName,
                viewHolder.ivImageView, viewHolder.tvTime,
                viewHolder.unRead, viewHolder.tvSystemContent,
                viewHolder.reportLayout);
        ViewVisibilityTool.setVisible(View.VISIBLE,
                viewHolder.shareLayout, viewHolder.contentLayout,
                viewHolder.tvShareName, viewHolder.tvShareAddress);
        ViewVisibilityTool.setVisible(View.GONE,
                viewHolder.pbProcessBar, viewHolder.tvTime_me);
    }

    /**
     * Maps the type code to a layout setter: 0 and 7 to text, 1 to house, 2 to client, 3 to image,
     * 4 to audio, 5 to share location, and 6 to report location. isSend only matters for audio.
     */
    private void setMsgView(int messageType, int isSend) {
        switch (messageType) {
            case 0:
            case 7:
                setTextMsgView();
                break;
            case 3:
                setImageMsgView();
                break;
            case 4:
                setAudioMsgView();
                // The duration label goes on the sender's side: tvTime for incoming clips and
                // tvTime_me for every other direction.
                if (isSend == 0) {
                    ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvTime_me);
                    ViewVisibilityTool.setVisible(View.VISIBLE, viewHolder.tvTime);
                } else {
                    ViewVisibilityTool.setVisible(View.GONE, viewHolder.tvTime);
                    ViewVisibilityTool.setVisible(View.VISIBLE, viewHolder.tvTime_me);
                }
                break;
            case 5:
                setLocationMsgView();
                break;
            case 6:
                setReportMsgView();
                break;
            case 1:
                setHouseMsgView();
                break;
            case 2:
                setClientMsgView();
                break;
        }
    }

    /**
     * Row view types returned by getItemViewType. They stay at 0 and 1 to match a view type count
     * of 2.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;// 别人发来的消息
        int IMVT_TO_MSG = 1;// 自己发出的消息
    }
}
