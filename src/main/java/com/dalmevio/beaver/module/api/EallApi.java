/*
 * Turns each server operation into one blocking call. A public method gathers its fields with p,
 * pages, join or query, builds the request with get for reads or post for writes through the
 * HttpApiWithSession made in the constructor, and runs it with data, object or list. data returns
 * the reply's data as text, object hands it to a parser for one value and list for a list of
 * values. Any network, envelope or parse failure reaches the caller as an exception. A few methods
 * first store their request in a map the caller passes, so the caller can abort it while it runs.
 */
package com.dalmevio.beaver.module.api;

import android.content.Context;

import com.dalmevio.beaver.entity.AnonymousStatusEntity;
import com.dalmevio.beaver.entity.AuthorizePortEntity;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientViewLogHistoryEntity;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;
import com.dalmevio.beaver.entity.CommunityEntity;
import com.dalmevio.beaver.entity.ContactResultEntity;
import com.dalmevio.beaver.entity.FilingItemEntity;
import com.dalmevio.beaver.entity.FollowEntity;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.entity.GatherSettingEntity;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.entity.HouseVisitLogEntity;
import com.dalmevio.beaver.entity.LoginResultEntity;
import com.dalmevio.beaver.entity.ParamsCollections;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.entity.PhoneLEntity;
import com.dalmevio.beaver.entity.PhoneNumberResult;
import com.dalmevio.beaver.entity.PortStatusEntity;
import com.dalmevio.beaver.entity.SendPortEntity;
import com.dalmevio.beaver.entity.TokenEntity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.entity.VideoSignatureEntity;
import com.dalmevio.beaver.entity.VoteEntity;
import com.dalmevio.beaver.module.EntityProgressInterface;
import com.dalmevio.beaver.module.ProgressesBuilder;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.module.network.AbstractHttpApi;
import com.dalmevio.beaver.module.network.HttpApi;
import com.dalmevio.beaver.module.network.HttpApiWithSession;
import com.dalmevio.beaver.module.parser.AnonymousStatusParser;
import com.dalmevio.beaver.module.parser.AuthorizePortEntityParser;
import com.dalmevio.beaver.module.parser.ChangeStatusParser;
import com.dalmevio.beaver.module.parser.ClientDetailParser;
import com.dalmevio.beaver.module.parser.ClientEntityParser;
import com.dalmevio.beaver.module.parser.ClientViewLogHistoryParser;
import com.dalmevio.beaver.module.parser.ClientVisitLogAppointEntityParser;
import com.dalmevio.beaver.module.parser.ClientVisitLogEntityParser;
import com.dalmevio.beaver.module.parser.CodeResendParser;
import com.dalmevio.beaver.module.parser.EditorParamsParser;
import com.dalmevio.beaver.module.parser.FilingEntityParser;
import com.dalmevio.beaver.module.parser.FollowEntityParser;
import com.dalmevio.beaver.module.parser.GatherPublishEntityParser;
import com.dalmevio.beaver.module.parser.GatherSettingEntityParser;
import com.dalmevio.beaver.module.parser.HouseDetailParser;
import com.dalmevio.beaver.module.parser.HouseTransceiverEntityParser;
import com.dalmevio.beaver.module.parser.HouseVisitLogEntityParser;
import com.dalmevio.beaver.module.parser.HousesEntityParser;
import com.dalmevio.beaver.module.parser.JSONParser;
import com.dalmevio.beaver.module.parser.LoginResultParser;
import com.dalmevio.beaver.module.parser.MLWUserEntityParser;
import com.dalmevio.beaver.module.parser.PhoneEntityParser;
import com.dalmevio.beaver.module.parser.PhoneLEntityParser;
import com.dalmevio.beaver.module.parser.PhoneNumberResultParser;
import com.dalmevio.beaver.module.parser.PortStatusEntityParser;
import com.dalmevio.beaver.module.parser.SendPortEntityParser;
import com.dalmevio.beaver.module.parser.SpecialHouseListParser;
import com.dalmevio.beaver.module.parser.SuggestCommunityParser;
import com.dalmevio.beaver.module.parser.TitleStringParser;
import com.dalmevio.beaver.module.parser.TokenParser;
import com.dalmevio.beaver.module.parser.UpdateContactsParser;
import com.dalmevio.beaver.module.parser.UploadStaticURLParser;
import com.dalmevio.beaver.module.parser.VideoSignatureParser;
import com.dalmevio.beaver.module.parser.VoteEntityParser;
import com.dalmevio.beaver.vo.AddFirstStepEntity;
import com.dalmevio.beaver.vo.AppointMent;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.dalmevio.im.ui.entity.MLWUserEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call the controls make to the API server. Reads are GET and writes are POST on the URLs
 * of UrlManager; replies go through the module.parser parsers. Page lists take page_size and page.
 */
public class EallApi {

    /**
     * Which detail screen a status change comes from: a house or a client.
     */
    public enum Transfer_From {
        /**
         * Only modifyHouseStatus reads it, to choose between the house status URL and the client
         * status URL.
         */
        HomeDetail, CustomDetail
    }

    /**
     * All three are set once in the constructor; the context is kept for the cache directory that
     * uploadVideoFile writes to.
     */
    private final UrlManager mUrlManager;
    private final HttpApi mHttpApi;
    private final Context mContext;

    public EallApi(String clientVersion, Context context) {
        mContext = context;
        mUrlManager = new UrlManager(context);
        // Each EallApi gets its own HTTP client from AbstractHttpApi, and the client version is
        // handed to the session layer.
        mHttpApi = new HttpApiWithSession(AbstractHttpApi.createHttpClient(), clientVersion, context);
    }

