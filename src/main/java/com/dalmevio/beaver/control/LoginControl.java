/*
 * Runs the account and settings actions of an Android client: password change, scan-code login
 * confirmation, login, SMS code checks, settings sync, sharing, phone lookup, update checks, and
 * the anonymous-number, ringtone and gather-notify settings. Each action calls the inherited api,
 * stores what comes back in sharePreference or in the model map mModel, and reports to the screen
 * through named messages sent with sendMessage. Failures go to dealWithException or become toasts.
 * login writes the company code, user id and names to preferences, and initSetting later reads
 * them through initData to seed the local IM databases and log in to IM, so login must succeed
 * first. The scanLoginIn overloads share the field codeString, which only the scan-result variant
 * sets.
 */
package com.dalmevio.beaver.control;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.AnonymousStatusEntity;
import com.dalmevio.beaver.entity.GatherSettingEntity;
import com.dalmevio.beaver.entity.LoginResultEntity;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.entity.PhoneLEntity;
import com.dalmevio.beaver.entity.TokenEntity;
import com.dalmevio.beaver.entity.UpdateEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.im.db.EALLUserHelper;
import com.dalmevio.im.db.KFConversationHelper;
import com.dalmevio.im.db.KFMessageHelper;
import com.dalmevio.im.interfaces.KFIMInterfaces;
import com.dalmevio.im.service.KFSettingsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every action reports back by message name instead of a return value, so a caller must listen for
 * the names sent here, for example loginBack, verifyBack and saveSettingCallBack.
 */
public class LoginControl extends BaseControl {

    /**
     * The mediator is handed to BaseControl, which the methods here rely on for sendMessage, api,
     * sharePreference and mModel.
     */
    public LoginControl(MessageProxy mediator) {
        super(mediator);
    }


    /**
     * Holds the code captured by scanLoginIn(String, int) when its ensure code is 1; the two other
     * overloads send whatever is stored here, so it stays null until that variant has run once.
     */
    private String codeString;

    /**
     * Sends the new password first and the old one second. On success editSuccess is sent before
     * the finally block sends dissmissDigCallBack, so the dialog closes on both success and
     * failure.
     */
    @AsynMethod
    public void modifityPas(String newPas, String oldPas) {
        try {
            api.editorPas(newPas, oldPas);
            sendMessage("editSuccess");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dissmissDigCallBack");
        }
    }

    /**
     * Confirms a scan login using the stored codeString, so scanLoginIn(String, int) with ensure
     * code 1 must have run earlier in the same control instance.
     */
    @AsynMethod
    public void scanLoginIn(int code) {
        try {
            api.scanLoginIn(codeString, code);
            sendMessage("okCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dissmissDigCallBack");
        }
    }

    /**
     * Same as the one-argument overload, but also passes a user number and the initial password to
     * the api together with the stored codeString.
     */
    @AsynMethod
    public void scanLoginIn(int code, String number, String initPass) {
        try {
            api.scanLoginIn(codeString, code, number, initPass );
            sendMessage("okCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dissmissDigCallBack");
        }
    }

    /**
     * Only an ensure code of 1 replaces codeString with the scan result; any other code reuses the
     * stored value. For example, a call with ("abc", 1) stores "abc" and sends it, and a later
     * call with ("xyz", 2) still sends "abc". Unlike the other overloads, no okCallBack is sent on
     * success, and only the dialog dismissal follows.
     */
    @AsynMethod
    public void scanLoginIn(String scanResult, int scanEnsureCode) {
        try {
            if (scanEnsureCode == 1) {
                codeString = scanResult;
            }
            api.scanLoginIn(codeString, scanEnsureCode);
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dissmissDigCallBack");
        }
    }

