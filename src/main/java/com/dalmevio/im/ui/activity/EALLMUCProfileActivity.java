/*
 * Shows and edits the settings of one group chat: its name, member avatars, the notification and
 * save switches, and actions to clear history or leave the group. onCreate reads the group id from
 * the launching intent, binds views and listeners, then asks the ContactControl for the group. The
 * reply arrives through getGroupInfoCallBack, which pulls the entity and member list from mModel
 * and fills the screen in initValue. User actions go back to the control (updateAlert,
 * updateSaveGroup, clearGroupMessage, saveGroupName, deleteGroup); its replies return through the
 * other callback methods, where a rename restarts the activity and a quit finishes it with
 * RESULT_OK.
 */
package com.dalmevio.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.BaseActivity;
import com.dalmevio.beaver.control.ContactControl;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.ui.adapter.EALLMUCProfileAvatarGridViewAdapter;
import com.dalmevio.im.ui.entity.GroupEntity;
import com.dalmevio.im.ui.entity.UserEntity;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;
import com.dalmevio.im.widgets.KFMyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Switch;

/**
 * Implements both listener interfaces itself: onClick routes taps on the three setting rows, and
 * onTouch recolors a row's title while it is pressed.
 */
public class EALLMUCProfileActivity extends BaseActivity<ContactControl> implements View.OnClickListener, View.OnTouchListener {

    /**
     * groupid comes from the intent; groupname is the raw stored name and groupExactName the
     * displayed one, which becomes the "未命名" placeholder when the name only lists members; me is
     * the current user's id from preferences, handed to the avatar adapter.
     */
    private String groupid, groupname, groupExactName, me;
    public String people;
    /**
     * Member list from the last group callback; its size is the count shown in the action bar
     * title.
     */
    private List<UserEntity> uEntities;

    private EALLMUCProfileAvatarGridViewAdapter mAdapter;
    private RelativeLayout mRenameRelativeLayout, mClearMessageRelativeLayout, mQuitRelativeLayout;
    private KFMyGridView mAvatarGridView;
    private TextView tvGroupName, tvGroupNameTitle, tvEmptyLogTitle, tvQuitGroupTitle;
    private Switch notiSwitch, contactSwitch;
    /**
     * Stays null until getGroupInfoCallBack runs, which is why exit_group checks it first.
     */
    private GroupEntity entity;
    private boolean initializing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is swapped before super.onCreate and setContentView so the layout inflates
		// with it.
		ThemeManager.removeTheme(this);
		setTheme(R.style.alevelbase, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appkefu_activity_muc_profile);
		people = getResources().getString(R.string.people);
        groupid = getIntent().getStringExtra("groupid");
        // Falls back to an empty id when no user is stored.
        me = eallSharePreferenceWrap.getString("user_id", "");

        initView();
        initListener();
        // Only requests the group; views are filled later in getGroupInfoCallBack, so initValue is
        // not called here.
        mControl.getGroupEntity(getApplicationContext(), groupid);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void initView() {
        tvGroupNameTitle = (TextView) findViewById(R.id.profile_groupname);
        tvEmptyLogTitle = (TextView) findViewById(R.id.profile_clearmessage_textview);
        tvQuitGroupTitle = (TextView) findViewById(R.id.profile_exitmuc_textview);
        tvGroupName = (TextView) findViewById(R.id.edit_groupname);
        mRenameRelativeLayout = (RelativeLayout) findViewById(R.id.appkefu_groupname_layout);
        mClearMessageRelativeLayout = (RelativeLayout) findViewById(R.id.appkefu_clearmessage_layout);
        mQuitRelativeLayout = (RelativeLayout) findViewById(R.id.appkefu_exitmuc_layout);
        notiSwitch = (Switch) findViewById(R.id.profile_notification_switch);
        mAvatarGridView = (KFMyGridView) findViewById(R.id.appkefu_avatar_gridview);

        contactSwitch = (Switch) findViewById(R.id.profile_savecontact_switch);
    }

    public void initValue() {
        // Computed first because it also sets the name's text color, and AnalyseGroupShowName
        // later reads groupExactName.
        groupExactName = AnalyseGroupExactName(entity);
        groupname = entity.getGroupname();
        tvGroupName.setText(groupExactName);
        // Both listeners are attached in initListener before this runs. setChecked fires them
        // whenever the stored value differs from the switch's current state, so they skip their
        // work while initializing is set.
        initializing = true;
        notiSwitch.setChecked((entity.getAlert() == 1) ? true : false);
        contactSwitch.setChecked((entity.getSave() == 1) ? true : false);
        initializing = false;
        // A new adapter is built on every group callback, so a reload replaces the avatar grid
        // with the fresh member list.
        mAdapter = new EALLMUCProfileAvatarGridViewAdapter(this, me, groupid, uEntities, this);
        mAvatarGridView.setAdapter(mAdapter);
        // With 5 members the title reads the appkefu_muc text followed by "(5", the people text
        // and ")".
        getSupportActionBar().setTitle(getString(R.string.appkefu_muc) + "(" + uEntities.size() + people + ")");
    }

