/*
 * Builds full request URLs for the app's HTTP API as strings. Each public builder appends an
 * endpoint path, ending in a question mark, to the shared HOST prefix, then adds a query string
 * from one of two helpers. getCommon first requires a live network connection, then adds the app
 * version, the platform and a channel suffix. getCommonWithToken puts token=<value>& in front of
 * that. The token cache and the preferences wrapper are static, so all instances share them:
 * checkToken fills them lazily, and initToken and cleanUpToken replace or drop the cached token.
 * Builders that go through getCommon return a URL only when the network check passes, and
 * otherwise throw DalmevioNetworkDisableException.
 */
package com.dalmevio.beaver.module.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalmevio.beaver.HostConstants;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.util.NetWorkUtil;

/**
 * Instances hold per-context state, namely the app version and the network checker, while the
 * token cache belongs to the class. The constructor is package-private, so only code in this
 * package can create an instance.
 */
public class UrlManager {

    /**
     * Prefix of nearly every returned URL. It ends in a slash, so each builder appends a path with
     * no leading slash: HOST plus "house/detail?" gives the host followed by house/detail?.
     */
    private static String HOST     = "http://api.service.example/";
    /**
     * App versionName, read once in the constructor. It stays null if the package lookup fails,
     * and StringBuilder.append then writes the four characters null as the b_v value.
     */
    private              String mVersion;
    /**
     * Static and created lazily by checkToken. getContactVersion and shareCallBack read it without
     * creating it, so checkToken must have run before either of them.
     */
    private static SharePreferenceWrap sharePreferenceWrap;
    /**
     * Cached login token shared by every instance. Null means not loaded yet, and the next
     * checkToken then reads it from the preference key token.
     */
    private static String             mToken;
    /**
     * Consulted only by checkNetWork, to decide whether a URL built on getCommon may be returned.
     */
    private              NetWorkUtil  netWorkUtil;

    /**
     * Reads the app's own versionName through PackageManager. A NameNotFoundException is caught
     * and ignored so that construction still succeeds; in that case mVersion is left null.
     */
    UrlManager(Context context) {
        netWorkUtil = new NetWorkUtil(context);
        PackageManager pm = context.getPackageManager();
        PackageInfo pi   = null;
        try {
            // Flags 0 request basic package information only, which already includes versionName.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // pi is still null when the lookup threw, so this guard leaves the version unset rather
        // than dereferencing null.
        if (pi != null) {
            this.mVersion = pi.versionName;
        }
    }

    /**
     * Replaces the cached token for all instances at once. Because checkToken reloads only when
     * the cache is null, later calls keep this value instead of rereading preferences.
     */
    public static void initToken(String token) {
        mToken = token;
    }

    /**
     * Setting null, not an empty string, makes the next checkToken reread the token key from
     * preferences. If that key still holds a value, the token comes back from there.
     */
    public static void cleanUpToken() {
        mToken = null;
    }

    /**
     * Order matters here. checkToken runs first to load mToken and create the preferences wrapper,
     * and only then does getCommon perform the network check. The boolean that checkToken returns
     * is not consulted, so with no stored token the result starts with token=&. Example: token abc
     * and version 2.1 give token=abc&b_v=2.1&b_p=android followed by the channel suffix.
     */
    private String getCommonWithToken() throws DalmevioNetworkDisableException {
        checkToken();
        StringBuilder sb = new StringBuilder();
        // The token is appended as is, without URL encoding. The trailing ampersand separates it
        // from the b_v parameter that getCommon writes next.
        sb.append("token=").append(mToken).append("&");
        sb.append(getCommon());
        return sb.toString();
    }

    /**
     * The network check runs before any string is built, so an offline device gets
     * DalmevioNetworkDisableException and never a partial query.
     */
    private String getCommon() throws DalmevioNetworkDisableException {
        checkNetWork();
        StringBuilder sb = new StringBuilder();
        sb.append("b_v=").append(mVersion);
        sb.append("&b_p=android");
        // The channel constant is appended verbatim with no separator added here, so its text
        // follows android directly.
        sb.append(HostConstants.SPECIFIC_CHANNEL);
        return sb.toString();
    }

    /**
     * Produces &cont_ver= followed by the stored cont_ver value, or an empty value when none is
     * stored. The leading ampersand lets it follow a complete query string. It reads
     * sharePreferenceWrap without creating it, so it depends on an earlier checkToken call;
     * getContacts guarantees that by building the token URL first.
     */
    private String getContactVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append("&cont_ver=").append(sharePreferenceWrap.getString("cont_ver", ""));
        return sb.toString();
    }