    /**
     * The api takes password before user number, so the arguments are reordered here. After a
     * successful login the result fields and the raw login input are written to preferences.
     * initData later reads the compay_name, init_number and user_id keys written here.
     */
    @AsynMethod
    public void login(String company_code, String user_number, String password) {
        try {
            LoginResultEntity result = api.login(company_code, password, user_number);
            SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
            eallSharePreferenceWrap.putString("compay_name", result.getCompany_name());
            eallSharePreferenceWrap.putString("dept_name", result.getDept_name());
            eallSharePreferenceWrap.putString("user_name", result.getUser_name());
            eallSharePreferenceWrap.putString("user_phone", result.getPhone());
            eallSharePreferenceWrap.putString("init_number", company_code);
            eallSharePreferenceWrap.putString("init_pass", password);
            eallSharePreferenceWrap.putString("init_user", user_number);
            eallSharePreferenceWrap.putString("user_id", result.getUser_id());
            eallSharePreferenceWrap.putString("user_gender", result.getUser_gender());
            eallSharePreferenceWrap.putString("anonymouse_phone", result.getAnonymous_call_number());
            // Clears the helper's stored data after the new user's values are written, and before
            // loginBack is sent.
            getHelper().clearAllData();
            Bundle b = new Bundle();
            b.putSerializable("result", result);
            // On success only loginBack is sent, carrying the full result; dissmissDigCallBack is
            // sent only from the failure path below.
            sendMessage("loginBack", b);
        } catch (Exception e) {
            dealWithException(e);
            sendMessage("dissmissDigCallBack");
        }
    }

