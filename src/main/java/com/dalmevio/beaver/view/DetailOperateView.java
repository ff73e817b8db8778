/*
 * Shows who handled a property or client record (source, delegate, input, key and close agents,
 * and the key store) and lets the user contact an agent. getView inflates the layout and caches
 * the row containers and text views. setValue then shows each row whose data exists and hides the
 * whole view when no row was shown. When an agent has a phone, the name is coloured and made
 * clickable, with the agent entity kept as the view's tag. onClick passes that tag to
 * chooseReportType, which builds a dialog whose three buttons, made by addReportButton, dial, text
 * or open an in-app chat.
 */
package com.dalmevio.beaver.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.CloseAgentEntity;
import com.dalmevio.beaver.entity.DelegateAgentEntity;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.InputAgentEntity;
import com.dalmevio.beaver.entity.KeyAgentEntity;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.ui.activity.EALLChatActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

public class DetailOperateView extends DetailBase implements View.OnClickListener {

    private org.holoeverywhere.widget.LinearLayout ll_source;
    private org.holoeverywhere.widget.LinearLayout ll_input_man;
    private org.holoeverywhere.widget.LinearLayout ll_delegate_man;
    private org.holoeverywhere.widget.LinearLayout ll_key_man;
    private org.holoeverywhere.widget.LinearLayout ll_key_store;
    private org.holoeverywhere.widget.LinearLayout ll_close_man;

    private TextView tvSource;
    private TextView tvInputMan;
    private TextView tvInputManDate;
    private TextView tvDelegateMan;
    private TextView tvDelegateManDate;
    private TextView tvKeyMan;
    private TextView tvKeyManDate;
    private TextView tvKeyStore;
    private TextView tvCloseMan;
    private TextView tvCloseManDate;
    /**
     * Holds the dialog most recently built by chooseReportType. The cancel listener and every
     * contact button's listener dismiss this dialog before doing anything else.
     */
    AlertDialog createAlertDialog;
    /**
     * This single LayoutParams instance is passed for all three contact buttons. They therefore
     * share MATCH_PARENT width, WRAP_CONTENT height and the bottom margin set in the constructor.
     */
    private LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public DetailOperateView(Activity activity) {
        super(activity);
        // LayoutParams margins are in pixels, so this gap is not scaled for screen density.
        paramsBtn.bottomMargin = 20;
    }

    @Override public View getView() {
        mView = LayoutInflater.inflate(mContext, R.layout.detail_operate_layout);
        ll_source = (org.holoeverywhere.widget.LinearLayout) mView.findViewById(R.id.ll_source);
        ll_input_man = (org.holoeverywhere.widget.LinearLayout) mView.findViewById(R.id.ll_input_man);
        ll_delegate_man = (org.holoeverywhere.widget.LinearLayout) mView.findViewById(R.id.ll_delegate_man);
        ll_key_man = (org.holoeverywhere.widget.LinearLayout) mView.findViewById(R.id.ll_key_man);
        ll_key_store = (org.holoeverywhere.widget.LinearLayout) mView.findViewById(R.id.ll_key_store);
        ll_close_man = (org.holoeverywhere.widget.LinearLayout) mView.findViewById(R.id.ll_close_man);

        tvSource = (TextView) mView.findViewById(R.id.tv_source);
        tvInputMan = (TextView) mView.findViewById(R.id.tv_input_man);
        tvInputManDate = (TextView) mView.findViewById(R.id.tv_input_man_date);
        tvDelegateMan = (TextView) mView.findViewById(R.id.tv_delegate_man);
        tvDelegateManDate = (TextView) mView.findViewById(R.id.tv_delegate_man_date);
        tvKeyMan = (TextView) mView.findViewById(R.id.tv_key_man);
        tvKeyManDate = (TextView) mView.findViewById(R.id.tv_key_man_date);
        tvKeyStore = (TextView) mView.findViewById(R.id.tv_key_store);
        tvCloseMan = (TextView) mView.findViewById(R.id.tv_close_man);
        tvCloseManDate = (TextView) mView.findViewById(R.id.tv_close_man_date);
        return mView;
    }