    // ------------------------------------------ account ------------------------------------------

    public LoginResultEntity login(String company_code, String password, String user_number) throws Exception {
        // The arguments come in the order company_code, password, user_number, while the request
        // sends user_number as account before password, so callers must pass the password second.
        return object(post(mUrlManager.getLoginUrl(), p("company_code", company_code),
                p("account", user_number), p("password", password)), new LoginResultParser());
    }

    public TokenEntity verifyCode(String ticket, String code) throws Exception {
        // ticket comes from the LoginResultEntity that login returned, and code is the SMS code
        // the user typed.
        return object(post(mUrlManager.getVerifyUrl(), p("ticket", ticket), p("code", code)), new TokenParser());
    }

    public void resendCode(String ticket, String type) throws Exception {
        // The parsed result is thrown away, but the parser still runs, so an error reply still
        // throws.
        object(post(mUrlManager.getResendCodeUrl(), p("ticket", ticket), p("type", type)), new CodeResendParser());
    }

    public void editorPas(String newPas, String oldPas) throws Exception {
        // The new password is the first argument and the old one the second, the reverse of the
        // order in which the fields are sent.
        data(post(mUrlManager.getEditorPas(), p("old_password", oldPas), p("new_password", newPas)));
    }

    public void scanLoginIn(String code, int step) throws Exception {
        // step is an int and goes out as its decimal text, so step 2 is sent as "2".
        data(post(mUrlManager.getScanLogIn(), p("code", code), p("step", step)));
    }

    public void scanLoginIn(String code, int step, String number, String password) throws Exception {
        // Same URL as the two-field form, with the account number and password added after code
        // and step.
        data(post(mUrlManager.getScanLogIn(), p("code", code), p("step", step), p("account", number),
                p("password", password)));
    }

    /**
     * The data of account/checkUpdate as text; it holds an "update" object when a newer version exists.
     */
    public String checkUpdate() throws Exception {
        // Returned as text and not parsed here; the caller looks for the update object itself.
        return data(get(mUrlManager.checkUpdate()));
    }

    /**
     * The settings newer than prefetch_ver, or null when the server sends none.
     */
    public JSONObject getSettingJSON(String prefetch_ver) throws Exception {
        // A reply with no data, or only blanks, means nothing is newer than prefetch_ver.
        String data = data(get(mUrlManager.getSetting(), p("prefetch_ver", prefetch_ver)));
        if (data == null || data.trim().length() == 0) {
            return null;
        }
        JSONObject result = new JSONObject(data);
        // An empty object also counts as no settings, so "{}" gives null just as a blank reply
        // does; text that is not a JSON object makes the constructor throw JSONException.
        return result.length() == 0 ? null : result;
    }

    public ContactResultEntity getContactsEntities() throws Exception {
        return object(get(mUrlManager.getContacts()), new UpdateContactsParser());
    }

    public MLWUserEntity getMLWUser(String jid) throws Exception {
        return object(get(mUrlManager.getMLWUserUrl(), p("jid", jid)), new MLWUserEntityParser());
    }

    public JSONObject getUnreadCount() throws Exception {
        // There is no emptiness check here: if the data text is empty, the JSONObject constructor
        // throws JSONException instead of returning an empty object.
        return new JSONObject(data(get(mUrlManager.getUnreadCount())));
    }

    // ------------------------------------- anonymous calls ---------------------------------------

    public AnonymousStatusEntity getAnonymousStatus() throws Exception {
        return object(get(mUrlManager.saveAnonymouseStatus()), new AnonymousStatusParser());
    }

    public String getAnonymouseNumber() throws Exception {
        // The same URL serves both sides: this GET reads the saved number, and
        // saveAnonymouseNumber POSTs a new one.
        return object(get(mUrlManager.saveAnonymousePhone()), new TitleStringParser("number"));
    }

    public void saveAnonymouseNumber(String number) throws Exception {
        data(post(mUrlManager.saveAnonymousePhone(), p("number", number)));
    }

    /**
     * The verification the number still needs: "" none, "sms" or "voice" (or an error code).
     */
    public String getAnonymousVerify(String number, String type) throws Exception {
        // Sent as a POST even though it only asks; the reply's type field is returned unchanged.
        return object(post(mUrlManager.getWhetherNeedVerify(), p("number", number), p("type", type)),
                new TitleStringParser("type"));
    }

    public boolean sendConfirmCode(String code) throws Exception {
        // Boolean.parseBoolean gives true only for the text true in any letter case, so a missing
        // or null verified field yields false.
        return Boolean.parseBoolean(object(post(mUrlManager.verifyTel(), p("code", code)),
                new TitleStringParser("verified")));
    }

    public PhoneNumberResult houseAnonmouse(String type, String contract_code, String id, String number,
            String number_index) throws Exception {
        // houseAnonmouse and clientAnonmouse send the same five fields in the same order and
        // differ only in the URL; number_index goes out as the text given.
        return object(post(mUrlManager.getHouseAnonymouseCall(), p("type", type), p("contract_code", contract_code),
                p("id", id), p("number", number), p("number_index", number_index)), new PhoneNumberResultParser());
    }

    public PhoneNumberResult clientAnonmouse(String type, String contract_code, String id, String number,
            String number_index) throws Exception {
        return object(post(mUrlManager.getClientAnonymouseCall(), p("type", type), p("contract_code", contract_code),
                p("id", id), p("number", number), p("number_index", number_index)), new PhoneNumberResultParser());
    }

    // ------------------------------------------- houses -------------------------------------------

