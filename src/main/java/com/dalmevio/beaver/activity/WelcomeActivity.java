/*
 * Decides where the app goes at launch: a first-run splash, login, or the main tabs. The choice
 * depends on a first-run flag and on a stored token and its expiry, both read through
 * SharePreferenceWrap. gotoWhereValue sets result to -1, 0 or 1. It then jumps at once, plays a
 * logo animation that jumps when it ends, or runs InitSettingTask; that task holds the static logo
 * while synPrefetch fetches settings on a background thread and writes them to preferences, then
 * opens the main tabs. On first run the desktop shortcut is removed and re-added through launcher
 * broadcasts.
 */
package com.dalmevio.beaver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.module.api.UrlManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    /**
     * Used from the UI thread and from synPrefetch on InitSettingTask's background thread.
     */
    SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
    private ImageView iv_logo;
    private ImageView iv_logo_stay;
    /**
     * Held as a field because the animation listener reads it after gotoWhereValue has returned:
     * -1 means splash, 0 login, 1 main tabs.
     */
    private int result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        initView();
        gotoWhereValue();

    }

    /**
     * Each handled case starts the target activity and finishes this one so Back does not return
     * here; any other value does nothing.
     */
    private void gotoWhere(int result) {
        switch (result) {
            case -1:
                startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
                finish();
                break;
            case 0:
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
                break;
            case 1:
                Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    private void gotoWhereValue() {
        //首先判断是否第一次安装(v2)
        result = 0;
        // A missing key counts as a first run; the flag is written false before the shortcuts are
        // touched, so this block runs only once.
        if (eallSharePreferenceWrap.getBoolean("isfristv2", true)) {
            eallSharePreferenceWrap.putBoolean("isfristv2", false);
            // Removing before adding keeps a launcher from showing two shortcuts with the same
            // name.
            deleteDeskShortCut();
            createDeskShortCut();
            result = -1;
        }

        String token = eallSharePreferenceWrap.getString("token", "");
        long tokenexprice = eallSharePreferenceWrap.getLong("tokenexpire", 0);
        // Expiry is stored in seconds and compared in milliseconds; for example, tokenexpire 5000
        // becomes 5,000,000 ms, which is long past, so the token is treated as expired.
        if (!token.equals("") && tokenexprice * 1000 > System.currentTimeMillis()) {
            // The token is handed to UrlManager before any request, including the settings
            // prefetch.
            UrlManager.initToken(token);
            // A valid token overrides the first-run -1, so a first launch that already has a token
            // goes to the main tabs instead of the splash.
            result = 1;
        }
        if (result == 1) {
            // The flag skips the prefetch for one launch only, because it is reset to false before
            // jumping.
            if (eallSharePreferenceWrap.getBoolean("quit_from_back", false)) {
                eallSharePreferenceWrap.putBoolean("quit_from_back", false);
                gotoWhere(result);
            } else {
                new InitSettingTask().execute(new Void[0]);
            }
        } else if (result == 0) {
            // Login case: the logo slides up and gotoWhere runs when the animation ends.
            welcomeLoading(1, true);
        } else {
            // Only -1 reaches here, and it opens the splash immediately with no animation.
            gotoWhere(result);
        }

    }

    /**
     * left_to_top 1 slides the moving logo in; any other value shows the still logo. jump decides
     * whether gotoWhere runs when the animation ends.
     */
    private void welcomeLoading(int left_to_top, final boolean jump) {
        AnimatorSet set = new AnimatorSet();
        if (left_to_top == 1) {
            iv_logo.setVisibility(View.VISIBLE);
            iv_logo_stay.setVisibility(View.GONE);
            // The logo starts 200 px below its layout position and slides to 0 over 1500 ms.
            set.playTogether(
                    ObjectAnimator.ofFloat(iv_logo, "translationY", 200, 0)
            );
            set.setDuration(1500);

        } else {
            iv_logo_stay.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.GONE);
            // Alpha goes from 1.0 to 1.0, so nothing visibly changes; the 1000 ms set only holds
            // the still logo on screen.
            set.playTogether(ObjectAnimator.ofFloat(iv_logo_stay, "alpha", 1.0f, 1.0f));
            set.setDuration(1000);
        }


        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // InitSettingTask passes false, so navigation in that path comes only from
                // onPostExecute, whether the prefetch finishes before or after this animation.
                if (jump) {
                    gotoWhere(result);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();

    }

    private void initView() {
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_logo_stay = (ImageView) findViewById(R.id.iv_logo_stay);
    }

    private class InitSettingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the still logo is
            // visible during the prefetch.
            welcomeLoading(0, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Prints start and end timestamps to standard output around the prefetch.
            System.out.println("before:" + System.currentTimeMillis() + "");
            // synPrefetch catches every exception itself, so this background step cannot fail the
            // task.
            synPrefetch();
            System.out.println("after:" + System.currentTimeMillis() + "");
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Always opens the main tabs, whether the prefetch stored anything, returned early or
            // stopped on an exception.
            gotoWhere(1);
        }

    }


    /**
     * Asks the launcher, by broadcast, for a shortcut named app_name_detail that opens this
     * activity as a MAIN/LAUNCHER entry.
     */
    private void createDeskShortCut() {
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name_detail));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷方式的操作
        Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutIntent);
    }

    /**
     * Sends the launcher an uninstall request with the same name and icon, and with an intent that
     * targets LoginActivity.
     */
    private void deleteDeskShortCut() {
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name_detail));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.drawable.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutIntent);
    }
    /**
     * Fetches the settings JSON and copies its parts into preferences under fixed keys. Runs on
     * InitSettingTask's background thread.
     */
    public void synPrefetch() {

        System.out.println("***" + System.currentTimeMillis());
        // Every exception ends the method silently; keys written before the failure stay written.
        try {
            JSONObject mapresult;

            // Sends the last stored prefetch_ver, which is empty if none has been saved yet.
            mapresult = EallApplication.getInstance().getApi().getSettingJSON(eallSharePreferenceWrap.getString("prefetch_ver", ""));
            // A null or empty response leaves every preference unchanged.
            if (mapresult == null || "".equals(mapresult.toString()))
                return;
            System.out.println("****" + System.currentTimeMillis());
            JSONArray contactsjsonArray = mapresult.optJSONArray("contacts");
            JSONObject filterjson = mapresult.optJSONObject("filter");
            // getString and getBoolean throw if their key is missing; these three reads come
            // before any write, so such a response changes nothing.
            String contacts_version = mapresult.getString("contacts_version");
            boolean enable_extension_number = mapresult.getBoolean("enable_extension_number");
            String prefetch_version = mapresult.getString("prefetch_ver");
            JSONObject configJson = mapresult.optJSONObject("config");
            JSONObject companyInfoJSONObject = mapresult.optJSONObject("company_info");

            if (companyInfoJSONObject != null) {
                eallSharePreferenceWrap.putString("company_info_city_name", companyInfoJSONObject.optString("city_name"));
                eallSharePreferenceWrap.putString("company_info_id", companyInfoJSONObject.optString("company_id"));
                eallSharePreferenceWrap.putString("company_info_version", companyInfoJSONObject.optString("version"));
            }
            System.out.println("**" + System.currentTimeMillis());
            if (contactsjsonArray != null) {
                eallSharePreferenceWrap.putJSONArray("contact", contactsjsonArray);
            }
            if (filterjson != null) {
                eallSharePreferenceWrap.putJSONObject("filter", filterjson);
            }

            // Top-level values, including prefetch_ver, are stored before config is processed, so
            // they stay updated even if a later step throws.
            if (contacts_version != null)
                eallSharePreferenceWrap.putString("cont_ver", contacts_version);
            eallSharePreferenceWrap.putBoolean("enable_extension_number", enable_extension_number);
            if (prefetch_version != null)
                eallSharePreferenceWrap.putString("prefetch_ver", prefetch_version);
            if (configJson != null) {

                JSONObject configHouseJsonObject = configJson.optJSONObject("house");
                JSONObject configClientJsonObject = configJson.optJSONObject("client");

                if (configHouseJsonObject != null) {
                    JSONObject status_map = configHouseJsonObject.optJSONObject("status_map");
                    JSONArray purpurse = configHouseJsonObject.optJSONArray("purpose");
                    JSONObject recommend_tag = configHouseJsonObject.optJSONObject("recommend_tag");
                    JSONArray report_type = configHouseJsonObject.optJSONArray("report_type");
                    JSONArray appellation = configHouseJsonObject.optJSONArray("appellation");
                    JSONArray tel_desc = configHouseJsonObject.optJSONArray("tel_desc");
                    JSONArray image_position = configHouseJsonObject.optJSONArray("image_position");
                    JSONObject follow_type = configHouseJsonObject.optJSONObject("follow_type");
                    JSONArray jsonArray = configHouseJsonObject.optJSONArray("new");
                    // getBoolean throws if has_add_privilege is missing, which skips every house
                    // and client key, while the values above are already saved.
                    boolean has_add_privilege = configHouseJsonObject.getBoolean("has_add_privilege");
                    // The opt calls can return null; those nulls are passed to the wrapper as they
                    // are.
                    eallSharePreferenceWrap.putJSONObject("house_status_map", status_map);
                    eallSharePreferenceWrap.putJSONArray("house_purpose", purpurse);
                    eallSharePreferenceWrap.putJSONObject("house_recommend_tag", recommend_tag);
                    eallSharePreferenceWrap.putJSONArray("house_report_type", report_type);
                    eallSharePreferenceWrap.putJSONArray("house_appellation", appellation);
                    eallSharePreferenceWrap.putJSONArray("house_tel_desc", tel_desc);
                    eallSharePreferenceWrap.putJSONArray("house_image_position", image_position);
                    // follow_type is split into separate rent and sale arrays, stored under their
                    // own keys.
                    if (follow_type != null) {
                        eallSharePreferenceWrap.putJSONArray("house_rent_follow_type", follow_type.optJSONArray("rent"));
                        eallSharePreferenceWrap.putJSONArray("house_sale_follow_type", follow_type.optJSONArray("sale"));
                    }
                    eallSharePreferenceWrap.putJSONArray("house_new", jsonArray);
                    eallSharePreferenceWrap.putBoolean("house_has_add_privilege", has_add_privilege);
                }

                if (configClientJsonObject != null) {
                    JSONObject status_map = configClientJsonObject.optJSONObject("status_map");
                    JSONArray purpurse = configClientJsonObject.optJSONArray("purpose");
                    JSONObject recommend_tag = configClientJsonObject.optJSONObject("recommend_tag");
                    JSONArray appellation = configClientJsonObject.optJSONArray("appellation");
                    JSONArray tel_desc = configClientJsonObject.optJSONArray("tel_desc");
                    JSONArray jsonArray = configClientJsonObject.optJSONArray("new");
                    JSONObject follow_type = configClientJsonObject.optJSONObject("follow_type");
                    // Same rule as for house: a missing has_add_privilege here throws before any
                    // client key is written.
                    boolean has_add_privilege = configClientJsonObject.getBoolean("has_add_privilege");
                    eallSharePreferenceWrap.putJSONObject("client_status_map", status_map);
                    eallSharePreferenceWrap.putJSONArray("client_purpose", purpurse);
                    eallSharePreferenceWrap.putJSONObject("client_recommend_tag", recommend_tag);
                    eallSharePreferenceWrap.putJSONArray("client_appellation", appellation);
                    eallSharePreferenceWrap.putJSONArray("client_tel_desc", tel_desc);
                    if (follow_type != null) {
                        eallSharePreferenceWrap.putJSONArray("client_rent_follow_type", follow_type.optJSONArray("rent"));
                        eallSharePreferenceWrap.putJSONArray("client_sale_follow_type", follow_type.optJSONArray("sale"));
                    }
                    eallSharePreferenceWrap.putJSONArray("client_new", jsonArray);
                    eallSharePreferenceWrap.putBoolean("client_has_add_privilege", has_add_privilege);
                }
            }
            System.out.println("*****" + System.currentTimeMillis());

        } catch (Exception e) {
        }

    }

}