    /**
     * Rows are only ever turned VISIBLE here, apart from the key-store row, which is also hidden
     * when it has no value. remove becomes true once any row is shown; only if it stays false is
     * the whole view set GONE. A value of neither type changes nothing.
     */
    @Override public void setValue(Object value) {
        if (value instanceof HouseDetail) {
            HouseDetail hd = (HouseDetail) value;
            boolean remove = false;
            // The source counts only when it is non-null and not the empty string.
            if (hd.getSource() != null && !"".equals(hd.getSource())) {
                tvSource.setText(hd.getSource());
                ll_source.setVisibility(View.VISIBLE);
                remove = true;
            }
            // The plain name is set first, so the row still shows a name even when there is no
            // phone. When a phone exists, that text is replaced by a span coloured over the whole
            // name, from 0 to its length.
            if (hd.getDelegateAgentEntity() != null) {
                String delegate_man = hd.getDelegateAgentEntity().getName();
                tvDelegateMan.setText(delegate_man);
                tvDelegateManDate.setText(hd.getDelegateAgentEntity().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(hd.getDelegateAgentEntity().getPhone())) {
                    SpannableString delegate_manSpan = new SpannableString(delegate_man);
                    delegate_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, delegate_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDelegateMan.setText(delegate_manSpan);
                    // The listener and the tag are set together because onClick reads the tag to
                    // learn which agent to contact. A name without a phone gets neither, so it
                    // never opens the dialog.
                    tvDelegateMan.setOnClickListener(this);
                    tvDelegateMan.setTag(hd.getDelegateAgentEntity());
                    tvDelegateMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_delegate_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            // The input agent is read through getUser_name and getUser_tel, whereas the delegate
            // entity above uses getName and getPhone. Otherwise it is handled the same way as the
            // delegate row.
            if (hd.getInput_agent() != null) {
                String input_man = hd.getInput_agent().getUser_name();
                tvInputMan.setText(input_man);
                tvInputManDate.setText(hd.getInput_agent().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(hd.getInput_agent().getUser_tel())) {
                    SpannableString input_manSpan = new SpannableString(input_man);
                    input_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, input_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvInputMan.setText(input_manSpan);
                    tvInputMan.setOnClickListener(this);
                    tvInputMan.setTag(hd.getInput_agent());
                    tvInputMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_input_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            // The key agent follows the same pattern: a plain name and date, and a coloured,
            // clickable name only when a phone exists.
            if (hd.getKey_agent() != null) {
                String key_man = hd.getKey_agent().getUser_name();
                tvKeyMan.setText(key_man);
                tvKeyManDate.setText(hd.getKey_agent().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(hd.getKey_agent().getUser_tel())) {
                    SpannableString key_manSpan = new SpannableString(key_man);
                    key_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, key_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvKeyMan.setText(key_manSpan);
                    tvKeyMan.setOnClickListener(this);
                    tvKeyMan.setTag(hd.getKey_agent());
                    tvKeyMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_key_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            // The key-store row also sets remove. A house with only a key store and no other
            // row still shows the whole view.
            if (!IsNullOrEmpty.isEmpty(hd.getKey_store())) {
                ll_key_store.setVisibility(View.VISIBLE);
                tvKeyStore.setText(hd.getKey_store());
                remove = true;
            } else {
                ll_key_store.setVisibility(View.GONE);
            }
            // The close agent is handled like the other agents, and its entity becomes the tag
            // that addReportButton later matches as CloseAgentEntity.
            if (hd.getClose_agent() != null) {
                String close_man = hd.getClose_agent().getUser_name();
                tvCloseMan.setText(close_man);
                tvCloseManDate.setText(hd.getClose_agent().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(hd.getClose_agent().getUser_tel())) {
                    SpannableString close_manSpan = new SpannableString(close_man);
                    close_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, close_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCloseMan.setText(close_manSpan);
                    tvCloseMan.setOnClickListener(this);
                    tvCloseMan.setTag(hd.getClose_agent());
                    tvCloseMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_close_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            if (!remove) {
                mView.setVisibility(View.GONE);
            }
        }
        // For a client, only the source, delegate, input and close rows are filled. The key-man
        // and key-store rows are not touched in this branch.
        if (value instanceof ClientDetail) {
            ClientDetail cd = (ClientDetail) value;
            boolean remove = false;
            if (cd.getSource() != null && !"".equals(cd.getSource())) {
                tvSource.setText(cd.getSource());
                ll_source.setVisibility(View.VISIBLE);
                remove = true;
            }
            if (cd.getDelegateAgentEntity() != null) {
                String delegate_man = cd.getDelegateAgentEntity().getName();
                tvDelegateMan.setText(delegate_man);
                tvDelegateManDate.setText(cd.getDelegateAgentEntity().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(cd.getDelegateAgentEntity().getPhone())) {
                    SpannableString delegate_manSpan = new SpannableString(delegate_man);
                    delegate_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, delegate_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDelegateMan.setText(delegate_manSpan);
                    tvDelegateMan.setOnClickListener(this);
                    tvDelegateMan.setTag(cd.getDelegateAgentEntity());
                    tvDelegateMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_delegate_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            if (cd.getInput_agent() != null) {
                String input_man = cd.getInput_agent().getUser_name();
                tvInputMan.setText(input_man);
                tvInputManDate.setText(cd.getInput_agent().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(cd.getInput_agent().getUser_tel())) {
                    SpannableString input_manSpan = new SpannableString(input_man);
                    input_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, input_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvInputMan.setText(input_manSpan);
                    tvInputMan.setOnClickListener(this);
                    tvInputMan.setTag(cd.getInput_agent());
                    tvInputMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_input_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            if (cd.getClose_agent() != null) {
                String close_man = cd.getClose_agent().getUser_name();
                tvCloseMan.setText(close_man);
                tvCloseManDate.setText(cd.getClose_agent().getHappen_date());
                if (!IsNullOrEmpty.isEmpty(cd.getClose_agent().getUser_tel())) {
                    SpannableString close_manSpan = new SpannableString(close_man);
                    close_manSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#207DDA")), 0, close_man.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCloseMan.setText(close_manSpan);
                    tvCloseMan.setOnClickListener(this);
                    tvCloseMan.setTag(cd.getClose_agent());
                    tvCloseMan.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ll_close_man.setVisibility(View.VISIBLE);
                remove = true;
            }
            // The whole view is hidden when none of the four client rows had data.
            if (!remove) {
                mView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only name views given this listener in setValue reach here, and each of them carries its
     * agent entity as the plain tag.
     */
    @Override public void onClick(View v) {
        chooseReportType(v.getTag());
    }

    /**
     * Builds a new dialog on every click: three contact buttons for the agent, plus the inflated
     * layout's own cancel button with its top margin set to zero. createAlertDialog is assigned
     * before show, so it already refers to this dialog by the time any button can be pressed.
     */
    private void chooseReportType(Object agent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        org.holoeverywhere.widget.LinearLayout containView = (org.holoeverywhere.widget.LinearLayout) LayoutInflater.inflate(mContext, R.layout.alert_report);
        addReportButton(containView, "拨打电话", 0, agent);
        addReportButton(containView, "发送短信", 1, agent);
        addReportButton(containView, "发内部消息", 2, agent);
        // The cancel button's existing params are changed and set back on the button, so the zero
        // top margin takes effect.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) containView.findViewById(R.id.btn_cancel).getLayoutParams();
        param.topMargin = 0;
        containView.findViewById(R.id.btn_cancel).setLayoutParams(param);
        containView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                createAlertDialog.dismiss();
            }
        });
        builder.setView(containView);
        createAlertDialog = builder.create();
        createAlertDialog.show();

    }

    /**
     * Reads a phone, a user id and a role label from the agent according to its runtime type,
     * stores them as keyed tags on the button and inserts the button at index + 1. Example: the
     * calls with index 0, 1 and 2 land at positions 1, 2 and 3, after the child the inflated
     * layout already holds at position 0. An agent that matches none of the four types leaves all
     * three strings empty.
     */
    private void addReportButton(org.holoeverywhere.widget.LinearLayout layout, String label, final int index, Object agent) {
        TextView button = (TextView) LayoutInflater.inflate(mContext, R.layout.layout_phone_btn);
        String phone = "";
        String user_id = "";
        String title = "";
        // Delegate agents are the one type read through getPhone and getImId; the other three use
        // getUser_tel and getUser_id.
        if (agent instanceof DelegateAgentEntity) {
            phone = ((DelegateAgentEntity) agent).getPhone();
            user_id = ((DelegateAgentEntity) agent).getImId();
            title = "委托";
        }
        if (agent instanceof CloseAgentEntity) {
            phone = ((CloseAgentEntity) agent).getUser_tel();
            user_id = ((CloseAgentEntity) agent).getUser_id();
            title = "封盘";
        }
        if (agent instanceof KeyAgentEntity) {
            phone = ((KeyAgentEntity) agent).getUser_tel();
            user_id = ((KeyAgentEntity) agent).getUser_id();
            title = "拿钥匙";
        }
        if (agent instanceof InputAgentEntity) {
            phone = ((InputAgentEntity) agent).getUser_tel();
            user_id = ((InputAgentEntity) agent).getUser_id();
            title = "录入";
        }
        button.setText(label);
        // Keyed tags need ids defined in the app's resources, so string resource ids serve as the
        // keys. The click handler reads the values back from v instead of from the local
        // variables.
        button.setTag(R.string.tag_0, phone);
        button.setTag(R.string.tag_1, user_id);
        button.setTag(R.string.tag_2, title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The contact dialog is dismissed before the action runs, so it also closes in the
                // chat branch, where a second dialog may be shown in its place.
                createAlertDialog.dismiss();
                // index is the final parameter captured by this listener, so each of the three
                // buttons runs only its own case.
                switch (index) {
                    case 0:
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call itself.
                        Uri uri = Uri.parse("tel:" + (String) v.getTag(R.string.tag_0));
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        mContext.startActivity(it);
                        break;
                    case 1:
                        // ACTION_SENDTO with an smsto: URI addresses a messaging app to the same
                        // phone number.
                        Uri smsUri = Uri.parse("smsto:" + (String) v.getTag(R.string.tag_0));
                        Intent it1 = new Intent(Intent.ACTION_SENDTO, smsUri);
                        mContext.startActivity(it1);
                        break;
                    case 2:
                        SharePreferenceWrap sharePreferenceWrap = new SharePreferenceWrap();
                        EALLUserHelper userHelper = EALLUserHelper.getUserHelper(mContext);
                        // The chat opens only when the user helper accepts the agent's id together
                        // with the current user id, which is stored in preferences under user_id.
                        // Otherwise a notice is shown, built from the agent_left string formatted
                        // with the role label taken from tag_2.
                        if (userHelper.containsUser((String) v.getTag(R.string.tag_1), sharePreferenceWrap.getString("user_id", ""))) {
                            Intent intent = new Intent(mContext, EALLChatActivity.class);
                            // The chat activity receives the agent's id and the fixed host value
                            // as extras.
                            intent.putExtra("user_id", (String) v.getTag(R.string.tag_1));
                            intent.putExtra("host", "@im.chat.example");
                            mContext.startActivity(intent);

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(String.format(mContext.getString(R.string.agent_left), (String) v.getTag(R.string.tag_2)));
                            builder.setPositiveButton(R.string.okey, null);
                            builder.show();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // Every button gets the same shared paramsBtn, so the three buttons are spaced by the same
        // bottom margin.
        layout.addView(button, index + 1, paramsBtn);
    }
}
