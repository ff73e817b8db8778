/*
 * Shows one colleague's profile (avatar, name, department, mobile and desk phone) with actions to
 * text, call, chat, or save the person to the phone's contacts. onCreate swaps the theme, builds
 * image options and asks the control for the user named by the user_id extra. The control later
 * calls callBackUserEntity, which reads the entity from the model and only then finds the views,
 * fills them and attaches listeners. A single click handler and a single touch handler serve every
 * clickable view by switching on the view id. Sections with no data are hidden, and the chat
 * button is hidden on the current user's own profile.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.IMDatabaseControl;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.ui.activity.EALLChatActivity;
import com.dalmevio.im.ui.entity.UserEntity;
import com.dalmevio.im.utils.GetImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.widget.LinearLayout;

/**
 * 通讯录联系人个人信息
 * 
 */
public class ContactProfileActivity extends BaseActivity<IMDatabaseControl> implements OnClickListener, OnTouchListener {

    /**
     * Null until callBackUserEntity runs; every view-filling and click method after that reads
     * from it.
     */
    private UserEntity entity;
    private ImageView mBackBtn;
    private TextView mTitle;
    private ImageView mHeadImageView;
    private TextView mCellphoneTextView;
    private ImageView mCellphoneMessageImageView;
    private TextView mTelephoneTextView;
    /**
     * Typed as the HoloEverywhere LinearLayout, so the layout must inflate that class for the
     * casts in initView to succeed.
     */
    private LinearLayout mSendMessageBtn, mSavePhoneBtn;
    private TextView mDepartmentTextView;
    private ImageView mDepartmentImageView;
    private DisplayImageOptions options;
    private String user_id;
    private RelativeLayout mCellphoneLayout, mTelephoneLayout;
    /**
     * Current user's id from preferences, compared with user_id to hide the chat action on one's
     * own profile.
     */
    private String me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 变更主题
        ThemeManager.removeTheme(this);
        // The theme is replaced before super.onCreate so that the window is built with the new
        // style.
        this.setTheme(R.style.alevelbase, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // One-second fade-in, memory and disk caching, and the default head image while loading,
        // for an empty address, and on failure.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.eall_message_default_head)
                .showImageForEmptyUri(R.drawable.eall_message_default_head)
                .showImageOnFail(R.drawable.eall_message_default_head)
                .build();
        // 获取用户参数
        user_id = getIntent().getStringExtra("user_id");
        // The user load that follows is asynchronous; no view is touched until callBackUserEntity.
        me = eallSharePreferenceWrap.getString("user_id", "");
        // 获取用户信息
        mControl.getUserEntity(getApplicationContext(), user_id);
    }

    /**
     * 获取用户信息
     */
    public void callBackUserEntity() {
        // Views are located only here, after the data arrives, so the view fields stay null until
        // then. initView must precede initValue and initListener, because both use the views it
        // finds.
        entity = mModel.get(new ModelMap.GString("user_entity"));
        initView();
        initValue();
        initListener();
    }

    /**
     * Initialize the listener for the view
     */
    private void initListener() {
        // 返回按钮事件
        mBackBtn.setOnClickListener(this);
        // 添加发送消息事件
        if (!me.equals(user_id)) {
            // Only someone else's profile gets the chat action; on one's own profile the button is
            // hidden.
            mSendMessageBtn.setOnClickListener(this);
        } else {
            mSendMessageBtn.setVisibility(View.GONE);
        }
        // 保存联系人事件
        mSavePhoneBtn.setOnClickListener(this);
        // 添加手机通话事件
        mCellphoneLayout.setOnClickListener(this);
        // 改变颜色
        mCellphoneLayout.setOnTouchListener(this);
        // 添加电话通话事件
        mTelephoneLayout.setOnClickListener(this);
        // 改变颜色
        mTelephoneLayout.setOnTouchListener(this);
    }

