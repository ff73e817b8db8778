/*
 * Shows the profile and chat settings for one contact. The control layer is asked to load the
 * contact, and callBackUserEntity delivers it through the shared model; only then are the views
 * built and the listeners attached. The avatar opens the full contact profile, and the add-member
 * button launches member picking seeded with this contact and the local user. The clear row asks
 * for confirmation and then deletes the conversation's messages, and the alert switch saves its
 * new state for this contact. With the fromMLW flag, a circular avatar from the intent replaces
 * the add-member row.
 */
package com.dalmevio.im.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.activity.ContactProfileActivity;
import com.dalmevio.beaver.control.IMDatabaseControl;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.ui.entity.UserEntity;
import com.dalmevio.im.utils.CircleImageView;
import com.dalmevio.im.utils.GetImage;
import com.dalmevio.im.utils.KFStringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.widget.Switch;
import org.holoeverywhere.widget.TextView;

@SuppressWarnings("deprecation")
public class EALLSingleProfileActivity extends BaseActivity<IMDatabaseControl> implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Filled only by callBackUserEntity; initView reads its alert flag, image and nickname, so
     * initView must not run before it is set.
     */
    private UserEntity uEntity;

    private Switch notifSwitch;
    private TextView headNameView;
    private ImageView headAvatarView, addMemberView;
    private CircleImageView mlwHeadView;
    /**
     * Taken from the intent's fromMLW extra, defaulting to false; when true the circular head is
     * shown and the add-member row is hidden.
     */
    private boolean fromMLW = false;
    private RelativeLayout mClearMessageRelativeLayout;

    private String user_id;
    /**
     * The local user's id from shared preferences, or an empty string when none is stored; it is
     * sent with user_id when picking members.
     */
    private String me;


    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	ThemeManager.removeTheme(this);
    	setTheme(R.style.alevelbase, true);
    	super.onCreate(savedInstanceState);
        // Images fade in over 1000 ms and are cached in memory and on disc, with the large male
        // avatar shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.avatar_m_big)
                .showImageForEmptyUri(R.drawable.avatar_m_big).showImageOnFail(R.drawable.avatar_m_big)
                .build();
        setContentView(R.layout.eall_activity_single_profile);
        user_id = getIntent().getStringExtra("user_id");
        fromMLW = getIntent().getBooleanExtra("fromMLW", false);
        me = eallSharePreferenceWrap.getString("user_id", "");
       
        // 加载用户信息，结果通过 callBackUserEntity 返回
        mControl.getUserEntity(getApplicationContext(),user_id);
    }

    private void initView()
    {
    	headAvatarView = (ImageView) findViewById(R.id.avatar_head);
    	headAvatarView.setOnClickListener(this);

        headNameView = (TextView) findViewById(R.id.profile_username);

        addMemberView = (ImageView) findViewById(R.id.addmember);
        mlwHeadView = (CircleImageView) findViewById(R.id.mlw_head);
        if (fromMLW) {
            mlwHeadView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    getIntent().getStringExtra("avatar"),
                    mlwHeadView, options);
            findViewById(R.id.add_member_layout).setVisibility(View.GONE);
        } else {
            mlwHeadView.setVisibility(View.GONE);
            findViewById(R.id.add_member_layout).setVisibility(View.VISIBLE);
        }

        notifSwitch = (Switch) findViewById(R.id.profile_alert_switch);
        // Only an alert value of 1 turns the switch on; any other value leaves it off.
        notifSwitch.setChecked((uEntity.getAlert() == 1 ? true : false));
        notifSwitch.setToggleWhenClick(true);

        // Type 0 or -1 loads the image string through ImageLoader, while 1 and 2 use the small
        // male and female drawables; any other type leaves the view unchanged.
        int type = GetImage.getType(uEntity.getImg());

        if (type == 0 || type == -1) {
            ImageLoader.getInstance().displayImage(uEntity.getImg(),
                    headAvatarView, options);
        } else if (type == 1) {
        	headAvatarView .setImageResource(R.drawable.avatar_m_small);
        } else if (type == 2) {
        	headAvatarView.setImageResource(R.drawable.avatar_f_small);
        }

        // 头像下面的文字
        headNameView.setText(KFStringUtils.shortenMessage(uEntity.getNickname(), 4));

        mClearMessageRelativeLayout = (RelativeLayout) findViewById(R.id.appkefu_clearmessage_layout);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("title"));
    }

    /**
     * Must run after initView, which assigns every view used here. Because the switch listener is
     * attached after setChecked, that initial state does not fire onCheckedChanged and write the
     * stored value back.
     */
    private void initListener()
    {
        notifSwitch.setOnCheckedChangeListener(this);
        addMemberView.setOnClickListener(this);
        mClearMessageRelativeLayout.setOnClickListener(this);
    }
    
    /**
     * Called once the contact is loaded: reads it from the model under user_entity, then builds
     * the views before wiring the listeners that use them.
     */
    public void callBackUserEntity() {
    	uEntity = mModel.get(new ModelMap.GString("user_entity"));
    	initView();
        initListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.avatar_head:
                Intent userData = new Intent(this,
                        ContactProfileActivity.class);
                userData.putExtra("user_id", user_id);
                startActivity(userData);
                break;
            case R.id.addmember:
                Intent pickMember = new Intent(this, EALLPickMemberActivity.class);
                // The current members go as one comma-joined string; for example, user_id 42 and
                // me 7 give "42,7". The picker is started with request code 1.
                pickMember.putExtra("currmembers", user_id + "," + me);
                pickMember.putExtra("me", me);
                startActivityForResult(pickMember, 1);

                break;

            case R.id.appkefu_clearmessage_layout:
                clear_messages();
                break;
        }
    }

    /**
     * 清空当前会话
     */
    public void clear_messages()

    {
        // Builds a confirmation dialog from the shared warning layout and relabels its title,
        // message and confirm text for clearing messages.
        LayoutInflater _LayoutInflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = _LayoutInflater.inflate(R.layout.warning_dialog);
        RelativeLayout cancelRL = (RelativeLayout)dialogView.findViewById(R.id.cancel_rl);
        RelativeLayout comfirmRL = (RelativeLayout)dialogView.findViewById(R.id.confirm_rl);
        
        TextView tvTitle = (TextView)dialogView.findViewById(R.id.dialog_title);
        TextView tvMessage = (TextView)dialogView.findViewById(R.id.warning_words);
        TextView tvConfirm = (TextView)dialogView.findViewById(R.id.confirm);
        
        tvTitle.setText(getString(R.string.clear_message));
        tvMessage.setText(R.string.appkefu_message_clear_asure);
        tvMessage.setGravity(Gravity.CENTER);
        tvConfirm.setText(getString(R.string.clear_message_button));
        builder.setView(dialogView).create();
        // The dialog returned by show is the one both buttons dismiss; it is final so the click
        // handlers can capture it.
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
				 // Messages for this user_id are cleared before the dialog closes; the cancel
				 // button closes it with no change.
				 mControl.clearUserMessage(getApplicationContext(), user_id);
	             dlg.dismiss();
			}
		});
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

    	// Each toggle saves the new alert state for this contact immediately.
    	mControl.updateAlert(getApplicationContext(), user_id, isChecked);
    }
 
}
