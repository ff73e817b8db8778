/*
 * Runs the background requests behind the house, client, follow-up and visit-log list screens,
 * plus marking, recommending, sharing, appointments, audio download and community suggestions.
 * Most lists come as a pair: a first-page method resets the shared page counter to 1, and a
 * matching "more" method asks for the next page. Both pass the counter with a post-increment and
 * undo it on failure. Results go into the inherited model under integer key 1 for a first page and
 * key 2 for later pages, and the screen learns the outcome from named messages sent through
 * sendMessage. Errors pass through dealWithException before any failure message.
 */
package com.dalmevio.beaver.control;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.activity.ClientMaxActivity;
import com.dalmevio.beaver.activity.HouseMaxActivity;
import com.dalmevio.beaver.adaper.FollowListAdapter;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientViewLogHistoryEntity;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;
import com.dalmevio.beaver.entity.CommunityEntity;
import com.dalmevio.beaver.entity.FollowEntity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.entity.HouseVisitLogEntity;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.module.network.HttpApi;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.vo.AppointMent;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.dalmevio.beaver.widget.CommunityLinear;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.utils.L;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields api, sharePreference, mModel, mMethodCallBack and the methods getHelper, sendMessage
 * and dealWithException are not declared here and come from BaseControl. The IShareControl
 * contract is met by shareBack.
 */
public class FilterControl extends BaseControl implements IShareControl {

    /**
     * Holds the next page number to request. It is shared by every paged method on this instance,
     * so a "more" call continues from whichever first-page call last ran here.
     */
    int page = 1;
    /**
     * Sent with each paged request and compared with the result size. A result of exactly 20 items
     * is treated as a full page, meaning more may follow.
     */
    int pageSize = 20;

    public FilterControl(MessageProxy proxy) {
        super(proxy);
    }


    /**
     * 默认读取本地列表筛选数据
     */
    @AsynMethod
    public void getSetting() {
        // Reads the cached filter settings stored under "filter". Its district, area, rent_price
        // and sale_price entries are each parsed as a JSON array string by fastjson into entity
        // lists.
        final JSONObject jsonOjbect = sharePreference.getJSONObject("filter", null);
        jsonOjbect.optJSONArray("district");
        final List<SettingDistrictChild> districtList = JSON.parseArray(jsonOjbect.optString("district"), SettingDistrictChild.class);
        final List<SettingTitle> areaList = JSON.parseArray(jsonOjbect.optString("area"), SettingTitle.class);
        final List<SettingTitle> rentList = JSON.parseArray(jsonOjbect.optString("rent_price"), SettingTitle.class);
        final List<SettingTitle> saleList = JSON.parseArray(jsonOjbect.optString("sale_price"), SettingTitle.class);

        // Capacity 4 matches the four entries. Each list is copied into an ArrayList because
        // putSerializable needs a Serializable, and parseArray is typed only as List.
        Bundle bundle = new Bundle(4);
        bundle.putSerializable("districtList", new ArrayList<SettingDistrictChild>(districtList));
        bundle.putSerializable("areaList", new ArrayList<SettingTitle>(areaList));
        bundle.putSerializable("rentList", new ArrayList<SettingTitle>(rentList));
        bundle.putSerializable("saleList", new ArrayList<SettingTitle>(saleList));

        // The screen receives all four option lists in one getSettingCallBack message.
        sendMessage("getSettingCallBack", bundle);
    }