    public ArrayList<HomeSpecialItem> getSpecial() throws Exception {
        // SpecialHouseListParser reads the list under specials here and under subscriptions in
        // getSubscribe.
        return list(get(mUrlManager.getSpecial()), new SpecialHouseListParser("specials"));
    }

    public void saveSpecial(FilterEntity condition) throws Exception {
        // The saved condition is the query string that FilterEntity.toString builds, split into
        // pairs by query.
        data(post(mUrlManager.getAddSpecial(), query(condition)));
    }

    public void deleteSpecial(String id) throws Exception {
        data(post(mUrlManager.getDeletSpecial(), p("id", id)));
    }

    public Map<String, Object> getHouseFilterResult(FilterEntity filter, int page_size, int page) throws Exception {
        // The parser is kept in a local so that its hint extra can be read after list has run; the
        // returned map holds that hint and the list.
        HousesEntityParser parser = new HousesEntityParser();
        ArrayList<HouseEntity> result = list(get(mUrlManager.getHouseFilter(), query(filter, pages(page_size, page))), parser);
        return hinted(result, parser.getExtByTitle("hint"));
    }

    public ArrayList<HouseEntity> getHousesRecentList(int page_size, int page) throws Exception {
        // Among the house lists, only this recent list passes true to HousesEntityParser.
        return list(get(mUrlManager.getRecentHouse(), pages(page_size, page)), new HousesEntityParser(true));
    }

    public ArrayList<HouseEntity> getHouseCollection(int page_size, int page) throws Exception {
        // Reading is a GET on the same URL that addHouseCollection POSTs to.
        return list(get(mUrlManager.addHouseCollection(), pages(page_size, page)), new HousesEntityParser());
    }

    public void addHouseCollection(String id) throws Exception {
        data(post(mUrlManager.addHouseCollection(), p("id", id)));
    }

    public void deleteHouseCollection(String id) throws Exception {
        data(post(mUrlManager.deleteHouseCollection(), p("id", id)));
    }

    /**
     * The company's houses of one type (sale or rent).
     */
    public ArrayList<HouseEntity> getHouseInErp(String type, int page_size, int page) throws Exception {
        // Uses the same filter URL as getHouseFilterResult, but sends only paging and type, and
        // the result has no hint.
        return list(get(mUrlManager.getHouseFilter(), join(pages(page_size, page), p("type", type))),
                new HousesEntityParser());
    }

    public ArrayList<HouseEntity> getHouseMatchResult(FilterEntity filter, int page_size, int page) throws Exception {
        // The match, mark, recommend and appointed searches differ only in URL; each sends the
        // filter's pairs followed by page_size and page.
        return list(get(mUrlManager.getHouseMatchFilter(), query(filter, pages(page_size, page))), new HousesEntityParser());
    }

    public ArrayList<HouseEntity> getHouseMarkResult(FilterEntity filter, int page_size, int page) throws Exception {
        return list(get(mUrlManager.getHouseMarkFilter(), query(filter, pages(page_size, page))), new HousesEntityParser());
    }

    public ArrayList<HouseEntity> getHouseRecommendResult(FilterEntity filter, int page_size, int page) throws Exception {
        return list(get(mUrlManager.getHouseRecommentFilter(), query(filter, pages(page_size, page))),
                new HousesEntityParser());
    }

    public ArrayList<HouseEntity> getHouseAppointedResult(FilterEntity filter, int page_size, int page) throws Exception {
        return list(get(mUrlManager.getHouseAppointedFilter(), query(filter, pages(page_size, page))),
                new HousesEntityParser());
    }

    public HouseDetail getHouseDetailWithCallback(String id, String type, String server_code, String callback)
            throws Exception {
        // Sends the same id, type, server_code and callback fields as getClientDetail, on the
        // house detail URL.
        return object(get(mUrlManager.getHouseDetail(), p("id", id), p("type", type), p("server_code", server_code),
                p("callback", callback)), new HouseDetailParser());
    }

    public PhoneEntity getHousePhone(String id, String department) throws Exception {
        return object(get(mUrlManager.getHousePhone(), p("id", id), p("department", department)), new PhoneEntityParser());
    }

    public ArrayList<String> getHouseStatus(String id, String server_code) throws Exception {
        // ChangeStatusParser gives the statuses the house may move to as plain strings;
        // getCustomStatus does the same for a client.
        return list(get(mUrlManager.getAvaliableHouseStatus(), p("id", id), p("server_code", server_code)),
                new ChangeStatusParser());
    }

    /**
     * close_date is sent as given (0 when the status has no end date).
     */
    public void modifyHouseStatus(Transfer_From from, String id, String type, String status, String reason,
            String circulating, long close_date) throws Exception {
        // Any value but HomeDetail, null included, picks the client URL, so a house change must
        // pass HomeDetail explicitly.
        String url = from == Transfer_From.HomeDetail ? mUrlManager.getChangeHouseStatus()
                : mUrlManager.getChangeClientStatus();
        // close_date goes out as decimal text, so 0 is sent as "0" rather than being left out.
        data(post(url, p("id", id), p("type", type), p("status", status), p("reason", reason),
                p("circulating", circulating), p("close_date", close_date)));
    }

    public void modifyHouseRecommendTag(String id, String type, String tag) throws Exception {
        data(post(mUrlManager.getChangeHouseRecommendTag(), p("id", id), p("type", type), p("tag", tag)));
    }

    public void reportHouse(String server_code, String report, String type, String comment) throws Exception {
        data(post(mUrlManager.getHouseReport(), p("server_code", server_code), p("report", report), p("type", type),
                p("comment", comment)));
    }

    public ArrayList<FollowEntity> getHouseFollow(String id, String fid, String type, int page) throws Exception {
        // Follow lists page with page alone, and no page_size is sent.
        return list(get(mUrlManager.getHouseFollow(), p("id", id), p("fid", fid), p("type", type), p("page", page)),
                new FollowEntityParser());
    }