    public void initListener() {
        mRenameRelativeLayout.setOnClickListener(this);
        mClearMessageRelativeLayout.setOnClickListener(this);
        mQuitRelativeLayout.setOnClickListener(this);

        notiSwitch.setToggleWhenClick(true);
        notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (initializing) return;
                // Each real toggle logs an analytics event and stores the alert flag as 1 for on,
                // 0 for off.
                if (isChecked) {
                	MobclickAgent.onEvent(getApplicationContext(),
    						"CLICK_IM_CONVERSATION_INFO_NOTIFICATION_ON");
                    mControl.updateAlert(getApplicationContext(), groupid, 1);
                } else {
                	MobclickAgent.onEvent(getApplicationContext(),
							"CLICK_IM_CONVERSATION_INFO_NOTIFICATION_OFF");
                    mControl.updateAlert(getApplicationContext(), groupid, 0);

                }
            }
        });

        contactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (initializing) return;
                // Only turning the switch on is logged; both directions store the save flag as 1
                // or 0.
                if (isChecked) {
                	MobclickAgent.onEvent(getApplicationContext(),
							"CLICK_IM_CONVERSATION_INFO_SAVE_GROUP");
                    mControl.updateSaveGroup(getApplicationContext(), groupid, 1);
                } else {
                    mControl.updateSaveGroup(getApplicationContext(), groupid, 0);
                }
            }
        });

        //忽略整个gridview上的touch事件
        mAvatarGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every event the grid itself receives as handled, so
                // GridView's own onTouchEvent handling, such as scrolling, never runs.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just finishes, leaving the result unset.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Views with any other id are ignored.
        switch (v.getId()) {
            case R.id.appkefu_groupname_layout:
                edit_groupName();
                break;
            case R.id.appkefu_clearmessage_layout:
                clear_messages();
                break;
            case R.id.appkefu_exitmuc_layout:
                exit_group();
                break;
        }
    }


    /**
     * Asks for confirmation in the shared warning_dialog layout, filling its title, message and
     * confirm label with clear-history text; cancel and confirm are layout rows, not builder
     * buttons.
     */
    public void clear_messages() {
        LayoutInflater inflater = this.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(EALLMUCProfileActivity.this);
        View dialogView = inflater.inflate(R.layout.warning_dialog);
        //自定义dialog上的控件
        RelativeLayout cancelRL = (RelativeLayout) dialogView.findViewById(R.id.cancel_rl);
        RelativeLayout comfirmRL = (RelativeLayout) dialogView.findViewById(R.id.confirm_rl);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.warning_words);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.confirm);
        tvTitle.setText(getString(R.string.clear_message));
        tvMessage.setText(R.string.appkefu_message_clear_asure);
        tvMessage.setGravity(Gravity.CENTER);
        tvConfirm.setText(getString(R.string.clear_message_button));
        builder.setView(dialogView).create();

        // The listeners are attached after show, capturing the shown dialog so each row can
        // dismiss it.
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
            	MobclickAgent.onEvent(getApplicationContext(),
						"CLICK_IM_CONVERSATION_INFO_CLEAR_HISTORY");
                // Clearing does not close this screen; only the dialog is dismissed.
                mControl.clearGroupMessage(getApplicationContext(), groupid);
                dlg.dismiss();
            }
        });


    }

    public void edit_groupName() {
        // groupExactName is set only in initValue, so a tap before the group loads does nothing.
        if (groupExactName == null) return;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText editText = new EditText(this);
        layout.setPadding(40,0,40,0);
        // For a group shown as "未命名" the box starts empty; otherwise it holds the raw name, with
        // the cursor placed after its last character.
        editText.setText(AnalyseGroupShowName());
        Editable etext = editText.getText();
        //定位光标到最后
        editText.setSelection(etext.length());
        layout.addView(editText); // 添加文本输入框

        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.change_group_name))
                .setView(layout)
                .setPositiveButton(getString(R.string.appkefu_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String curr = editText.getText().toString();
                        // The text is compared with the raw groupname, so an unchanged name sends
                        // no save; a save leads to saveGroupNameCallBack, which restarts the
                        // screen.
                        if (!groupname.equals(curr)) {
                        	MobclickAgent.onEvent(getApplicationContext(),
									"CLICK_IM_CONVERSATION_INFO_RENAME_GROUP");
                            mControl.saveGroupName(getApplicationContext(), groupid, curr);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.appkefu_cancel), null)
                .create().show();
    }


    public void exit_group() {
        if (entity == null) return;

        LayoutInflater inflater = this.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = inflater.inflate(R.layout.warning_dialog);
        RelativeLayout cancelRL = (RelativeLayout) dialogView.findViewById(R.id.cancel_rl);
        RelativeLayout comfirmRL = (RelativeLayout) dialogView.findViewById(R.id.confirm_rl);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.warning_words);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.confirm);
        tvTitle.setText(getString(R.string.quit_group_words));
        // The message is ask_you, then the group's show name cut by shortenMessage to the
        // SHORTEN_GROUPNAME limit, then group_ma.
        tvMessage.setText(getString(R.string.ask_you)
                + KFStringUtils.shortenMessage(entity.getGroupShowName(), EALLParameters.SHORTEN_GROUPNAME)
                + getString(R.string.group_ma));
        tvConfirm.setText(getString(R.string.group_quit));
        builder.setView(dialogView).create();

        final AlertDialog dlg = builder.show();
        cancelRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // The dialog is dismissed here. The activity finishes in deleteGroupCallBack once the
        // delete completes.
        comfirmRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(getApplicationContext(),
						"CLICK_IM_CONVERSATION_INFO_QUIT");
                dlg.dismiss();
                mControl.deleteGroup(getApplicationContext(), groupid, groupname);
            }
        });

    }

    /**
     * Restarts the screen with the launching intent, ensuring groupid is set, and finishes this
     * instance, so everything reloads from a fresh group request.
     */
    public void refresh() {
        Intent intent = getIntent();
        intent.putExtra("groupid", groupid);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 triggers a reload, whose callback rebuilds the switches, name and
        // avatar grid.
        if (resultCode == 1)
            mControl.getGroupEntity(getApplicationContext(), groupid);
    }

    //解析群名：群名按逗号分段的数量与成员数相同时显示未命名，字颜色设置灰色
    public String AnalyseGroupExactName(GroupEntity entity) {
        // Example: members "a,b,c" and name "Ann,Bob,Cid" both split into 3 parts, so "未命名" is
        // returned in gray; name "Team" splits into 1 part against 3, so "Team" is returned in the
        // other color.
        String result = "未命名";
        String gm = entity.getGroupname();
        String ms = entity.getMembers();
        // String.split drops trailing empty parts, and an empty string splits into one part, so an
        // empty name matches a single-member list.
        if (ms.split(",").length == gm.split(",").length)
            tvGroupName.setTextColor(Color.parseColor("#DDDDDD"));
        else {
            tvGroupName.setTextColor(Color.parseColor("#3973CB"));
            result = gm;
        }
        return result;
    }

    //分析群名，根据输入框中要显示的群名
    //如果原群名为未命名，那么输入框中应该看见的是空
    public String AnalyseGroupShowName() {
        // Must run after initValue, since groupExactName is null before then; edit_groupName
        // checks that first.
        String result = "";
        if (groupExactName.equals("未命名")) {
            return result;
        }
        return groupname;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The pressed color is set on ACTION_DOWN and reset on ACTION_UP or ACTION_CANCEL, so a
        // finger sliding off the row still restores the title.
        int item = v.getId();
        switch (item) {
            case R.id.appkefu_groupname_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvGroupNameTitle.setTextColor(Color.parseColor("#365D98"));
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tvGroupNameTitle.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case R.id.appkefu_clearmessage_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvEmptyLogTitle.setTextColor(Color.parseColor("#365D98"));
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tvEmptyLogTitle.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case R.id.appkefu_exitmuc_layout:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvQuitGroupTitle.setTextColor(Color.parseColor("#365D98"));
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tvQuitGroupTitle.setTextColor(Color.parseColor("#000000"));
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the row's click handling still runs
        // after the recolor.
        return false;
    }

    public void getGroupInfoCallBack() {
        // Reads the "group_entity" and "list" entries that mModel holds for this reply; initValue
        // dereferences both.
        entity = (GroupEntity) mModel.get(new ModelMap.GString("group_entity"));
        uEntities = mModel.getList(new ModelMap.GString("list"));
        initValue();
    }

    public void saveGroupNameCallBack() {
        // Called after a rename is saved; restarts the screen so the new name and its color are
        // recomputed.
        refresh();
    }

    /**
     * Runs after deleteGroup completes.
     */
    public void deleteGroupCallBack() {
        Intent intent = new Intent();
        // RESULT_OK tells the caller the group was quit.
        setResult(RESULT_OK, intent);
        finish();
    }

}