    /**
     * Loads the first page of house filter results and, on request, a hint text returned alongside
     * them in the same map.
     */
    @AsynMethod
    public void getHomeFilterResult(FilterEntity filterEntity, boolean isShowHint) {

        try {
            // Resetting to 1 and then passing page++ sends page 1 and leaves the counter at 2, so
            // the next getHomeMoreFilterResult asks for page 2.
            page = 1;
            Map map = api.getHouseFilterResult(filterEntity, pageSize, page++);
            // The hint goes out only when the caller wants it and it is non-empty. It is sent
            // before the list outcome message.
            if (isShowHint) {
                String hint = (String) map.get("hint");
                if (hint != null && !hint.equals("")) {
                    Bundle bundle = new Bundle(1);
                    bundle.putString("hint", hint);
                    sendMessage("showHint", bundle);
                }
            }

            // The response map carries the list under "result". It is stored under key 1 before
            // the screen is told which case applies.
            ArrayList<HouseEntity> houseEntities = (ArrayList<HouseEntity>) map.get("result");

            mModel.put(new ModelMap.GInteger(1), houseEntities);
            // With pageSize 20, a result of 20 items gives getDateAdequate because another page
            // may exist. A result of 0 gives getDateNo, and a result of 7 gives getDateInadequate
            // because it is the last page.
            if (houseEntities.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(houseEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            // The increment already happened when the argument was evaluated, so this puts the
            // counter back from 2 to 1.
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            // Sent after success and after failure alike, so the screen can always leave its
            // loading state.
            sendMessage("getDateComplete");
        }
    }

    /**
     * The first page of results for the saved subscription sid follows the same counter and
     * message pattern as the filter list, without a hint.
     */
    @AsynMethod
    public void getHomeSubscribeResult(int sid) {

        try {
            page = 1;
            ArrayList<HouseTransceiverEntity> houseTransceiverEntities = api.getHouseSubscribeResult(sid, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), houseTransceiverEntities);
            if (houseTransceiverEntities.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(houseTransceiverEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Fetches the next subscription page. Unlike the other "more" methods, an empty result sends
     * getMoeDateNo without writing key 2, so key 2 keeps the previous page's list.
     */
    @AsynMethod(methodType = AsynMethod.ArgeType.atom)
    public void getHomeMoreSubscribeResult(int sid) {
        try {
            ArrayList<HouseTransceiverEntity> houseTransceiverEntities = api.getHouseSubscribeResult(sid, pageSize, page++);
            if (houseTransceiverEntities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (houseTransceiverEntities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), houseTransceiverEntities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), houseTransceiverEntities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            // A failure sends the same message as an empty page. Decrementing means a retry asks
            // for the same page: requesting page 3 moves the counter to 4, and a failure returns
            // it to 3.
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * Fetches the next house filter page. The list is written to key 2 before the size check, so
     * even an empty page replaces what key 2 held.
     */
    @AsynMethod(methodType = AsynMethod.ArgeType.atom)
    public void getHomeMoreFilterResult(FilterEntity filterEntity) {
        try {
            Map map = api.getHouseFilterResult(filterEntity, pageSize, page++);
            ArrayList<HouseEntity> entities = (ArrayList<HouseEntity>) map.get("result");
            mModel.put(new ModelMap.GInteger(2), entities);
            if (entities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (entities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), entities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), entities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }


    /**
     * Client counterpart of getHomeFilterResult. Here the hint is read from the map whether or not
     * isShowHint is set, and is only sent when it is.
     */
    @AsynMethod
    public void getClientFilterResult(FilterEntity filterEntity, boolean isShowHint) {
        try {
            page = 1;
            Map map = api.getClientFilterResult(filterEntity, pageSize, page++);

            String hint = (String) map.get("hint");
            if (isShowHint && hint != null && !hint.equals("")) {
                Bundle bundle = new Bundle(1);
                bundle.putString("hint", hint);
                sendMessage("showHint", bundle);
            }
            ArrayList<ClientEntity> clientEntities = (ArrayList<ClientEntity>) map.get("result");
            mModel.put(new ModelMap.GInteger(1), clientEntities);
            if (clientEntities.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(clientEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of the client filter list. It relies on the counter left by getClientFilterResult.
     */
    @AsynMethod
    public void getClientMoreFilterDate(FilterEntity filterEntity) {
        try {
            Map map = api.getClientFilterResult(filterEntity, pageSize, page++);
            ArrayList<ClientEntity> entities = (ArrayList<ClientEntity>) map.get("result");
            mModel.put(new ModelMap.GInteger(2), entities);
            if (entities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (entities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), entities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), entities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of visit logs for a house and client pair. The api call takes no page size, and a
     * full page is judged as exactly 10 entries: 10 sends getDateAdequate, 4 sends
     * getDateInadequate.
     */
    @AsynMethod
    public void getHouseVisitLogResult(String houseId, String client_id) {
        try {
            page = 1;
            ArrayList<HouseVisitLogEntity> houseVisitLogEntities = api.getHouseVisitLogsResult(houseId, client_id, page++);
            mModel.put(new ModelMap.GInteger(1), houseVisitLogEntities);
            if (houseVisitLogEntities.size() == 10) {
                sendMessage("getDateAdequate");
            } else if(houseVisitLogEntities.size() == 0) {
               sendMessage("getDateNo"); 
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Fetches a client's phone entry. hideDialog is sent in every case, but getPhoneCallBack only
     * on success.
     */
    @AsynMethod
    public void getClientPhone(String roomId, String clientId) {
        try {
            PhoneEntity phoneEntity = api.getClientPhone(roomId, clientId);
            Bundle bundle = new Bundle(1);
            bundle.putSerializable("phone", phoneEntity);
            sendMessage("getPhoneCallBack", bundle);
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("hideDialog");
        }
    }

    /**
     * Next page of house visit logs. It uses the same fixed threshold of 10 as the first-page
     * method, so both must change together.
     */
    @AsynMethod
    public void getHouseVisitLogMoreResult(String houseId, String client_id) {
        try {
            ArrayList<HouseVisitLogEntity> houseVisitLogEntities = api.getHouseVisitLogsResult(houseId, client_id, page++);
            mModel.put(new ModelMap.GInteger(2), houseVisitLogEntities);
            if (houseVisitLogEntities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (houseVisitLogEntities.size() == 10) {
                mModel.put(new ModelMap.GInteger(2), houseVisitLogEntities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), houseVisitLogEntities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of a client's visit logs. The full-page test uses the literal 20 rather than
     * pageSize.
     */
    @AsynMethod
    public void getClientVisitLogResult(String clientId, String houseId) {
        try {
            page = 1;
            ArrayList<ClientVisitLogEntity> clientFilterResult = api.getClientVisitLogsResult(clientId, houseId, page++);
            mModel.put(new ModelMap.GInteger(1), clientFilterResult);
            if (clientFilterResult.size() == 20) {
                sendMessage("getDateAdequate");
            } else if(clientFilterResult.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of client visit logs, with the same literal threshold of 20.
     */
    @AsynMethod
    public void getClientVisitLogMoreResult(String clientId, String houseId) {
        try {
            ArrayList<ClientVisitLogEntity> clientFilterResult = api.getClientVisitLogsResult(clientId, houseId, page++);
            mModel.put(new ModelMap.GInteger(2), clientFilterResult);
            if (clientFilterResult.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (clientFilterResult.size() == 20) {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of clients matched to the filter, using pageSize for both the request and the
     * full-page test.
     */
    @AsynMethod
    public void getClientMatchResult(FilterEntity filterEntity) {
        try {
            page = 1;

            ArrayList<ClientEntity> clientFilterResult = api.getClientMatchResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), clientFilterResult);
            if (clientFilterResult.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(clientFilterResult.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of matched clients, continuing from the counter set by getClientMatchResult.
     */
    @AsynMethod
    public void getClientMoreMatchDate(FilterEntity filterEntity) {
        try {
            ArrayList<ClientEntity> clientFilterResult = api.getClientMatchResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(2), clientFilterResult);
            if (clientFilterResult.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (clientFilterResult.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of marked clients for the filter.
     */
    @AsynMethod
    public void getClientMarkResult(FilterEntity filterEntity) {
        try {
            page = 1;
            ArrayList<ClientEntity> clientFilterResult = api.getClientMarkResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), clientFilterResult);
            if (clientFilterResult.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(clientFilterResult.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of marked clients.
     */
    @AsynMethod
    public void getClientMoreMarkDate(FilterEntity filterEntity) {
        try {
            ArrayList<ClientEntity> clientFilterResult = api.getClientMarkResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(2), clientFilterResult);
            if (clientFilterResult.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (clientFilterResult.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of recommended clients for the filter.
     */
    @AsynMethod
    public void getClientRecommendResult(FilterEntity filterEntity) {
        try {
            page = 1;

            ArrayList<ClientEntity> clientFilterResult = api.getClientRecommendResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), clientFilterResult);
            if (clientFilterResult.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(clientFilterResult.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of recommended clients.
     */
    @AsynMethod
    public void getClientMoreRecommendDate(FilterEntity filterEntity) {
        try {
            ArrayList<ClientEntity> clientFilterResult = api.getClientRecommendResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(2), clientFilterResult);
            if (clientFilterResult.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (clientFilterResult.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of one house list, chosen by type. RECENT reads from the server when isNetWork is
     * true and from the local database otherwise.
     */
    @AsynMethod
    public void getHouseMaxResult(FilterEntity filterEntity, HouseMaxActivity.HouseListType type, boolean isNetWork) {
        try {
            page = 1;
            ArrayList<HouseEntity> houseEntities = null;
            switch(type){
                case RECOMMEND:
                    houseEntities = api.getHouseRecommendResult(filterEntity, pageSize, page++);
                    break;
                case MATCH:
                    houseEntities = api.getHouseMatchResult(filterEntity, pageSize, page++);
                    break;
                case MARKED:
                    houseEntities = api.getHouseMarkResult(filterEntity, pageSize, page++);
                    break;
                case APPOINTED:
                    houseEntities = api.getHouseAppointedResult(filterEntity, pageSize, page++);
                    break;
                case RECENT:
                    if(isNetWork){
                        houseEntities = api.getHousesRecentList(pageSize, page++);
                    }else{
                        // ORMLite's orderBy with false sorts descending, so the most recent
                        // currentTimes comes first. The whole table is read in one query, and this
                        // branch leaves page at 1, so a later getHouseMaxMoreResult asks the
                        // server for page 1.
                        Dao<HouseEntity, Integer> dao = getHelper().getDao(HouseEntity.class);
                        houseEntities = new ArrayList<HouseEntity>(dao.queryBuilder().orderBy("currentTimes",false).query());
                    }
                    break;
            }

            mModel.put(new ModelMap.GInteger(1), houseEntities);
            // The literal 20 equals pageSize. A local RECENT list longer than 20 is therefore
            // classed as getDateInadequate.
            if (houseEntities.size() == 20) {
                sendMessage("getDateAdequate");
            } else if(houseEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }
    /**
     * Next page of the chosen house list. RECENT here always goes to the server, with no local
     * branch.
     */
    @AsynMethod
    public void getHouseMaxMoreResult(FilterEntity filterEntity, HouseMaxActivity.HouseListType type) {
        try {
            ArrayList<HouseEntity> houseEntities = null;
            switch(type){
                case RECOMMEND:
                    houseEntities = api.getHouseRecommendResult(filterEntity, pageSize, page++);
                    break;
            case RECENT:
                houseEntities = api.getHousesRecentList(pageSize, page++);
                break;
                case MATCH:
                    houseEntities = api.getHouseMatchResult(filterEntity, pageSize, page++);
                    break;
                case MARKED:
                    houseEntities = api.getHouseMarkResult(filterEntity, pageSize, page++);
                    break;
                case APPOINTED:
                    houseEntities = api.getHouseAppointedResult(filterEntity, pageSize, page++);
                    break;
            }
            mModel.put(new ModelMap.GInteger(2), houseEntities);
            if (houseEntities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (houseEntities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }


    /**
     * First page of houses matched to the filter.
     */
    @AsynMethod
    public void getHouseMatchResult(FilterEntity filterEntity) {
        try {
            page = 1;
            ArrayList<HouseEntity> houseEntities = api.getHouseMatchResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), houseEntities);
            if (houseEntities.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(houseEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of matched houses.
     */
    @AsynMethod
    public void getHouseMatchMoreResult(FilterEntity filterEntity) {
        try {
            ArrayList<HouseEntity> houseEntities = api.getHouseMatchResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(2), houseEntities);
            if (houseEntities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (houseEntities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of marked houses.
     */
    @AsynMethod
    public void getHouseMarkResult(FilterEntity filterEntity) {
        try {
            page = 1;
            ArrayList<HouseEntity> houseEntities = api.getHouseMarkResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), houseEntities);
            if (houseEntities.size() == pageSize) {
                sendMessage("getDateAdequate");
            } else if(houseEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of marked houses.
     */
    @AsynMethod
    public void getHouseMarkMoreResult(FilterEntity filterEntity) {
        try {
            ArrayList<HouseEntity> houseEntities = api.getHouseMarkResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(2), houseEntities);
            if (houseEntities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (houseEntities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of recommended houses.
     */
    @AsynMethod
    public void getHouseRecommendResult(FilterEntity filterEntity) {
        try {
            page = 1;
            ArrayList<HouseEntity> houseEntities = api.getHouseRecommendResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(1), houseEntities);
            if (houseEntities.size()  == pageSize) {
                sendMessage("getDateAdequate");
            } else if(houseEntities.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of recommended houses.
     */
    @AsynMethod
    public void getHouseRecommendMoreResult(FilterEntity filterEntity) {
        try {
            ArrayList<HouseEntity> houseEntities = api.getHouseRecommendResult(filterEntity, pageSize, page++);
            mModel.put(new ModelMap.GInteger(2), houseEntities);
            if (houseEntities.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (houseEntities.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), houseEntities);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * First page of follow-up records. A houseorclient value of 0 selects the house endpoint and
     * any other value selects the client endpoint. A full page is 20 entries.
     */
    @AsynMethod
    public void getFollowResult(String id, String fid, String type, int houseorclient) {
        try {
            page = 1;
            ArrayList<FollowEntity> followEntitys;
            if (houseorclient == 0) {
                followEntitys = api.getHouseFollow(id, fid, type, page++);
            } else {
                followEntitys = api.getClientFollow(id, fid, type, page++);
            }
            mModel.put(new ModelMap.GInteger(1), followEntitys);
            if (followEntitys.size() == 20) {
                sendMessage("getDateAdequate");
            } else if(followEntitys.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Adds a follow-up, using the same 0-versus-other switch as getFollowResult, and forwards the
     * coordinate string. It sends only addFollowSuccess or addFollowError, never a completion
     * message.
     */
    @AsynMethod
    public void addFollow(String id, String type, String fid, String follow_type, String content, int houseorclient, String coordinate) {
        try {
            if (houseorclient == 0) {
                api.addHouseFollow(id, type, fid, follow_type, content, coordinate);
            } else {
                api.addClientFollow(id, type, fid, follow_type, content, coordinate);
            }
            sendMessage("addFollowSuccess");

        } catch (Exception e) {
            dealWithException(e);
            sendMessage("addFollowError");
        }
    }

    /**
     * Next page of follow-ups. The houseorclient value must match the one given to
     * getFollowResult, because the counter continues from there.
     */
    @AsynMethod
    public void getFollowMoreResult(String id, String fid, String type, int houseorclient) {
        try {
            ArrayList<FollowEntity> followEntitys;
            if (houseorclient == 0) {
                followEntitys = api.getHouseFollow(id, fid, type, page++);
            } else {
                followEntitys = api.getClientFollow(id, fid, type, page++);
            }
            mModel.put(new ModelMap.GInteger(2), followEntitys);
            if (followEntitys.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (followEntitys.size() == 20) {
                mModel.put(new ModelMap.GInteger(2), followEntitys);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), followEntitys);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * Saves the item's condition as a custom special. saveDateCallBack is sent only on success,
     * while cancelDialogCallBack always follows so the dialog can close.
     */
    @AsynMethod
    public void saveCustomSpecial(HomeSpecialItem item) {
        try {
            api.saveSpecial(item.getCondition());
            sendMessage("saveDateCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("cancelDialogCallBack");
        }
    }

    /**
     * Same flow as saveCustomSpecial, but the condition is saved as a subscription.
     */
    @AsynMethod
    public void saveCustomSubscribe(HomeSpecialItem homeSpecialItem) {
        try {
            api.saveSubscribe(homeSpecialItem.getCondition());
            sendMessage("saveDateCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("cancelDialogCallBack");
        }

    }

    /**
     * Deletes the special identified by its condition's id. deleteDateCallBack is sent only on
     * success.
     */
    @AsynMethod
    public void deleteCustomSpecial(HomeSpecialItem item) {
        try {
            api.deleteSpecial(item.getCondition().getId());
            sendMessage("deleteDateCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("cancelDialogCallBack");
        }
    }

    /**
     * Deletes a subscription by its id string, with the same success and dialog messages as
     * deleteCustomSpecial.
     */
    @AsynMethod
    public void deleteSubscribe(String itemID) {
        try {
            api.deleteSubscribe(itemID);
            sendMessage("deleteDateCallBack");
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("cancelDialogCallBack");
        }
    }

    /**
     * The position bundle is built before the call so both the success and error messages carry
     * the list row index. The screen can then update or restore that row.
     */
    @AsynMethod
    public void addMark(String client_id, String house_id, String type, int position) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("position", position);
        try {
            api.addMark(type, client_id, house_id);
            sendMessage("addMarkCallBack", bundle);
        } catch (Exception e) {
            dealWithException(e);
            sendMessage("addMarkCallBackError", bundle);
        }
    }
    
    /**
     * Marks without any result message. Only hideDialog is sent, after success or failure.
     */
    @AsynMethod
    public  void addMarkWithNo(String client_id, String house_id, String type) {
        try {
            api.addMark(type, client_id, house_id);
        } catch (Exception e) {
            dealWithException(e);
        } finally {
            sendMessage("hideDialog");
        }
    }

    /**
     * Mirror of addMark for removing a mark. Both outcomes carry the row position.
     */
    @AsynMethod
    public void deleteMark(String client_id, String house_id, String type, int position) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("position", position);
        try {
            api.deleteMark(type, client_id, house_id);
            sendMessage("deleteMarkCallBack", bundle);
        } catch (Exception e) {
            dealWithException(e);
            sendMessage("deleteMarkCallBackError", bundle);
        }
    }

    /**
     * Records the recommendation first. The share call runs only if that succeeds, because an
     * exception skips it, and it gets empty strings for its last two arguments.
     */
    @AsynMethod
    public void recommendHouses(String client_id, String house_ids, String type, String key) {
        try {
            api.recommendHouses(house_ids, client_id, type);
            api.share(house_ids, type, key, "", "");
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * Reuses api.recommendHouses with the roles reversed: the client ids go in the first position
     * and the single house id in the second, and those client ids are then shared.
     */
    @AsynMethod
    public void recommendClient(String house_id, String client_ids, String type, String key) {
        try {
            api.recommendHouses(client_ids, house_id, type);
            api.share(client_ids, type, key, "", "");
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * Reports a share through api.share, using id, type and key with empty strings for the last
     * two arguments. Errors go to dealWithException and no message is sent.
     */
    @Override
    @AsynMethod
    public void shareBack(String type, String id, String key, String callback_url, String description) {
        try {
            api.share(id, type, key, "", "");
        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * Sends the appointment invitation first. Only if that succeeds does it record the visit
     * locally. No message is sent either way.
     */
    @AsynMethod
    public void addAppointment(ClientDetail clientDetail, AppointMent appointMent, String key) {
        try {
            api.appointmentInvite(appointMent,key);

            try {
                Dao<ClientVisitLogEntity, Integer> clientVisitLogEntityDao = getHelper().getDao(ClientVisitLogEntity.class);
                ClientVisitLogEntity clientVisitLogEntity = new ClientVisitLogEntity();

                ClientEntity clientEntity = clientDetail.transforClientEntity();
                Dao<ClientEntity, String> clientEntityDao = getHelper().getDao(ClientEntity.class);
                // Looks up the client by id. If absent, the transformed detail is inserted with
                // its visit-log flag set; if present, only the stored row's flag is set and
                // updated.
                ClientEntity clientEntity1 = clientEntityDao.queryForId(clientDetail.getId());
                if (clientEntity1 == null) {
                    clientEntity.setVisitlog(true);
                    clientEntityDao.create(clientEntity);
                } else {
                    clientEntity1.setVisitlog(true);
                    clientEntityDao.update(clientEntity1);
                }

                // The log entry always links to the freshly transformed client object, not to the
                // row that was queried.
                clientVisitLogEntity.setClient(clientEntity);
                clientVisitLogEntity.setVisit_address(appointMent.getAddress());
                clientVisitLogEntity.setVisit_date(appointMent.getLook_date());
                clientVisitLogEntityDao.create(clientVisitLogEntity);
            } catch (Exception e) {
                // Local database failures are only logged, so an invitation already sent is not
                // reported as an error.
                L.e(e);
            }

        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * First page of a client's visit-log history. The api takes the page before the client id, and
     * a full page is 8 entries.
     */
    @AsynMethod
    public void getVisitLogHistory(String client_id) {
        try {
            page = 1;
            ArrayList<ClientViewLogHistoryEntity> followEntitys;
            followEntitys = api.getClientVisitLogHistory(page++, client_id);
            mModel.put(new ModelMap.GInteger(1), followEntitys);
            if (followEntitys.size() == 8) {
                sendMessage("getDateAdequate");
            } else if(followEntitys.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }

    /**
     * Next page of visit-log history, with the same threshold of 8.
     */
    @AsynMethod
    public void getVisitLogHistoryMore(String client_id) {
        try {
            ArrayList<ClientViewLogHistoryEntity> followEntitys;
            followEntitys = api.getClientVisitLogHistory(page++, client_id);
            mModel.put(new ModelMap.GInteger(2), followEntitys);
            if (followEntitys.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (followEntitys.size() == 8) {
                mModel.put(new ModelMap.GInteger(2), followEntitys);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), followEntitys);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

    /**
     * Ends the loading state without any request or model change.
     */
    @AsynMethod
    public void getVisitLogHistoryFake() {
        sendMessage("getDateComplete");
    }
    
    /**
     * Downloads the file to audio_path and drives the row's progress ring. The declared exceptions
     * from downloadFile propagate to the caller instead of going through dealWithException.
     */
    @AsynMethod
    public void startDownloadFile(String audio_url, String audio_path, View view, final FollowListAdapter.ViewHolder holder) throws DalmevioCredentialsException, DalmevioIOException, FileNotFoundException, DalmevioJSONException, DalmevioServiceException, JSONException, DalmevioOtherException, DalmevioNetworkDisableException {
        api.downloadFile(audio_url, audio_path,new HttpApi.HttpProgressListener() {

            @Override
            public void progress(final long progress, final long total) {
                // The ring is measured in degrees. Multiplying by 360L keeps the arithmetic in
                // long before the int cast: 512 of 2048 bytes gives 90.
                if(progress < total){
                    // View changes are handed to mMethodCallBack.postRunnable rather than applied
                    // directly inside the download callback.
                    mMethodCallBack.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            holder.pv_progress.setProgress((int)(360L * progress / total));
                        }
                    });
                }else{
                    // Once progress reaches total, the ring is hidden, the status icon is shown
                    // and downloadedCallBack is sent.
                    mMethodCallBack.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            holder.pv_progress.setVisibility(View.GONE);
                            holder.iv_status.setVisibility(View.VISIBLE);
                        }
                    });
                    sendMessage("downloadedCallBack");
                }
            }

            @Override
            public void finish() {
                // finish sets the ring to the full 360 degrees, then performs the same
                // hide-and-show and downloadedCallBack as the completion branch of progress.
                holder.pv_progress.setProgress(360);
                mMethodCallBack.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        holder.pv_progress.setVisibility(View.GONE);
                        holder.iv_status.setVisibility(View.VISIBLE);
                    }
                });
                sendMessage("downloadedCallBack");
            }
        });
    }

    /**
     * Turns the suggested communities into a list of names only. The target widget is stored under
     * "view" so the autoCallBack handler knows which field to fill.
     */
    @AsynMethod
    public void getSuggestCommunity(String city, String ditrict, String keyword, CommunityLinear communityLinear) {
        try {
            ArrayList<CommunityEntity> communityEntities = api.getSuggestCommunity(city,ditrict,keyword);
            ArrayList<String> communityNames = new ArrayList<String>();
            for(CommunityEntity communityEntity :communityEntities){
                communityNames.add(communityEntity.getCommunity());
            }
            mModel.put(new ModelMap.GString("communities"), communityNames);
            mModel.put(new ModelMap.GString("view"), communityLinear);
            sendMessage("autoCallBack");

        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * Stores the full CommunityEntity list under the same "communities" key that the other
     * overload fills with names. The autoCallBack handler must therefore know which overload ran.
     */
    @AsynMethod
    public void getSuggestCommunity(String city, String ditrict, String keyword) {
        try {
            ArrayList<CommunityEntity> communityEntities = api.getSuggestCommunity(city,ditrict,keyword);
            mModel.put(new ModelMap.GString("communities"), communityEntities);
            sendMessage("autoCallBack");

        } catch (Exception e) {
            dealWithException(e);
        }
    }

    /**
     * First page of a client list chosen by type: the collection, or recent clients. RECENT reads
     * from the local ClientEntity table, newest currentTimes first, when isNetWork is false, and
     * that branch leaves page at 1.
     */
    @AsynMethod
    public void getClientMaxResult(FilterEntity filterEntity, ClientMaxActivity.ClientListType type, boolean isNetWork) {
        try {
            page = 1;
            ArrayList<ClientEntity> clientFilterResult = null;
            switch(type){
                case COLLECT:
                    clientFilterResult = api.getClientCollection(pageSize, page++);
                    break;
                case RECENT:
                    if(isNetWork){
                        clientFilterResult = api.getRecentClient(pageSize, page++);
                    }else{
                        Dao<ClientEntity, Integer> dao = getHelper().getDao(ClientEntity.class);
                        clientFilterResult = new ArrayList<ClientEntity>(dao.queryBuilder().orderBy("currentTimes",false).query());
                    }
                    break;
            }

            mModel.put(new ModelMap.GInteger(1), clientFilterResult);
            if (clientFilterResult.size() == 20) {
                sendMessage("getDateAdequate");
            } else if(clientFilterResult.size() == 0) {
                sendMessage("getDateNo");
            }else{
                sendMessage("getDateInadequate");
            }

        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getDateFail");
        } finally {
            sendMessage("getDateComplete");
        }
    }
    /**
     * Next page of the chosen client list. RECENT here always comes from the server.
     */
    @AsynMethod
    public void getClientMaxMoreResult(FilterEntity filterEntity, ClientMaxActivity.ClientListType type) {
        try {
            ArrayList<ClientEntity> clientFilterResult = null;
            switch(type){
                case COLLECT:
                    clientFilterResult = api.getClientCollection(pageSize, page++);
                    break;
                case RECENT:
                    clientFilterResult = api.getRecentClient(pageSize, page++);
                    break;
            }
            mModel.put(new ModelMap.GInteger(2), clientFilterResult);
            if (clientFilterResult.size() == 0) {
                sendMessage("getMoeDateNo");
            } else if (clientFilterResult.size() == pageSize) {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateAdequate");
            } else {
                mModel.put(new ModelMap.GInteger(2), clientFilterResult);
                sendMessage("getMoreDateInadequate");
            }
        } catch (Exception e) {
            page--;
            dealWithException(e);
            sendMessage("getMoeDateNo");
        }
    }

}