    public void addHouseFollow(String id, String type, String fid, String follow_type, String content,
            String coordinate) throws Exception {
        data(post(mUrlManager.addHouseFollow(), p("id", id), p("type", type), p("fid", fid),
                p("follow_type", follow_type), p("content", content), p("coordinate", coordinate)));
    }

    /**
     * Records that ids were recommended to id; FilterControl uses it both ways (houses to a client
     * and clients to a house).
     */
    public void recommendHouses(String ids, String id, String type) throws Exception {
        // ids is sent as the single string given; this method neither joins nor splits it.
        data(post(mUrlManager.getRecommendHousesToClient(), p("ids", ids), p("id", id), p("type", type)));
    }

    public ArrayList<HouseVisitLogEntity> getHouseVisitLogsResult(String house_id, String client_id, int page)
            throws Exception {
        return list(get(mUrlManager.getHouseVisitLogs(), p("house_id", house_id), p("client_id", client_id),
                p("page", page)), new HouseVisitLogEntityParser());
    }

    public ParamsCollections getHouseParams(String type, String purpose, String step, String relate_id, String media)
            throws Exception {
        // All five fields go as query pairs; the edit forms and the client form use the same
        // EditorParamsParser.
        return object(get(mUrlManager.getHouseParam(), p("type", type), p("purpose", purpose), p("step", step),
                p("relate_id", relate_id), p("media", media)), new EditorParamsParser());
    }

    public ParamsCollections getHouseEditParams(NameValuePair[] pairs) throws Exception {
        return object(get(mUrlManager.getHouseEditParam(), pairs), new EditorParamsParser());
    }

    public void updateHouseParam(NameValuePair[] pairs) throws Exception {
        data(post(mUrlManager.getHouseUpdateParam(), pairs));
    }

    /**
     * The id of the new house.
     */
    public String saveHouse(NameValuePair[] pairs) throws Exception {
        // The id comes from the reply's id field through TitleStringParser.
        return object(post(mUrlManager.svaeHouseParam(), pairs), new TitleStringParser("id"));
    }

    public JSONObject getHouseVaildate(AddFirstStepEntity item, ArrayList<NameValuePair> pairs) throws Exception {
        // A null list becomes an empty array, so the item's own pairs are sent alone; otherwise
        // the extra pairs follow them.
        NameValuePair[] extra = pairs == null ? new NameValuePair[0] : pairs.toArray(new NameValuePair[pairs.size()]);
        // Unlike most writes, this returns the reply data as a JSON object for the caller to
        // inspect.
        return new JSONObject(data(post(mUrlManager.getHouseValidate(), join(item.getNameValuePairs(), extra))));
    }

    public ArrayList<CommunityEntity> getSuggestCommunity(String city, String district, String keyword)
            throws Exception {
        return list(get(mUrlManager.getSuggestCommunity(), p("city", city), p("district", district),
                p("keyword", keyword)), new SuggestCommunityParser());
    }

    public void share(String ids, String type, String key, String callback_url, String description) throws Exception {
        data(post(mUrlManager.shareCallBack(), p("ids", ids), p("type", type), p("key", key),
                p("callback_url", callback_url), p("description", description)));
    }

    public void shareToWeibo(String content, String secret_token, String weibo_token, String openid,
            String access_token) throws Exception {
        data(post(mUrlManager.getShareToWeibo(), p("content", content), p("secret_token", secret_token),
                p("weibo_token", weibo_token), p("openid", openid), p("access_token", access_token)));
    }

    // ------------------------------------------- clients ------------------------------------------

    public Map<String, Object> getClientFilterResult(FilterEntity filter, int page_size, int page) throws Exception {
        // Same shape as getHouseFilterResult: the parser stays in a local so that its hint can be
        // read after the list is built.
        ClientEntityParser parser = new ClientEntityParser();
        ArrayList<ClientEntity> result = list(get(mUrlManager.getClientFilter(), query(filter, pages(page_size, page))),
                parser);
        return hinted(result, parser.getExtByTitle("hint"));
    }

    public ArrayList<ClientEntity> getRecentClient(int page_size, int page) throws Exception {
        // Among the client lists, only this recent list passes true and false to
        // ClientEntityParser.
        return list(get(mUrlManager.getRecentClient(), pages(page_size, page)), new ClientEntityParser(true, false));
    }

    public ArrayList<ClientEntity> getClientCollection(int page_size, int page) throws Exception {
        // A GET on the URL that addClientCollection POSTs to.
        return list(get(mUrlManager.addClientCollection(), pages(page_size, page)), new ClientEntityParser());
    }

    public void addClientCollection(String id) throws Exception {
        data(post(mUrlManager.addClientCollection(), p("id", id)));
    }

    public void deleteClientCollection(String id) throws Exception {
        data(post(mUrlManager.deleteClientCollection(), p("id", id)));
    }

    public ArrayList<ClientEntity> getClientMatchResult(FilterEntity filter, int page_size, int page) throws Exception {
        return list(get(mUrlManager.getClientMatchFilter(), query(filter, pages(page_size, page))),
                new ClientEntityParser());
    }

    public ArrayList<ClientEntity> getClientMarkResult(FilterEntity filter, int page_size, int page) throws Exception {
        return list(get(mUrlManager.getClientMarkFilter(), query(filter, pages(page_size, page))),
                new ClientEntityParser());
    }

    public ArrayList<ClientEntity> getClientRecommendResult(FilterEntity filter, int page_size, int page)
            throws Exception {
        return list(get(mUrlManager.getClientRecommentFilter(), query(filter, pages(page_size, page))),
                new ClientEntityParser());
    }

