/*
 * Lets the user edit a prefilled message and post it to one of two microblog services when the
 * send menu item is tapped. onCreate fills the action-bar title and the text field from the
 * "title" and "message" intent extras. In onOptionsItemSelected, the "from" extra picks the Sina
 * Weibo SDK path (20) or the Tencent Weibo SDK path (21). Each path shows a progress dialog, posts
 * asynchronously, and on success shows a tip and finishes the activity. On a Sina error the stored
 * token is cleared and SSO authorization is started; an expired Tencent token unregisters and
 * opens the Tencent Authorize screen.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.util.AccessTokenKeeper;
import com.dalmevio.beaver.util.KeyBoardUtil;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.StatusesAPI;
import com.dalmevio.beaver.util.TipTool;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboPreviewActivity extends BaseActivity<LoginControl> implements WeiboAuthListener {

    private EditText mEditText;

    /**
     * Set only in the Sina branch of onOptionsItemSelected; authorizeSinaWeibo depends on it, and
     * is reached only from that branch's error callback, after this field has been assigned.
     */
    private WeiboAuth mWeiboAuth;
    /**
     * Re-read from AccessTokenKeeper on every Sina send, so it reflects whatever token is
     * currently saved.
     */
    private Oauth2AccessToken mSinaWeiboToken;
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        initView();
        initData();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.share_edit);
        // The shared activity_share layout carries two tip texts that this screen hides.
        findViewById(R.id.tips_text_1).setVisibility(View.GONE);
        findViewById(R.id.tips_text_2).setVisibility(View.GONE);
    }

    private void initData() {
        mEditText.setText(getIntent().getStringExtra("message"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                // With no connection a toast dialog is shown and the break leaves the outer
                // switch, so control falls to the final super call and nothing is posted.
                if (!new NetWorkUtil(this).isNetConnected()) {
                    TipTool.onCreateToastDialog(this, getString(R.string.network_error));
                    break;
                }
                KeyBoardUtil.hideKeyboard(this);
                // "from" defaults to 0 when absent, which reaches the default case and returns the
                // super result without posting.
                switch (getIntent().getIntExtra("from", 0)) {
                    case 20:
                        // A new WeiboAuth is built on each send and kept in mWeiboAuth for
                        // re-authorization if the post fails.
                        mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY",
                                "http://www.app.example",
                                "email,direct_messages_read,direct_messages_write,"
                                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                        + "follow_app_official_microblog,invitation_write");

                        mSinaWeiboToken = AccessTokenKeeper.readAccessToken(this);
                        showDialog();
                        StatusesAPI statusAPI = new StatusesAPI(mSinaWeiboToken);
                        // Posts the edited text with "0.0" for both coordinates; the listener runs
                        // when the request finishes.
                        statusAPI.update(mEditText.getText().toString(), "0.0", "0.0", new RequestListener() {
                            @Override
                            public void onComplete(String s) {
                                TipTool.onCreateTip(WeiboPreviewActivity.this, "分享成功");
                                hideDialog();
                                WeiboPreviewActivity.this.finish();
                            }

                            @Override
                            public void onWeiboException(WeiboException e) {
                                // The stored token is cleared before authorization starts, so the
                                // rejected token is no longer kept in storage.
                                AccessTokenKeeper.clear(WeiboPreviewActivity.this.getApplicationContext());
                                hideDialog();
                                // Passes this activity as the listener, so the result arrives in
                                // the onComplete, onWeiboException and onCancel methods below.
                                authorizeSinaWeibo(WeiboPreviewActivity.this);
                            }
                        });

                        break;
                    case 21:
                        // Unlike the Sina path, this dialog can be dismissed by the user.
                        showCancelableDialog();
                        // The Tencent token comes from the "token" intent extra, not from
                        // AccessTokenKeeper.
                        AccountModel mAccountModel = new AccountModel(getIntent().getStringExtra("token"));
                        WeiboAPI mWeiboAPI = new WeiboAPI(mAccountModel);
                        // The format "json" and the remaining literal arguments are passed as they
                        // stand; the callback receives the outcome.
                        mWeiboAPI.addWeibo(this, mEditText.getText().toString(),
                                "json", 0.0, 0.0, 0, 0,
                                new HttpCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        ModelResult result = (ModelResult) obj;
                                        // A null result and a result that is neither expired nor
                                        // successful both show the WRONG tip and leave the
                                        // activity open.
                                        if (result == null) {
                                            TipTool.onCreateTip(WeiboPreviewActivity.this, "分享失败",
                                                    TipTool.Status.WRONG);
                                            hideDialog();
                                        } else if (result.isExpires()) {
                                            TipTool.onCreateTip(WeiboPreviewActivity.this, "认证过期");
                                            hideDialog();
                                            // The activity is not finished, so after the Authorize
                                            // screen closes the user returns here with the edited
                                            // text still in place.
                                            AuthHelper.unregister(WeiboPreviewActivity.this);
                                            Intent intent = new Intent(WeiboPreviewActivity.this, Authorize.class);
                                            startActivity(intent);
                                        } else if (result.isSuccess()) {
                                            TipTool.onCreateTip(WeiboPreviewActivity.this, "分享成功");
                                            hideDialog();
                                            WeiboPreviewActivity.this.finish();
                                        } else {
                                            TipTool.onCreateTip(WeiboPreviewActivity.this, "分享失败",
                                                    TipTool.Status.WRONG);
                                            hideDialog();
                                        }
                                    }
                                }, null, 4);

                        break;
                    default:
                        return super.onOptionsItemSelected(item);
                }
                // Both service paths consume the menu event once the request has been started.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries SSO first; if creating the handler or calling authorize throws, it falls back to
     * mWeiboAuth.anthorize with the same listener.
     */
    private void authorizeSinaWeibo(WeiboAuthListener listener) {
        try {
            mSsoHandler = new SsoHandler(this, mWeiboAuth);
            mSsoHandler.authorize(listener);
        } catch (Exception e) {
            mWeiboAuth.anthorize(listener);
        }
    }

    /**
     * Authorization results are received here but produce no action, so the user must tap send
     * again after authorizing.
     */
    @Override
    public void onComplete(Bundle bundle) {

    }

    @Override
    public void onWeiboException(WeiboException e) {

    }

    @Override
    public void onCancel() {

    }
}
