/*
 * Unwraps a server response made of code, desc, callback and data, then hands the payload to a
 * subclass's parseInner to build T. Every public parse goes through parserWrap. It first posts
 * events for top-level update and follow keys, then returns the data text for a non-negative code
 * or throws DalmevioServiceException for a negative one. When getTitle is non-empty, data is read
 * as an object: the titled member becomes the payload and the remaining members are kept in
 * jsonObjectExt for getExtByTitle. Each titled parse overwrites that field, so the extras belong
 * to the latest response this instance parsed.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.UpdateEntity;
import com.dalmevio.beaver.event.EventCenter;
import com.dalmevio.beaver.event.EventMessage;
import com.dalmevio.beaver.event.MessageType;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSONParser<T> implements JSONParser<T> {

    //SDK基础返回键值对
    private static final String CODE = "code";
    /**
     * desc carries the error text thrown for every negative code except -142, and callback is read
     * with it only for -411, -999 and -403. data is returned only when code is zero or above.
     */
    private static final String DESC = "desc";
    private static final String CALLBACK = "callback";
    private static final String DATA = "data";
    private static final String UPDATE = "update";//推送的更新数据，放在固定字段中

    //扩展数据 复杂json扩展了解析
    protected JSONObject jsonObjectExt;

    /**
     * Name of the member inside data that holds the payload. Null or an empty string makes the
     * whole data text the payload and leaves jsonObjectExt untouched.
     */
    protected abstract String getTitle();

    /**
     * 解析json数组
     *
     * @param json
     * @return
     * @throws DalmevioJSONException
     */
    protected final ArrayList<T> parserInnerList(String json)
            throws DalmevioJSONException {
        //若jsonEntity是array json
        ArrayList<T> resultArray = null;
        JSONArray jsonArray = null;
        int n = 0;
        try {
            // Parses a bare JSON array with no code or data wrapper, so no events are posted and
            // no code is checked. Each element is read with getString and handed to parseInner,
            // and [] yields an empty list.
            jsonArray = new JSONArray(json);
            n = jsonArray.length();
            resultArray = new ArrayList<T>(n);
            for (int i = 0; i < n; i++) {
                resultArray.add(parseInner(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            throw new DalmevioJSONException(e);
        }
        return resultArray;
    }

    @Override
    public final T parser(String json) throws DalmevioJSONException,
            DalmevioServiceException {
        //数据解析
        try {
            // Malformed text is reported as DalmevioJSONException. A missing or non-integer code
            // inside parserWrap is reported the same way.
            JSONObject jsonObject = new JSONObject(json);
            return parser(jsonObject);
        } catch (JSONException e) {
            throw new DalmevioJSONException(e);
        }
    }

    @Override
    public final T parser(JSONObject object)
            throws DalmevioJSONException, DalmevioServiceException {

        String dataString;
        T entity = null;
        try {
            // Service errors pass through as DalmevioServiceException. This call also resets
            // jsonObjectExt when a title is set.
            dataString = parserWrapObjectExt(object);
            // With a title, a missing member gives an empty string here, so parseInner receives ""
            // instead of the base class failing.
            entity = parseInner(dataString);
        } catch (JSONException e) {
            // Only the message of the JSONException is passed on, whereas parser(String) passes
            // the exception itself.
            throw new DalmevioJSONException(e.getMessage());
        }

        return entity;
    }

    //------------------------------------------数据包装相关----------------------------------------//

    /**
     * 解析Json 返回DATA 字段内部的嵌套Json
     * （供直接从网络返回的Json通过合法性验证 e.g:MessagePush 消息推送直接返回的DATA嵌套JSON）
     *
     * @param json
     * @return
     * @throws DalmevioJSONException
     * @throws DalmevioServiceException
     * @throws JSONException
     */
    public static String parserWrapString(String json) throws DalmevioJSONException,
            DalmevioServiceException, JSONException {
        String datasetString;
        // No title is applied in this static path, so the data text comes back whole. Malformed
        // input reaches the caller as a raw JSONException, not as DalmevioJSONException.
        JSONObject jsonObject = new JSONObject(json);
        datasetString = parserWrap(jsonObject);
        return datasetString;
    }

    /**
     * 解析数组类json
     *
     * @param jsonObject
     * @return
     * @throws DalmevioJSONException
     * @throws DalmevioServiceException
     */
    private final JSONArray parserWrapListExt(JSONObject jsonObject)
            throws DalmevioJSONException, DalmevioServiceException {
        JSONArray jsonArray;
        try {
            if (getTitle() != null && !getTitle().equals("")) {
                // Data must be object text here. The titled array is taken out and the member
                // removed, so jsonObjectExt keeps only the sibling fields.
                jsonObjectExt = new JSONObject(parserWrap(jsonObject));
                jsonArray = jsonObjectExt.optJSONArray(getTitle());
                jsonObjectExt.remove(getTitle());
            } else {
                // Without a title, data itself must be array text such as [{...},{...}]. Object
                // text throws JSONException, which is reported as DalmevioJSONException.
                jsonArray = new JSONArray(parserWrap(jsonObject));
            }
        } catch (JSONException e) {
            throw new DalmevioJSONException(e.getMessage());
        }
        return jsonArray;
    }

    /**
     * 解析对象类json
     *
     * @param jsonObject
     * @return
     * @throws DalmevioJSONException
     * @throws DalmevioServiceException
     */
    private final String parserWrapObjectExt(JSONObject jsonObject) throws DalmevioJSONException,
            DalmevioServiceException {
        String dataString;
        try {
            if (getTitle() != null && !getTitle().equals("")) {
                // Example: data {"status":"1","count":3} with title status gives the payload "1"
                // and leaves jsonObjectExt as {"count":3}, so getExtByTitle("count") returns "3".
                jsonObjectExt = new JSONObject(parserWrap(jsonObject));
                dataString = jsonObjectExt.optString(getTitle());
                jsonObjectExt.remove(getTitle());
            } else {
                dataString = parserWrap(jsonObject);
            }
        } catch (JSONException e) {
            throw new DalmevioJSONException(e.getMessage());
        }

        return dataString;
    }

    /**
     * 解析通用json
     *
     * @param jsonObject
     * @return
     * @throws DalmevioJSONException
     * @throws DalmevioServiceException
     */
    private static String parserWrap(JSONObject jsonObject)
            throws DalmevioJSONException, DalmevioServiceException {
        int code;
        //优先处理推送的数据
        //推送更新的数据
        if (jsonObject.has(UPDATE)) {
            UpdateEntity updateEntity = JSON.parseObject(jsonObject.optString(UPDATE), UpdateEntity.class);
            // Only force equal to 1 posts the forced-update message; 0 or any other value posts
            // the ordinary update message.
            if (updateEntity.getForce() == 1) {
                //强制更新
                EventCenter.getInstance().addMessage(new EventMessage(MessageType.APPUPDATEFROCE, updateEntity));
            } else {
                //非强制更新
                EventCenter.getInstance().addMessage(new EventMessage(MessageType.APPUPDATE, updateEntity));
            }
        }
        if (jsonObject.has("follow")) {
            EventCenter.getInstance().addMessage(new EventMessage(MessageType.ADDFOLLOWFORCE, jsonObject.optJSONObject("follow")));
        }

        try {
            code = jsonObject.getInt(CODE);
        } catch (JSONException e) {
            throw new DalmevioJSONException(e.getMessage());
        }
        // Zero and every positive code count as success, and a missing data key yields an empty
        // string instead of an exception.
        if (code >= 0) {
            return jsonObject.optString(DATA);
        }
        // For -142 the exception message is the whole response text, not desc. No event is posted,
        // so desc and callback need not be present.
        if (code == -142) {
            throw new DalmevioServiceException(jsonObject.toString());
        }
        // -411 posts TOKENEXPRICE before throwing. desc and callback must both be present, or an
        // DalmevioJSONException is thrown and no event is posted.
        if (code == -411) {
            String desc;
            String callBack;
            try {
                desc = jsonObject.getString(DESC);
                callBack = jsonObject.getString(CALLBACK);
            } catch (JSONException e) {
                throw new DalmevioJSONException(e.getMessage());
            }
            EventCenter.getInstance().addMessage(
                    new EventMessage(MessageType.TOKENEXPRICE, desc,
                            callBack));
            throw new DalmevioServiceException(desc);
        }
        // -999 and -403 share one branch that posts FORLOGINOUT with desc and callback before
        // throwing. If either key is missing, DalmevioJSONException is thrown instead and nothing
        // is posted.
        if (code == -999 || code == -403) {
            String desc;
            String callBack;
            try {
                desc = jsonObject.getString(DESC);
                callBack = jsonObject.getString(CALLBACK);
            } catch (JSONException e) {
                throw new DalmevioJSONException(e.getMessage());
            }
            EventCenter.getInstance().addMessage(new EventMessage(MessageType.FORLOGINOUT, desc, callBack));
            throw new DalmevioServiceException(desc);
        } else {
            // Every other negative code, for example -1, throws with desc alone and posts no
            // event. A missing desc turns this into DalmevioJSONException.
            String desc;
            try {
                desc = jsonObject.getString(DESC);
            } catch (JSONException e) {
                throw new DalmevioJSONException(e.getMessage());
            }
            throw new DalmevioServiceException(desc);
        }
    }


    //------------------------------------------数据包装相关----------------------------------------//


    /**
     * 供子类实现内部的解析数据方法
     *
     * @param json
     * @return
     */
    protected abstract T parseInner(String json) throws JSONException,
            DalmevioJSONException;

    @Override
    public final void parserList(String json, Collection<T> results)
            throws DalmevioJSONException, DalmevioServiceException {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            //解析数组
            JSONArray tempArray = parserWrapListExt(jsonObject);
            int count = tempArray.length();
            // Results are appended to the caller's collection one at a time, and the collection is
            // not cleared first. If a later element fails, the earlier results stay in it.
            for (int i = 0; i < count; i++) {
                results.add(parseInner(tempArray.getString(i)));
            }
        } catch (JSONException e) {
            throw new DalmevioJSONException(e.getMessage());
        }
    }

    @Override
    public final ArrayList<T> parserList(String json)
            throws DalmevioJSONException, DalmevioServiceException {
        JSONObject jsonObject;
        ArrayList<T> list = null;
        try {
            jsonObject = new JSONObject(json);
            //解析数组
            JSONArray tempArray = parserWrapListExt(jsonObject);
            int count = tempArray.length();
            // A fresh list is filled and assigned to list only after every element parses, so this
            // method either returns the full list or throws.
            ArrayList<T> resultArray = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {

                resultArray.add(parseInner(tempArray.getString(i)));
            }
            list = resultArray;
        } catch (JSONException e) {
            throw new DalmevioJSONException(e.getMessage());
        }
        return list;
    }


    //复杂json 支持通过title取到其余字段段

    /**
     * @param titleName 经过getTitle()处理的Json 另外相关字段的title名
     * @return 扩展的JSON字段串
     */
    public String getExtByTitle(String titleName) {
        // Returns an empty string when no titled parse has run on this instance yet or the key is
        // absent. Nested objects and numbers come back as their JSON text.
        String resultString = "";
        if (jsonObjectExt != null && jsonObjectExt.has(titleName)) {
            resultString = jsonObjectExt.optString(titleName);
        }
        return resultString;
    }


}