    public ClientDetail getClientDetail(String id, String type, String server_code, String callback) throws Exception {
        return object(get(mUrlManager.getClientDetail(), p("id", id), p("type", type), p("server_code", server_code),
                p("callback", callback)), new ClientDetailParser());
    }

    public PhoneEntity getClientPhone(String id, String type) throws Exception {
        return object(get(mUrlManager.getClientPhone(), p("id", id), p("type", type)), new PhoneEntityParser());
    }

    /**
     * Returns the phone entries with their remaining counts, as PhoneLEntity objects built by
     * PhoneLEntityParser.
     */
    public ArrayList<PhoneLEntity> lookPhone(String id, String type) throws Exception {
        return list(get(mUrlManager.lookPhone(), p("id", id), p("type", type)), new PhoneLEntityParser());
    }

    public ArrayList<String> getCustomStatus(String id, String server_code) throws Exception {
        return list(get(mUrlManager.getAvaliableCustomStatus(), p("id", id), p("server_code", server_code)),
                new ChangeStatusParser());
    }

    public ArrayList<FollowEntity> getClientFollow(String id, String fid, String type, int page) throws Exception {
        return list(get(mUrlManager.getClientFollow(), p("id", id), p("fid", fid), p("type", type), p("page", page)),
                new FollowEntityParser());
    }

    public void addClientFollow(String id, String type, String fid, String follow_type, String content,
            String coordinate) throws Exception {
        data(post(mUrlManager.addClientFollow(), p("id", id), p("type", type), p("fid", fid),
                p("follow_type", follow_type), p("content", content), p("coordinate", coordinate)));
    }

    public void addMark(String type, String client_id, String house_id) throws Exception {
        data(post(mUrlManager.addMark(), p("type", type), p("client_id", client_id), p("house_id", house_id)));
    }

    public void deleteMark(String type, String client_id, String house_id) throws Exception {
        data(post(mUrlManager.deleteMark(), p("type", type), p("client_id", client_id), p("house_id", house_id)));
    }

    public ArrayList<ClientVisitLogEntity> getClientVisitLogsResult(String client_id, String house_id, int page)
            throws Exception {
        return list(get(mUrlManager.getClientVisitLogs(), p("client_id", client_id), p("house_id", house_id),
                p("page", page)), new ClientVisitLogEntityParser());
    }

    public ArrayList<ClientVisitLogEntity> getAppointmentClient(int page) throws Exception {
        // Appointments take only page, and use their own parser for the same ClientVisitLogEntity
        // type.
        return list(get(mUrlManager.getAppointmentClient(), p("page", page)), new ClientVisitLogAppointEntityParser());
    }

    public ArrayList<ClientViewLogHistoryEntity> getClientVisitLogHistory(int page, String client_id) throws Exception {
        return list(get(mUrlManager.getAppointmentLogHistoryClient(), p("page", page), p("client_id", client_id)),
                new ClientViewLogHistoryParser());
    }

    /**
     * The appointment goes as the query of AppointMent.toString, plus the share key.
     */
    public void appointmentInvite(AppointMent appointMent, String key) throws Exception {
        // query splits AppointMent.toString into pairs and appends share_key last.
        data(post(mUrlManager.getHouseInvite(), query(appointMent, p("share_key", key))));
    }

    public void postAddNewVisit(String client_id, String type, String house_ids, String content, String coordinate)
            throws Exception {
        data(post(mUrlManager.newVisit(), p("client_id", client_id), p("type", type), p("house_ids", house_ids),
                p("content", content), p("coordinate", coordinate)));
    }

    public ParamsCollections getClientParams(String type, String purpose) throws Exception {
        return object(get(mUrlManager.getClientParam(), p("type", type), p("purpose", purpose)), new EditorParamsParser());
    }

    public ParamsCollections getClientEditParams(NameValuePair[] pairs) throws Exception {
        return object(get(mUrlManager.getClientEditParam(), pairs), new EditorParamsParser());
    }

    public void updateClientParam(NameValuePair[] pairs) throws Exception {
        data(post(mUrlManager.getClientUpdateParam(), pairs));
    }

    /**
     * The id of the new client.
     */
    public String saveClient(NameValuePair[] pairs) throws Exception {
        return object(post(mUrlManager.svaeClientParam(), pairs), new TitleStringParser("id"));
    }

    public JSONObject getClientVaildate(AddFirstStepEntity item) throws Exception {
        // Unlike getHouseVaildate, this takes no extra list; only the item's own pairs are posted.
        return new JSONObject(data(post(mUrlManager.getClientValidate(), item.getNameValuePairs())));
    }

    // ---------------------------------- new houses (filing) -------------------------------------

    public ArrayList<FilingItemEntity> getFiledData(String keycode, String company_code, int page_size, int page)
            throws Exception {
        // The paging pairs come first, then keycode and company_code.
        return list(get(mUrlManager.getFiling(), join(pages(page_size, page), p("keycode", keycode),
                p("company_code", company_code))), new FilingEntityParser());
    }

    public void applyFollow(String company_name, String agent_name, String project_id, String project_name,
            String client_name, String client_phone, String client_remarks) throws Exception {
        data(post(mUrlManager.applyNewHouse(), p("company_name", company_name), p("agent_name", agent_name),
                p("project_id", project_id), p("project_name", project_name), p("client_name", client_name),
                p("client_phone", client_phone), p("client_remarks", client_remarks)));
    }

    // ---------------------------------- gathered houses and ports -------------------------------