    /**
     * 登录
     */
    public String getLoginUrl() throws DalmevioNetworkDisableException {
        // Built on getCommon rather than getCommonWithToken, so no token is loaded or sent and
        // only a working network is required. Example: version 2.1 gives HOST +
        // account/login?b_v=2.1&b_p=android followed by the channel suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/login?");
        sb.append(getCommon());
        return sb.toString();
    }

    /**
     * 获取默认参数
     */
    public String getSetting() throws DalmevioNetworkDisableException {
        // Produces the same data/prefetch URL as getFilterSetting, so the two builders differ only
        // in name.
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("data/prefetch?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * 扫描登录
     */
    public String getScanLogIn() throws DalmevioNetworkDisableException {
        // Carries the token query like most builders. The question mark ending the path literal
        // opens the query that getCommonWithToken fills.
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("code/action?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * getContacts appends the contact version to exactly this string, so a change to this path
     * also changes that URL.
     */
    public String getContatcSetting() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("data/contacts?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * One of several builders under upload/. The URL holds only the path and the common token
     * query; nothing about the file is appended here.
     */
    public String getUploadImage() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("upload/imageuri?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Returns exactly the same string as getUploadFinish, since both use upload/finish with the
     * token query.
     */
    public String getUploadImageFinish() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("upload/finish?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getUploadPublishImageFinish() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("utransceiver/addPublishPhoto?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Audio counterpart of the image upload URL. Like the others, it throws before returning
     * anything when the network is down.
     */
    public String getUploadAudio() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("upload/audiouri?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getUploadImageFinish, so editing one path literal leaves the other
     * unchanged.
     */
    public String getUploadFinish() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("upload/finish?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Same path as getSetting (data/prefetch). The two are separate literals, so they must be
     * edited together to stay in step.
     */
    public String getFilterSetting() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("data/prefetch?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Like login and resend, built without a token through getCommon, so it works before any token
     * has been stored.
     */
    public String getVerifyUrl() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/verifycode?");
        sb.append(getCommon());
        return sb.toString();
    }

    /**
     * Login, verify and resend are the only builders that call getCommon directly, and so the only
     * ones that never run checkToken.
     */
    public String getResendCodeUrl() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/resendcode?");
        sb.append(getCommon());
        return sb.toString();
    }

    public String getSpecial() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/specialcategory?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * The transceiver/ builders follow the same pattern as the others: only the path literal
     * changes. The order HOST, then the path with its question mark, then the query is what keeps
     * the URL well formed.
     */
    public String getSubscribe() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/subscriptionList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAddSpecial() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/updateSpecial?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAddSubscribe() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/subscriptionEdit?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Only the fixed path and the common query go into this URL; no item identifier is appended
     * here.
     */
    public String getDeletSpecial() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/deleteSpecial?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getDeletSubscribe() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/subscriptionDelete?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getRecentHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/recentViewed?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseOperation() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/operation?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * House and client validStatus builders differ only in the house/ or client/ prefix of the
     * path.
     */
    public String getAvaliableHouseStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/validStatus?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAvaliableCustomStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/validStatus?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Status-change URLs for houses and clients mirror each other, with house/status here and
     * client/status in the next builder.
     */
    public String getChangeHouseStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/status?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getChangeClientStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/status?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * List endpoints such as this one and the bookmark list carry no paging or filter values; only
     * the common token query is added.
     */
    public String getHouseTransceiver() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/houseList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseTransceiverBookMark() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/bookmarkList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getChangeHouseRecommendTag() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/recommendTag?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getChangeClientRecommendTag() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/recommendTag?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseReport() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/report?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Detail URLs for houses and clients both end with the token query alone.
     */
    public String getHouseDetail() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/detail?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getClientMatchFilter, since both use house/matchClients.
     */
    public String getMatchClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/matchClients?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getClientMarkFilter, since both use house/markedClients.
     */
    public String getMarkedClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/markedClients?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getClientRecommentFilter, since both use house/recommendedClients.
     */
    public String getRecommendedClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/recommendedClients?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * The anonymous-call URL for houses; the client variant uses client/anonymousCall with the
     * same query.
     */
    public String getHouseAnonymouseCall() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/anonymousCall?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/filter?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseSubscribe() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/houseSList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseFollow() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/follow?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientFollow() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/follow?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Builds client/matchHouses. The mirror path house/matchClients is built by getMatchClient and
     * getClientMatchFilter.
     */
    public String getHouseMatchFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/matchHouses?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseAppointedFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/appointmentHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Builds client/markedHouses, the counterpart of house/markedClients.
     */
    public String getHouseMarkFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/markedHouses?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseRecommentFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/recommendedHouses?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Builds client/visitlogs, whereas getClientVisitLogs builds house/visitlogs.
     */
    public String getHouseVisitLogs() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/visitlogs?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Parameter, editParameter, update and save URLs each exist in a house/ and a client/ form
     * with the same token query.
     */
    public String getHouseParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/parameter?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/parameter?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getGatherParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/publishHouseEditor?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseEditParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/editParameter?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientEditParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/editParameter?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseUpdateParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/update?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientUpdateParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/update?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Method names such as svaeClientParam are kept as they stand; callers refer to them by these
     * names.
     */
    public String svaeClientParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/save?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String svaeHouseParam() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/save?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Publish and republish differ only in their path literal under transceiver/.
     */
    public String publishHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/publishHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String rePublishHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/republishHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getHouseValidate() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/validate?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getSuggestCommunity() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("community/suggest?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getReportGatherHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/reportHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAddGatherHouseBookmark() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/toggleBookmark?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * The port builders from here on all sit under transceiver/port and add nothing beyond the
     * token query.
     */
    public String getAvailablePortList() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAvailableList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAuthPortList() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAuthList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getProposalPortList() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portProposalList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getDeletePort() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portDeleteAuth?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getEditPort() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portEditAuth?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getPortAuthStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAuthStatus?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getRefreshVerificationCode, since both use
     * transceiver/portAuthRefreshCaptcha.
     */
    public String getPortRefreshCaptcha() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAuthRefreshCaptcha?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAddProposalPort() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAddProposal?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getVotePort() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portToggleVote?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Save counterpart of getGatherSetting, which reads transceiver/getSetting.
     */
    public String getSaveGatherSetting() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/updateSetting?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Identical output to getPortRefreshCaptcha; either builder reaches the same endpoint.
     */
    public String getRefreshVerificationCode() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAuthRefreshCaptcha?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * The check and the status-list builders target different paths, portCheckAuthStatus and
     * portAuthStatusList.
     */
    public String getCheckPortListValidity() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portCheckAuthStatus?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getPortListStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/portAuthStatusList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Task list, refresh and delete for published houses share the transceiver/ prefix and the
     * token query.
     */
    public String publishTaskList() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/publishTaskList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String refreshPublishHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/refreshPublishHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String deletePublishedHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/deletePublishedHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Follow-list and apply-follow URLs both sit under house/ with the nh prefix in their paths.
     */
    public String getFiling() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/nhFollowList?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String applyNewHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/nhApplyFollow?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientValidate() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/validate?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * The path here is transceiver/viewHouse, not a client or house path.
     */
    public String getSameTelExist() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/viewHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getUnreadCount() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/getUnreadCount?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getRecentClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/recentViewed?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAppointmentClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/listAppointment?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getAppointmentLogHistoryClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/appointmentHistory?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientDetail() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/detail?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Phone-number URLs for houses and clients differ only in prefix; the token query travels in
     * the URL.
     */
    public String getHousePhone() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/viewPhoneNumber?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientPhone() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/viewPhoneNumber?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientAnonymouseCall() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/anonymousCall?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getClientFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/filter?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getMatchClient.
     */
    public String getClientMatchFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/matchClients?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getMarkedClient.
     */
    public String getClientMarkFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/markedClients?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Produces the same URL as getRecommendedClient.
     */
    public String getClientRecommentFilter() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/recommendedClients?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Builds house/visitlogs, while getHouseVisitLogs builds client/visitlogs.
     */
    public String getClientVisitLogs() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/visitlogs?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Requires a token, unlike the login and verify-code URLs.
     */
    public String getEditorPas() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/changePassword?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String addMark() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/addMark?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * follow/ paths here are distinct from house/follow and client/follow used by getHouseFollow
     * and getClientFollow.
     */
    public String addHouseFollow() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("follow/addHouse?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Collect and discard form add/remove pairs for houses and for clients.
     */
    public String addHouseCollection() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/collect?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String deleteHouseCollection() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/discard?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String addClientCollection() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/collect?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String addClientFollow() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("follow/addClient?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String deleteClientCollection() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/discard?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String deleteMark() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/deleteMark?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getRecommendClientToHouse() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/recommend?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getRecommendHousesToClient() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/recommend?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String lookPhone() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/telByIds?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Update checks also go through getCommonWithToken, so they carry whatever token is cached,
     * even an empty one.
     */
    public String checkUpdate() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/checkUpdate?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getShareToWeibo() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/shareToWeibo?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Builds data/contacts? plus the token query, then appends &cont_ver=.... The order matters,
     * because getContatcSetting's checkToken creates the sharePreferenceWrap that
     * getContactVersion reads. Example: token abc, version 2.1 and stored cont_ver 7 give
     * ...data/contacts?token=abc&b_v=2.1&b_p=android, the channel suffix, then &cont_ver=7.
     */
    public String getContacts() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(getContatcSetting());
        sb.append(getContactVersion());
        return sb.toString();
    }

    public String getHouseInvite() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/newAppointment?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Call-number and number-status URLs both sit under account/ and need a token.
     */
    public String saveAnonymousePhone() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/callNumber?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String saveAnonymouseStatus() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/numberStatus?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String verifyTel() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/verifyTel?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * The only builder under visit/.
     */
    public String newVisit() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("visit/new?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getWhetherNeedVerify() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("account/numVerify?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Read counterpart of getSaveGatherSetting.
     */
    public String getGatherSetting() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("transceiver/getSetting?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String getMLWUserUrl() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("client/chowDetail?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    public String shareCallBack() throws DalmevioNetworkDisableException {
        // This explicit checkToken creates sharePreferenceWrap before the preference reads below,
        // so they do not dereference a null wrapper. getCommonWithToken calls checkToken again
        // later, and that second call finds the token already cached. The network check happens
        // only at the end, inside getCommonWithToken, after the preferences have been read.
        checkToken();
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("house/setShareData?");
        // Uri.encode percent-encodes each stored value, so spaces, ampersands or non-ASCII text
        // cannot break the query. A missing key falls back to an empty string, which gives gender=
        // with no value.
        sb.append("gender=").append(android.net.Uri.encode(sharePreferenceWrap.getString("user_gender", "")));
        sb.append("&user_name=").append(android.net.Uri.encode(sharePreferenceWrap.getString("user_name", "")));
        sb.append("&user_tel=").append(android.net.Uri.encode(sharePreferenceWrap.getString("user_phone", "")));
        sb.append("&company_name=").append(android.net.Uri.encode(sharePreferenceWrap.getString("compay_name", "")));
        // This ampersand joins the share fields to the token query, for example
        // ...&company_name=X&token=abc&b_v=2.1&b_p=android followed by the channel suffix.
        sb.append("&").append(getCommonWithToken());
        return sb.toString();
    }

    /**
     * Public and static, so callers can ask whether a token exists without an instance; the call
     * also primes the shared wrapper and the cache. It returns false for a null or empty token.
     * Example: with the cache null and the stored token empty, mToken becomes an empty string and
     * the result is false. The next call sees an empty string, not null, and does not reread
     * preferences until cleanUpToken resets the cache.
     */
    public static boolean checkToken() {
        if (sharePreferenceWrap == null) {
            sharePreferenceWrap = new SharePreferenceWrap();
        }
        // Only null triggers a reload, so a cached empty string stays in place across calls.
        if (mToken == null) {
            mToken = sharePreferenceWrap.getString("token", "");
        }
        return !(mToken == null || "".equals(mToken));
    }

    /**
     * Throws rather than returning a flag, so every builder built on getCommon abandons its URL
     * without a check of its own. The exception propagates to whoever asked for the URL.
     */
    private void checkNetWork() throws DalmevioNetworkDisableException {
        boolean netConnected = netWorkUtil.isNetConnected();
        if (!netConnected) {
            throw new DalmevioNetworkDisableException();
        }
    }

    //获取签名
    public String getSignature() throws DalmevioNetworkDisableException {
        // Under customer/ and carrying the token query, like the other builders.
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        sb.append("customer/getSignature?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }

    //视频上传
    public String getUploadVideo() throws DalmevioNetworkDisableException {
        // Returns a fixed external address with no common parameters. It never touches the token
        // or the network check, so despite its throws clause it cannot throw.
        StringBuilder sb = new StringBuilder();
        sb.append("http://vod.qcloud.com/v2/index.php?");
        return sb.toString();
    }

    public String mapRoomAudioUri() throws DalmevioNetworkDisableException {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST);
        // Also under customer/. It follows the same HOST, path, then token query order as the
        // other builders.
        sb.append("customer/mapRoomAudioUri?");
        sb.append(getCommonWithToken());
        return sb.toString();
    }
}