    /**
     * Returns the token from the code check in the verifyBack bundle under the key "token"; on
     * failure no message other than what dealWithException produces is sent.
     */
    @AsynMethod
    public void verifyCode(String phone, String code) {
        try {
            TokenEntity token = api.verifyCode(phone, code);
            Bundle b = new Bundle();
            b.putSerializable("token", token);
            sendMessage("verifyBack", b);
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * A service error carries a message that may be JSON. A code field equal to -143 sends back.
     * Any other code, or a message that does not parse as JSON, is shown as a toast with the raw
     * text. Other exceptions go through dealWithException.
     */
    @AsynMethod
    public void resendCode(String phone, String token) {
        try {
            api.resendCode(phone, token);
        } catch (DalmevioServiceException e) {
            String result = e.getMessage();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("code") && jsonObject.optInt("code") == -143) {
                    sendMessage("back");
                } else {
                    sendToastMessage(result);
                }
            } catch (JSONException e1) {
                sendToastMessage(result);
            }
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * Fetches settings, sending the stored prefetch_ver (empty on first run) to the api. A null or
     * empty-string result counts as nothing to change and sends saveSettingCallBack at once.
     * Otherwise it stores each section in preferences and then runs initData. The finally block
     * sends dissmissDigCallBack on every path, including the early return.
     */
    @AsynMethod
    public void initSetting(Context context) {
        try {
            JSONObject result = api.getSettingJSON(sharePreference.getString("prefetch_ver", ""));
            if (result == null || "".equals(result.toString())) {
                sendMessage("saveSettingCallBack");
                return;
            }
            JSONArray contacts = result.optJSONArray("contacts");// ----------联系人
            JSONObject filter = result.optJSONObject("filter");
            // getString and getBoolean throw JSONException when the key is absent, so a response
            // without contacts_version, enable_extension_number or prefetch_ver ends in the catch.
            // In that case nothing from that key onward is saved, and saveSettingCallBack is not
            // sent.
            String contacts_version = result.getString("contacts_version");// ----------联系人版本
            boolean enable_extension_number = result.getBoolean("enable_extension_number");//判断是否需要输入分机号

            String prefetch_version = result.getString("prefetch_ver"); // ----------访问版本

            JSONObject config = result.optJSONObject("config");

            //------------添加--城市选择--城市信息相关信息存储------------
            JSONObject company_info = result.optJSONObject("company_info");
            if (company_info != null) {
                sharePreference.putString("company_info_city_name", company_info.optString("city_name"));
                sharePreference.putString("company_info_id", company_info.optString("company_id"));
                sharePreference.putString("company_info_version", company_info.optString("version"));
            }


            if (contacts != null) {
                sharePreference.putJSONArray("contact", contacts);
            }
            if (filter != null) {
                sharePreference.putJSONObject("filter", filter);
            }
            if (contacts_version != null) {
                sharePreference.putString("cont_ver", contacts_version);
            }

            sharePreference.putBoolean("enable_extension_number", enable_extension_number);

            if (prefetch_version != null) {
                // The new prefetch_ver is stored, and the next initSetting or updateAll call sends
                // it to the api.
                sharePreference.putString("prefetch_ver", prefetch_version);
            }


            if (config != null) {
                JSONObject house_config = config.optJSONObject("house");
                JSONObject client_config = config.optJSONObject("client");
                if (house_config != null) {
                    JSONObject house_status_map_object = house_config.optJSONObject("status_map");
                    JSONArray house_purpose_array = house_config.optJSONArray("purpose");
                    JSONObject house_recommend_tag_object = house_config.optJSONObject("recommend_tag");
                    JSONArray house_report_type_array = house_config.optJSONArray("report_type");
                    JSONArray house_appellation_array = house_config.optJSONArray("appellation");
                    JSONArray house_tel_desc_array = house_config.optJSONArray("tel_desc");
                    JSONArray house_image_position_array = house_config.optJSONArray("image_position");
                    JSONObject house_follow_type_object = house_config.optJSONObject("follow_type");
                    JSONArray house_new_array = house_config.optJSONArray("new");
                    // has_add_privilege is read with getBoolean, so a house section without it
                    // throws and skips the rest of this method. The opt-read values above it may
                    // be null when absent and are passed to the put calls as they are.
                    boolean house_has_add_privilege = house_config.getBoolean("has_add_privilege");

                    sharePreference.putJSONObject("house_status_map", house_status_map_object);
                    sharePreference.putJSONArray("house_purpose", house_purpose_array);
                    sharePreference.putJSONObject("house_recommend_tag", house_recommend_tag_object);
                    sharePreference.putJSONArray("house_report_type", house_report_type_array);
                    sharePreference.putJSONArray("house_appellation", house_appellation_array);
                    sharePreference.putJSONArray("house_tel_desc", house_tel_desc_array);
                    sharePreference.putJSONArray("house_image_position", house_image_position_array);
                    // Follow types are split into separate rent and sale arrays under their own
                    // keys; when follow_type is absent, the previously stored arrays are left
                    // untouched.
                    if (house_follow_type_object != null) {
                        sharePreference.putJSONArray("house_rent_follow_type", house_follow_type_object.optJSONArray("rent"));
                        sharePreference.putJSONArray("house_sale_follow_type", house_follow_type_object.optJSONArray("sale"));
                    }
                    sharePreference.putJSONArray("house_new", house_new_array);
                    sharePreference.putBoolean("house_has_add_privilege", house_has_add_privilege);
                }
                if (client_config != null) {
                    JSONObject client_status_map_object = client_config.optJSONObject("status_map");
                    JSONArray client_purpose_array = client_config.optJSONArray("purpose");
                    JSONObject client_recommend_tag_object = client_config.optJSONObject("recommend_tag");
                    JSONArray client_appellation_array = client_config.optJSONArray("appellation");
                    JSONArray client_tel_desc_array = client_config.optJSONArray("tel_desc");
                    JSONObject client_follow_type_object = client_config.optJSONObject("follow_type");
                    JSONArray client_new_array = client_config.optJSONArray("new");
                    // Like the house section, a client section without has_add_privilege throws
                    // and stops the sync before the client values are saved.
                    boolean clientHasAddPrivilege = client_config.getBoolean("has_add_privilege");

                    sharePreference.putJSONObject("client_status_map", client_status_map_object);
                    sharePreference.putJSONArray("client_purpose", client_purpose_array);
                    sharePreference.putJSONObject("client_recommend_tag", client_recommend_tag_object);
                    sharePreference.putJSONArray("client_appellation", client_appellation_array);
                    sharePreference.putJSONArray("client_tel_desc", client_tel_desc_array);

                    if (client_follow_type_object != null) {
                        sharePreference.putJSONArray("client_rent_follow_type", client_follow_type_object.optJSONArray("rent"));
                        sharePreference.putJSONArray("client_sale_follow_type", client_follow_type_object.optJSONArray("sale"));
                    }
                    sharePreference.putJSONArray("client_new", client_new_array);
                    sharePreference.putBoolean("client_has_add_privilege", clientHasAddPrivilege);
                }
            }
            // Runs only after all preferences above are written. A failure inside initData is
            // caught by the catch below, and saveSettingCallBack is then not sent.
            initData(contacts, context);
            sendMessage("saveSettingCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dissmissDigCallBack");
        }
    }

    /**
     * Has no AsynMethod annotation and runs in the caller's flow, here inside initSetting. It
     * reads the login values from preferences, so login must have stored them first. The IM
     * username is the lowercased user id, and the IM password adds the prefix "pass_": user id
     * "AB12" gives username "ab12" and password "pass_ab12".
     */
    public void initData(JSONArray contacts, Context context) {
        String companyName = sharePreference.getString("compay_name", "");
        String companyCode = sharePreference.getString("init_number", "");
        String userId = sharePreference.getString("user_id", "");

        KFSettingsManager.getSettingsManager(context).setUsername(userId.toLowerCase());
        KFSettingsManager.getSettingsManager(context).setPassword("pass_" + userId.toLowerCase());

        EALLUserHelper userHelper = EALLUserHelper.getUserHelper(context);
        // A returning user is one whose company is known to the user helper and who has logged in
        // before with this id. For that user, existing local data is updated and kept. Any other
        // case takes the first-time branch.
        boolean everLogined = userHelper.isEverLogined(companyCode, userId);
        if (userHelper.haveUser(companyCode) && everLogined) {
            userHelper.updateUsers(companyCode, contacts, userId);
            userHelper.initSetting(companyCode, userId);
            // Restores the vibrate and ringtone choices saved in the user helper, so a returning
            // user keeps them instead of getting the defaults set in the else branch.
            sharePreference.putBoolean("vibrate", userHelper.getVibrate(companyCode, userId));
            sharePreference.putString("ringtone", userHelper.getRingtone(companyCode, userId));
            sharePreference.putString("ringtone_name", userHelper.getRingtoneName(companyCode, userId));
            // The filing entry is keyed as company code plus "_newhouse", for example
            // "C01_newhouse". It is added only when missing, so repeated logins do not create
            // duplicate conversations or messages.
            if (!userHelper.containsUser(companyCode + "_newhouse", userId)) {
                userHelper.initCompanyFiling(companyCode, context.getString(R.string.init_filing), userId);
                KFConversationHelper.getConversationHelper(context).addFilingInitConversation(companyCode,
                        companyCode + "_newhouse", context.getString(R.string.init_filing));
                KFMessageHelper.getMessageHelper(context).addFilingInitMessage(context.getString(R.string.init_filing),
                        companyCode);
            }

        } else {
            // First-time setup creates the contacts, admin, company and settings records before
            // the nickname is read from the helper. The nickname is then used to create the first
            // conversation and message.
            userHelper.updateUsers(companyCode, contacts, userId);
            userHelper.initAdmin(companyCode, userId);
            userHelper.initCompany(companyCode, companyName, userId);
            userHelper.initSetting(companyCode, userId);
            String nickname = userHelper.getNickname(userId);
            KFConversationHelper.getConversationHelper(context).initConversation(companyCode, companyName, nickname);
            KFMessageHelper.getMessageHelper(context).initMessage(nickname, companyCode);
            userHelper.initCompanyFiling(companyCode, context.getString(R.string.init_filing), userId);
            KFConversationHelper.getConversationHelper(context).addFilingInitConversation(companyCode,
                    companyCode + "_newhouse", context.getString(R.string.init_filing));
            KFMessageHelper.getMessageHelper(context).addFilingInitMessage(context.getString(R.string.init_filing),
                    companyCode);
            sharePreference.putBoolean("vibrate", true);
            // The ringtone value "0" is what getCurrentRingtoneUri maps to the system default
            // notification sound, and the ringtone name is set to match it.
            sharePreference.putString("ringtone", "0");
            sharePreference.putString("ringtone_name", "系统默认");

        }
        // The IM login runs last, after the local user, conversation and message records exist for
        // this company, and it uses the same lowercased credentials set in the settings manager
        // above.
        KFIMInterfaces.login(context, userId.toLowerCase(), "pass_" + userId.toLowerCase());

    }

    /**
     * On success shareBack is sent. hideProgressDialog is sent in every case, not
     * dissmissDigCallBack like the other dialog actions.
     */
    @AsynMethod
    public void shareToWeiBo(String content, String secret_token, String weibo_token, String openid, String access_token) {
        try {
            api.shareToWeibo(content, secret_token, weibo_token, openid, access_token);
            sendMessage("shareBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("hideProgressDialog");
        }
    }


    /**
     * Records a share for the given houses and channel, with the last two api arguments empty.
     * Errors are only printed to standard output, and no message is sent to the screen either way.
     */
    @AsynMethod
    public void createShare(String houseids, String channel, String url) {
        try {
            api.share(houseids, channel, url, "","");
        } catch (Exception e) {
            System.out.println("shareBackError");
        }
    }


    /**
     * The list of phone entries goes out in getPhoneBack under the key "date", and dismissCallBack
     * follows in every case.
     */
    @AsynMethod
    public void lookPhone(String id, String type) {
        try {
            ArrayList<PhoneLEntity> dateArrayList = api.lookPhone(id, type);
            Bundle b = new Bundle(1);
            b.putSerializable("date", dateArrayList);
            sendMessage("getPhoneBack", b);
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dismissCallBack");
        }
    }

    /**
     * Like lookPhone, but returns a single PhoneEntity under the key "phone" in getPhoneCallBack.
     * dismissCallBack is sent after both success and failure.
     */
    @AsynMethod
    public void getClientPhone(String id, String type) {
        try {
            PhoneEntity phone = api.getClientPhone(id, type);
            Bundle b = new Bundle(1);
            b.putSerializable("phone", phone);
            sendMessage("getPhoneCallBack", b);
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("dismissCallBack");
        }
    }

    /**
     * Calls the same api.share as createShare with the id first and the type second, but failures
     * here go through dealWithException instead of being printed.
     */
    @AsynMethod
    public void shareBack(String type, String id, String url) {
        try {
            api.share(id, type, url, "","");
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * Parses the api's text reply with fastjson. If there is an update key, its nested object
     * becomes an UpdateEntity, and its url and version are sent in updateBack. A reply without
     * that key shows a toast saying no newer version was found.
     */
    @AsynMethod
    public void checkUpdate() {
        try {
            String udpateString = api.checkUpdate();
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(udpateString);
            if (object.containsKey("update")) {
                UpdateEntity updateEntity = JSON.parseObject(object.getString("update"), UpdateEntity.class);
                Bundle b = new Bundle(1);
                b.putString("url", updateEntity.getUrl());
                b.putString("version", updateEntity.getVersion());
                sendMessage("updateBack", b);
            } else {
                sendToastMessage("没有发现更新的版本");
            }
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * 强制更新
     *
     * @param context
     */
    @AsynMethod
    public void updateAll(Context context) {
        try {
            JSONObject result = api.getSettingJSON(sharePreference.getString("prefetch_ver", ""));
            // An empty result shows a toast saying the data is already in sync and returns.
            // dismissAnimation is still sent from finally.
            if (result == null || "".equals(result.toString())) {
                sendToastMessage("数据已同步");
                return;
            }

            String companyCode = sharePreference.getString("company_code", "");
            String userId = sharePreference.getString("user_id", "");
            EALLUserHelper userHelper = EALLUserHelper.getUserHelper(context);
            // This filing check runs before the response is parsed, so the entry is created even
            // when a later parse step fails.
            if (!userHelper.containsUser(companyCode + "_newhouse", userId)) {
                userHelper.initCompanyFiling(companyCode, context.getString(R.string.init_filing), userId);
                KFConversationHelper.getConversationHelper(context).addFilingInitConversation(companyCode,
                        companyCode + "_newhouse", context.getString(R.string.init_filing));
                KFMessageHelper.getMessageHelper(context).addFilingInitMessage(context.getString(R.string.init_filing),
                        companyCode);
            }

            JSONArray contacts = result.optJSONArray("contacts");// ----------联系人
            JSONObject filter = result.optJSONObject("filter");
            // A missing contacts_version, enable_extension_number or prefetch_ver throws here and
            // ends in the sync-failed toast. Preferences written before that point keep their new
            // values.
            String contacts_version = result.getString("contacts_version");// ----------联系人版本
            boolean enable_extension_number = result.getBoolean("enable_extension_number");
            String prefetch_version = result.getString("prefetch_ver"); // ----------访问版本
            JSONObject config = result.optJSONObject("config");
            JSONObject company_info = result.optJSONObject("company_info");
            if (company_info != null) {
                sharePreference.putString("company_info_city_name", company_info.optString("city_name"));
                sharePreference.putString("company_info_id", company_info.optString("company_id"));
                sharePreference.putString("company_info_version", company_info.optString("version"));
            }
            if (contacts != null) {
                sharePreference.putJSONArray("contact", contacts);
            }
            if (filter != null) {
                sharePreference.putJSONObject("filter", filter);
            }


            if (contacts_version != null) {
                sharePreference.putString("cont_ver", contacts_version);
            }

            sharePreference.putBoolean("enable_extension_number", enable_extension_number);

            if (prefetch_version != null) {
                sharePreference.putString("prefetch_ver", prefetch_version);
            }
            if (config != null) {
                JSONObject house_config = config.optJSONObject("house");
                JSONObject client_config = config.optJSONObject("client");
                if (house_config != null) {
                    JSONObject house_status_map_object = house_config.optJSONObject("status_map");
                    JSONArray house_purpose_array = house_config.optJSONArray("purpose");
                    JSONObject house_recommend_tag_object = house_config.optJSONObject("recommend_tag");
                    JSONArray house_report_type_array = house_config.optJSONArray("report_type");
                    JSONArray house_appellation_array = house_config.optJSONArray("appellation");
                    JSONArray house_tel_desc_array = house_config.optJSONArray("tel_desc");
                    JSONArray house_image_position_array = house_config.optJSONArray("image_position");
                    JSONObject house_follow_type_object = house_config.optJSONObject("follow_type");
                    JSONArray house_new_array = house_config.optJSONArray("new");
                    boolean house_has_add_privilege = house_config.getBoolean("has_add_privilege");

                    sharePreference.putJSONObject("house_status_map", house_status_map_object);
                    sharePreference.putJSONArray("house_purpose", house_purpose_array);
                    sharePreference.putJSONObject("house_recommend_tag", house_recommend_tag_object);
                    sharePreference.putJSONArray("house_report_type", house_report_type_array);
                    sharePreference.putJSONArray("house_appellation", house_appellation_array);
                    sharePreference.putJSONArray("house_tel_desc", house_tel_desc_array);
                    sharePreference.putJSONArray("house_image_position", house_image_position_array);
                    if (house_follow_type_object != null) {
                        sharePreference.putJSONArray("house_rent_follow_type", house_follow_type_object.optJSONArray("rent"));
                        sharePreference.putJSONArray("house_sale_follow_type", house_follow_type_object.optJSONArray("sale"));
                    }
                    sharePreference.putJSONArray("house_new", house_new_array);
                    sharePreference.putBoolean("house_has_add_privilege", house_has_add_privilege);
                }
                if (client_config != null) {
                    JSONObject client_status_map_object = client_config.optJSONObject("status_map");
                    JSONArray client_purpose_array = client_config.optJSONArray("purpose");
                    JSONObject client_recommend_tag_object = client_config.optJSONObject("recommend_tag");
                    JSONArray client_appellation_array = client_config.optJSONArray("appellation");
                    JSONArray client_tel_desc_array = client_config.optJSONArray("tel_desc");
                    JSONArray client_new_array = client_config.optJSONArray("new");
                    JSONObject client_follow_type_object = client_config.optJSONObject("follow_type");
                    boolean clientHasAddPrivilege = client_config.getBoolean("has_add_privilege");

                    sharePreference.putJSONObject("client_status_map", client_status_map_object);
                    sharePreference.putJSONArray("client_purpose", client_purpose_array);
                    sharePreference.putJSONObject("client_recommend_tag", client_recommend_tag_object);
                    sharePreference.putJSONArray("client_appellation", client_appellation_array);
                    sharePreference.putJSONArray("client_tel_desc", client_tel_desc_array);
                    if (client_follow_type_object != null) {
                        sharePreference.putJSONArray("client_rent_follow_type", client_follow_type_object.optJSONArray("rent"));
                        sharePreference.putJSONArray("client_sale_follow_type", client_follow_type_object.optJSONArray("sale"));
                    }
                    sharePreference.putJSONArray("client_new", client_new_array);
                    sharePreference.putBoolean("client_has_add_privilege", clientHasAddPrivilege);
                    // Writes the client add-privilege flag to the error log each time a client
                    // section is synced.
                    Log.e("sps","LoginControl updateAll:" + clientHasAddPrivilege);
                }

            }

            // Contacts are refreshed only after every section has been stored, and
            // updateAllCallBack is sent only when the whole sync succeeds.
            userHelper.updateUsers(companyCode, contacts, userId);
            sendMessage("updateAllCallBack");


        } catch (DalmevioServiceException e) {
            sendToastMessage("同步失败");
        } catch (DalmevioJSONException e) {
            sendToastMessage("同步失败");
        } catch (Exception e) {
            sendToastMessage("同步失败");
        } finally {
            sendMessage("dismissAnimation");
        }


    }


    /**
     * Preferences and the model change only after the api accepts the number, so a rejected number
     * leaves the previous local value in place. The saved number is exposed to the screen under
     * the model key "number".
     */
    @AsynMethod
    public void saveAnonymousPhone(String number) {
        try {
            api.saveAnonymouseNumber(number);
            sharePreference.putString("anonymouse_phone", number);
            sharePreference.putBoolean("anonymouse_show", true);
            mModel.put(new ModelMap.GString("number"), number);
            sendMessage("savePhoneBack");
        } catch (Exception e) {
            dealWithException(e);
        }
    }


    /**
     * The entity is stored under the model key "status" before getAnonymousStatusCallBack. On
     * error, failCallBack is sent after dealWithException so the screen can leave its waiting
     * state.
     */
    @AsynMethod
    public void getAnonymousStatus() {
        try {
            AnonymousStatusEntity entity = api.getAnonymousStatus();
            mModel.put(new ModelMap.GString("status"), entity);
            sendMessage("getAnonymousStatusCallBack");
        } catch (Exception e) {
            dealWithException(e);
            sendMessage("failCallBack");
        }
    }


    /**
     * Maps the stored ringtone to a Uri: "0" gives the default notification sound and "-1" gives
     * null. Any other value, including the empty default when nothing is stored, is parsed as a
     * Uri string. The result is put in the model under "uri" before getCurrentRingtoneCallBack is
     * sent.
     */
    @AsynMethod
    public void getCurrentRingtoneUri() {
        String ringtone = sharePreference.getString("ringtone", "");
        Uri ringtoneUri = null;
        if ("0".equals(ringtone)) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if ("-1".equals(ringtone)) {
            ringtoneUri = null;
        } else {
            ringtoneUri = Uri.parse(ringtone);
        }
        mModel.put(new ModelMap.GString("uri"), ringtoneUri);
        sendMessage("getCurrentRingtoneCallBack");
    }


    /**
     * Sends the notify value to the api with no success message. Only failures reach the screen,
     * through dealWithException.
     */
    @AsynMethod(methodType = AsynMethod.ArgeType.atom)
    public void saveGatherNotify(String notify) {
        try {
            api.saveGatherSettingNotify(notify);
        } catch (Exception e) {
            dealWithException(e);
        }
    }


    /**
     * Only the notify field of the fetched setting is kept, under the model key "notify".
     * getGatherCallback is sent only on success.
     */
    @AsynMethod
    public void getGatherSetting() {
        try {
            GatherSettingEntity entity = api.getGatherSetting();
            mModel.put(new ModelMap.GString("notify"), entity.getNotify());
            sendMessage("getGatherCallback");
        } catch (Exception e) {
            dealWithException(e);
        }
    }

}