    public ArrayList<HomeSpecialItem> getSubscribe() throws Exception {
        // Same parser as getSpecial, reading the list under subscriptions instead of specials.
        return list(get(mUrlManager.getSubscribe()), new SpecialHouseListParser("subscriptions"));
    }

    public void saveSubscribe(FilterEntity condition) throws Exception {
        data(post(mUrlManager.getAddSubscribe(), query(condition)));
    }

    public void deleteSubscribe(String id) throws Exception {
        data(post(mUrlManager.getDeletSubscribe(), p("id", id)));
    }

    public ArrayList<HouseTransceiverEntity> getHouseSubscribeResult(int sid, int page_size, int page)
            throws Exception {
        // sid is an int and is sent as its decimal text after the paging pairs.
        return list(get(mUrlManager.getHouseSubscribe(), join(pages(page_size, page), p("sid", sid))),
                new HouseTransceiverEntityParser());
    }

    public ArrayList<HouseTransceiverEntity> getHouseTransceiver(String type, int page_size, int page)
            throws Exception {
        return list(get(mUrlManager.getHouseTransceiver(), join(pages(page_size, page), p("type", type))),
                new HouseTransceiverEntityParser());
    }

    public ArrayList<HouseTransceiverEntity> getHouseTransceiverBookMark(int page_size, int page) throws Exception {
        return list(get(mUrlManager.getHouseTransceiverBookMark(), pages(page_size, page)),
                new HouseTransceiverEntityParser());
    }

    public void addGatherHouseBookmark(String id) throws Exception {
        data(post(mUrlManager.getAddGatherHouseBookmark(), p("id", id)));
    }

    public void reportGatherHouse(String id) throws Exception {
        data(post(mUrlManager.getReportGatherHouse(), p("id", id)));
    }

    public JSONObject getSameTelExist(String house_id, String type, String tel) throws Exception {
        // Parsed as a JSON object straight from the data text, so empty data would make the
        // constructor throw.
        return new JSONObject(data(get(mUrlManager.getSameTelExist(), p("house_id", house_id), p("type", type),
                p("tel", tel))));
    }

    public GatherSettingEntity getGatherSetting() throws Exception {
        return object(get(mUrlManager.getGatherSetting()), new GatherSettingEntityParser());
    }

    public void saveGatherSetting(String district1, String district2, String port_ids) throws Exception {
        // The setting and the notify switch share one URL; this form sends the districts and port
        // ids, and saveGatherSettingNotify sends notify alone.
        data(post(mUrlManager.getSaveGatherSetting(), p("district1", district1), p("district2", district2),
                p("port_ids", port_ids)));
    }

    public void saveGatherSettingNotify(String notify) throws Exception {
        data(post(mUrlManager.getSaveGatherSetting(), p("notify", notify)));
    }

    public ParamsCollections getGatherParams(String type, String erp_house_id, String relate_house_id,
            String publish_id) throws Exception {
        return object(get(mUrlManager.getGatherParam(), p("type", type), p("erp_house_id", erp_house_id),
                p("relate_house_id", relate_house_id), p("publish_id", publish_id)), new EditorParamsParser());
    }

    /**
     * The id of the publish task.
     */
    public String publishHouse(NameValuePair[] pairs) throws Exception {
        return object(post(mUrlManager.publishHouse(), pairs), new TitleStringParser("id"));
    }

    /**
     * Posts the full pairs and returns the task id from the reply.
     */
    public String rePublishHouse(NameValuePair[] pairs) throws Exception {
        return object(post(mUrlManager.rePublishHouse(), pairs), new TitleStringParser("id"));
    }

    /**
     * Same URL as rePublishHouse, but sends only the item's id and type and ignores the reply
     * data.
     */
    public void republishHouse(GatherPublishEntity item) throws Exception {
        data(post(mUrlManager.rePublishHouse(), p("id", item.getId()), p("type", item.getType())));
    }

    public ArrayList<GatherPublishEntity> publishTaskList(String type, int order, int page_size, int page)
            throws Exception {
        // order is an int sent after type, and both follow the paging pairs.
        return list(get(mUrlManager.publishTaskList(), join(pages(page_size, page), p("type", type), p("order", order))),
                new GatherPublishEntityParser());
    }

    public void refreshPublishHouse(String id) throws Exception {
        data(post(mUrlManager.refreshPublishHouse(), p("id", id)));
    }

    public void deletePublishedHouse(String id) throws Exception {
        data(post(mUrlManager.deletePublishedHouse(), p("id", id)));
    }

    public ArrayList<SendPortEntity> getAvailableListPort(String type) throws Exception {
        return list(get(mUrlManager.getAvailablePortList(), p("type", type)), new SendPortEntityParser());
    }

    public ArrayList<AuthorizePortEntity> getAuthListPort() throws Exception {
        return list(get(mUrlManager.getAuthPortList()), new AuthorizePortEntityParser());
    }

    public void deleteAuthorizePort(String id) throws Exception {
        data(post(mUrlManager.getDeletePort(), p("id", id)));
    }

    /**
     * Sends the port account; the reply data (text) has the task id and maybe its status. The
     * request is kept in requests so the caller can abort it.
     */
    public String sendPublishPortAuthorize(String account, String password, String code, String port_id, String id,
            Map<Integer, HttpRequestBase> requests) throws Exception {
        HttpPost post = post(mUrlManager.getEditPort(), p("account", account), p("password", password),
                p("code", code), p("port_id", port_id), p("id", id));
        // The request is stored before it runs, so the caller can abort it while it waits. The key
        // is the map's size at that moment: into an empty map the first request goes under 0 and
        // the next under 1.
        requests.put(requests.size(), post);
        return data(post);
    }