    /**
     * 初始化当前页面元素信息
     */
    private void initValue() {
        // 设置联系人姓名
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(entity.getNickname());
        mTitle.setText(entity.getNickname());
        // 设置头像
        int avatarType = GetImage.getType(entity.getImg());
        // GetImage.getType classifies the image string. Types 0 and -1 load it as an address
        // through the image loader, 1 and 2 use the built-in male and female avatars, and any
        // other value leaves the view unchanged.
        if (avatarType == 0 || avatarType == -1) {
            ImageLoader.getInstance().displayImage(entity.getImg(), mHeadImageView,
                    options);
        } else if (avatarType == 1) {
            // 男生头像
            mHeadImageView.setImageResource(R.drawable.avatar_m_big);
        } else if (avatarType == 2) {
            // 女生头像
            mHeadImageView.setImageResource(R.drawable.avatar_f_big);
        }

        // 设置部门信息
        mDepartmentImageView = (ImageView) findViewById(R.id.icon_department);
        // A null or empty department hides its text; the department icon is looked up but left
        // visible.
        if (entity.getDepartment() != null
                && !"".equals(entity.getDepartment())) {
            mDepartmentTextView.setText(entity.getDepartment());
        } else {
            mDepartmentTextView.setVisibility(View.GONE);
        }
        // 设置手机号码
        if (entity.getUser_tel() != null && !"".equals(entity.getUser_tel())) {
            // The mobile text view and its message icon are looked up only when a number exists,
            // so mCellphoneTextView stays null otherwise and the save action checks for that.
            mCellphoneTextView = (TextView) findViewById(R.id.profile_cellphone_textview);
            mCellphoneTextView.setText(entity.getUser_tel());
            // 点击短信功能
            mCellphoneMessageImageView = (ImageView) findViewById(R.id.profile_cellphone_imageview);
            mCellphoneMessageImageView.setOnClickListener(this);
        } else {
            mCellphoneLayout.setVisibility(View.GONE);
        }
        // 设置座机信息
        if (entity.getDep_tel() != null && !"".equals(entity.getDep_tel())) {
            // An empty desk phone hides its whole layout, which also removes that layout's click
            // and touch targets.
            mTelephoneTextView.setText(entity.getDep_tel());
        } else {
            mTelephoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头部布局
     */
    private void initView() {
        // 返回按钮
        mBackBtn = (ImageView) findViewById(R.id.title_back_btn);
        // 标题
        mTitle = (TextView) findViewById(R.id.user_profile_title);
        // 头像
        mHeadImageView = (ImageView) findViewById(R.id.profile_avatar);
        // 开始聊天消息事件
        mSendMessageBtn = (LinearLayout) findViewById(R.id.appkefu_send_message_layout);
        // 保存联系人事件
        mSavePhoneBtn = (LinearLayout) findViewById(R.id.appkefu_save_phone_layout);
        // 电话信息布局
        mCellphoneLayout = (RelativeLayout) findViewById(R.id.appkefu_cellphone_layout);
        mTelephoneLayout = (RelativeLayout) findViewById(R.id.appkefu_telephone_layout);
        // 部门
        mDepartmentTextView = (TextView) findViewById(R.id.profile_department_textview);
        // 座机号码
        mTelephoneTextView = (TextView) findViewById(R.id.profile_telephone_textview);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id that initListener or initValue registered this handler on.
        int viewId = v.getId();
        switch (viewId) {
        case R.id.title_back_btn:
            finish();
            break;
        case R.id.profile_cellphone_imageview:
            MobclickAgent.onEvent(getApplicationContext(), "CLICK_COLLEAGUE_ADDRESSBOOK_DETAIL_SEND_SMS");
            // 执行发送短信操作...
            Uri smsToUri = Uri.parse("smsto:" + mCellphoneTextView.getText());
            // SENDTO with an smsto address opens a messaging app already addressed to the
            // displayed mobile number.
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            startActivity(mIntent);
            break;
        case R.id.appkefu_cellphone_layout:
        	MobclickAgent.onEvent(getApplicationContext(), "CLICK_COLLEAGUE_ADDRESSBOOK_DETAIL_CALL");
            // 执行拨打电话(手机)操作...
            Intent intent = new Intent();
            // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
            // permission is needed.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mCellphoneTextView.getText()));
            startActivity(intent);
            break;
        case R.id.appkefu_telephone_layout:
        	MobclickAgent.onEvent(getApplicationContext(), "CLICK_COLLEAGUE_ADDRESSBOOK_DETAIL_CALL");
            // 执行拨打电话(座机)操作...
            Intent intent1 = new Intent();
            intent1.setAction(Intent.ACTION_DIAL);
            intent1.setData(Uri.parse("tel:" + mTelephoneTextView.getText()));
            startActivity(intent1);
            break;
        case R.id.appkefu_send_message_layout:
        	MobclickAgent.onEvent(getApplicationContext(), "CLICK_COLLEAGUE_ADDRESSBOOK_DETAIL_SEND_MESSAGE");
            // 发送消息
            Intent intent2 = new Intent(ContactProfileActivity.this,
                    EALLChatActivity.class);
            // The chat screen is addressed by the entity's name field together with a fixed host
            // string.
            intent2.putExtra("user_id", entity.getName());
            intent2.putExtra("host", "@im.example");
            startActivity(intent2);
            break;
        case R.id.appkefu_save_phone_layout:
            // Saving needs the displayed mobile number; without one the text view was never looked
            // up, so the click does nothing.
            if (mTitle != null && mCellphoneTextView != null) {
                saveExist(mTitle.getText().toString(), mCellphoneTextView
                        .getText().toString());
            }
            break;
        default:
            break;
        }

    }

    /**
     * 保存联系人
     * 
     * @param name 联系人姓名
     * @param phone 联系人电话
     */
    public void saveExist(String name, String phone) {
        // Each setType call replaces the one before it, so the intent carries the raw contact item
        // type. The system screen lets the user add the person to a new or existing contact,
        // prefilled with the name and the phone marked as work.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(Contacts.People.CONTENT_ITEM_TYPE);
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME,
                name);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE,
                phone);
        intent.putExtra(
                android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
                android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Gives press feedback: the number text turns blue on press and back to black on release
        // or cancel. Returning false lets the same events go on to produce the click.
        int id = view.getId();
        switch (id) {
        case R.id.appkefu_cellphone_layout:
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCellphoneTextView.setTextColor(Color.parseColor("#365D98"));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mCellphoneTextView.setTextColor(Color.parseColor("#000000"));
            }
            break;
        case R.id.appkefu_telephone_layout:
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTelephoneTextView.setTextColor(Color.parseColor("#365D98"));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mTelephoneTextView.setTextColor(Color.parseColor("#000000"));
            }
            break;
        default:
            break;
        }
        return false;
    }
}