    /**
     * The state of an authorize task as text: state, desc and url.
     */
    public String getPortAuthStatus(String id) throws Exception {
        return data(get(mUrlManager.getPortAuthStatus(), p("id", id)));
    }

    public String refreshVerificationCode(String id) throws Exception {
        // Returns the reply data as unparsed text.
        return data(post(mUrlManager.getRefreshVerificationCode(), p("id", id)));
    }

    public void getCheckPortListValidity() throws Exception {
        // A POST with no fields; only the envelope check in data can fail it.
        data(post(mUrlManager.getCheckPortListValidity()));
    }

    public ArrayList<PortStatusEntity> getPortListStatus() throws Exception {
        return list(get(mUrlManager.getPortListStatus()), new PortStatusEntityParser());
    }

    public ArrayList<VoteEntity> getProposalPortList(String type, int page_size, int page) throws Exception {
        return list(get(mUrlManager.getProposalPortList(), join(pages(page_size, page), p("type", type))),
                new VoteEntityParser());
    }

    public void getAddProposalPort(String name, String company_name, String type, String url) throws Exception {
        data(post(mUrlManager.getAddProposalPort(), p("name", name), p("company_name", company_name), p("type", type),
                p("url", url)));
    }

    public void votePort(String id, String company_name) throws Exception {
        data(post(mUrlManager.getVotePort(), p("id", id), p("company_name", company_name)));
    }

    // ---------------------------------------- files ---------------------------------------------

    public String downloadFile(String url, String fileType, HttpApi.HttpProgressListener listener)
            throws DalmevioCredentialsException, DalmevioIOException, FileNotFoundException, DalmevioJSONException,
            DalmevioServiceException, JSONException, DalmevioOtherException, DalmevioNetworkDisableException {
        // The url is used as given rather than taken from UrlManager, and the listener receives
        // the download's progress.
        return mHttpApi.doHttpRequestDownloadFile(get(url), fileType, listener);
    }

    /**
     * An upload address for a house image.
     */
    public String getUploadHouseImageURL() throws Exception {
        // Fixes type to house; getUploadUrl lets the caller choose the type and also registers the
        // request so it can be aborted.
        return object(get(mUrlManager.getUploadImage(), p("type", "house")), new UploadStaticURLParser());
    }

    public String getUploadUrl(String type, Map<EntityProgressInterface, HttpRequestBase> requests,
            ProgressesBuilder<?, ?> action) throws Exception {
        // Stored under the action before it runs, so the caller can abort the address request too.
        HttpGet get = get(mUrlManager.getUploadImage(), p("type", type));
        requests.put(action, get);
        return object(get, new UploadStaticURLParser());
    }

    /**
     * Posts the item's files and parameters to the upload address and returns the stored file's URL.
     */
    public String uploadImage(String url, Map<EntityProgressInterface, HttpRequestBase> requests,
            ProgressesBuilder<?, ?> action) throws Exception {
        HttpPost post = mHttpApi.createHttpPostWithFile(url, action.getFilePath(), action, action.getHttpParams());
        requests.put(action, post);
        return object(post, new UploadStaticURLParser());
    }

    public void uploadImageFinish(String url, Map<EntityProgressInterface, HttpRequestBase> requests,
            ProgressesBuilder<?, ?> action) throws Exception {
        // The item's fields go again with the uploaded url added last, and this request replaces
        // the action's earlier entry in the map.
        HttpPost post = post(mUrlManager.getUploadImageFinish(), join(action.getHttpParams(), p("url", url)));
        requests.put(action, post);
        data(post);
    }

    public void announceUploadImageFinished(String type, String house_id, ArrayList<UploadImageItemEntity> items)
            throws Exception {
        // Each URL is followed by ';', so two items a and b give "a;b;" with a trailing semicolon,
        // no items give an empty string, and an item with no URL adds the text null.
        StringBuilder urls = new StringBuilder();
        for (UploadImageItemEntity item : items) {
            urls.append(item.getUploadedURL()).append(';');
        }
        // urls is a StringBuilder; p turns it into its text with String.valueOf.
        data(post(mUrlManager.getUploadFinish(), p("type", type), p("house_id", house_id), p("urls", urls)));
    }

    /**
     * Uploads one file (a path or a file:// URI) in one go (upload/imageuri then the address it gives) and returns its URL.
     */
    public String getUploadImageStaticURL(String scope, String category, String filePath) throws Exception {
        String target = object(get(mUrlManager.getUploadImage(), p("scope", scope), p("type", category)),
                new UploadStaticURLParser());
        return getUploadAudioFileURL(target, filePath.replaceFirst("^file://", ""));
    }

    public void uploadPublishFinish(String house_id, String url) throws Exception {
        data(post(mUrlManager.getUploadPublishImageFinish(), p("house_id", house_id), p("url", url)));
    }

    /**
     * An upload address for a chat voice file.
     */
    public String getUploadAudioStaticURL(String scope, String type) throws Exception {
        // Same parser as the image address, on the audio URL.
        return object(get(mUrlManager.getUploadAudio(), p("scope", scope), p("type", type)), new UploadStaticURLParser());
    }

    /**
     * Posts the file to an upload address and returns the stored file's URL.
     */
    public String getUploadAudioFileURL(String uploadURL, String filePath) throws Exception {
        // The two-argument form sends no extra fields and no progress listener.
        return object(mHttpApi.createHttpPostWithFile(uploadURL, new NameValuePair[]{p("file", filePath)}),
                new UploadStaticURLParser());
    }

    public VideoSignatureEntity getSignature(String name, String fileSha, String fileSize, String dataSize,
            String fileType, String fileName, String offset, String timestamp, String nonce) throws Exception {
        // Timestamp and Nonce are sent with capital first letters, unlike the other keys, and
        // every value goes as the text given.
        return object(get(mUrlManager.getSignature(), p("name", name), p("fileSha", fileSha), p("fileSize", fileSize),
                p("dataSize", dataSize), p("fileType", fileType), p("fileName", fileName), p("offset", offset),
                p("Timestamp", timestamp), p("Nonce", nonce)), new VideoSignatureParser());
    }

    /**
     * Sends the part of the video that the signature covers (offset, dataSize) to the video
     * service and returns its raw reply (code, flag, offset, fileId).
     */
    public String uploadVideoFile(NameValuePair[] params, String fileName, VideoSignatureEntity signature)
            throws Exception {
        // offset and dataSize arrive as text and must be whole numbers, or parseLong throws
        // NumberFormatException.
        long offset = Long.parseLong(signature.getOffset());
        byte[] chunk = new byte[(int) Long.parseLong(signature.getDataSize())];
        RandomAccessFile in = new RandomAccessFile(fileName, "r");
        try {
            in.seek(offset);
            // readFully throws EOFException when the file ends before offset plus dataSize bytes,
            // so a range past the end of the file fails here.
            in.readFully(chunk);
        } finally {
            in.close();
        }
        // The chunk is written to a temporary file in the app cache because the upload request
        // takes file paths; the finally below deletes it whether the post succeeds or throws.
        File part = File.createTempFile("video", ".part", mContext.getCacheDir());
        try {
            FileOutputStream out = new FileOutputStream(part);
            try {
                out.write(chunk);
            } finally {
                out.close();
            }
            // doHttpRequestString returns the raw reply without the envelope check that data
            // applies, and params are the signed fields from the caller.
            return mHttpApi.doHttpRequestString(mHttpApi.createHttpPostWithFile(mUrlManager.getUploadVideo(),
                    new NameValuePair[]{p("file", part.getPath())}, params));
        } finally {
            part.delete();
        }
    }

    public void uploadVideoFinish(String file_id, String house_id, String company_code) throws Exception {
        // Posts to the URL that UrlManager names mapRoomAudioUri.
        data(post(mUrlManager.mapRoomAudioUri(), p("file_id", file_id), p("house_id", house_id),
                p("company_code", company_code)));
    }

    // ---------------------------------------- helpers -------------------------------------------

    private static NameValuePair p(String name, Object value) {
        // A null value stays null; any other value becomes String.valueOf(value), so p("page", 3)
        // gives page with value "3".
        return new BasicNameValuePair(name, value == null ? null : String.valueOf(value));
    }

    private static NameValuePair[] pages(int page_size, int page) {
        // Every paged list sends page_size, then page, in this order.
        return new NameValuePair[]{p("page_size", page_size), p("page", page)};
    }

    private static NameValuePair[] join(NameValuePair[] first, NameValuePair... more) {
        // copyOf grows the first array and arraycopy fills its tail, so joining two pairs with one
        // gives three, with the order kept.
        NameValuePair[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    /**
     * The pairs of the a=b&c=d query that value.toString() builds (FilterEntity, AppointMent), then
     * extra. A piece without "=" belongs to the value before it.
     */
    private static NameValuePair[] query(Object value, NameValuePair... extra) {
        // Example: "district=A&B&page=2" splits into district=A, B and page=2; B has no "=", so it
        // is glued back onto the value before it, giving district "A&B" and then page "2".
        List<String[]> pieces = new ArrayList<String[]>();
        for (String piece : value.toString().split("&")) {
            int eq = piece.indexOf('=');
            // A leading piece with no "=" has nothing to join and is dropped, as is a piece
            // starting with "=" (eq is 0); an empty toString gives no pairs.
            if (eq < 0 && !pieces.isEmpty()) {
                String[] last = pieces.get(pieces.size() - 1);
                last[1] = last[1] + "&" + piece;
            } else if (eq > 0) {
                // The split is at the first "=", so "k=a=b" gives k with the value "a=b"; values
                // are not URL-decoded.
                pieces.add(new String[]{piece.substring(0, eq), piece.substring(eq + 1)});
            }
        }
        NameValuePair[] pairs = new NameValuePair[pieces.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = p(pieces.get(i)[0], pieces.get(i)[1]);
        }
        return join(pairs, extra);
    }

    /**
     * Puts a list and its hint under the keys hint and result, the map that getHouseFilterResult
     * and getClientFilterResult return.
     */
    private static Map<String, Object> hinted(Object result, String hint) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hint", hint);
        map.put("result", result);
        return map;
    }

    /**
     * get and post route every request through the same HttpApi; post can throw
     * DalmevioIOException while building the request, and get declares no such exception.
     */
    private HttpGet get(String url, NameValuePair... params) {
        return mHttpApi.createHttpGet(url, params);
    }

    private HttpPost post(String url, NameValuePair... params) throws DalmevioIOException {
        return mHttpApi.createHttpPost(url, params);
    }

    /**
     * Checks the reply envelope and returns its data as text ("" when there is none).
     */
    private String data(HttpRequestBase request) throws Exception {
        return mHttpApi.doHttpRequestWrapString(request);
    }

    private <T> T object(HttpRequestBase request, JSONParser<T> parser)
            throws Exception {
        // Runs the request and hands the reply to parser for a single value.
        return mHttpApi.doHttpRequestObject(request, parser);
    }

    private <T> ArrayList<T> list(HttpRequestBase request, JSONParser<T> parser)
            throws Exception {
        // Runs the request and hands the reply to parser for each item of the list.
        return mHttpApi.doHttpRequestList(request, parser);
    }
}
