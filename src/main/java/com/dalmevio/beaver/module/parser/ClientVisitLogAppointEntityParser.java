/*
 * Builds one visit-log entry for each element of the appointments array. Each of the four visit
 * fields is copied only when its key is present, and the nested client is mapped with fastjson and
 * always flagged as a visit-log client before it is attached.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientVisitLogEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量获取看房预约日志解析器
 */
public class ClientVisitLogAppointEntityParser extends AbstractJSONParser<ClientVisitLogEntity> {

    @Override
    protected ClientVisitLogEntity parseInner(String json) throws JSONException, DalmevioJSONException {
        JSONObject object = new JSONObject(json);
        ClientVisitLogEntity clientVisitLogEntity = new ClientVisitLogEntity();
        // Absent keys are skipped, so those fields keep whatever default ClientVisitLogEntity
        // gives them.
        if (object.has("visit_content")) {
            clientVisitLogEntity.setVisit_content(object.optString("visit_content"));
        }
        if (object.has("visit_date")) {
            // visit_date arrives in seconds and is stored in milliseconds, so 86400 becomes
            // 86400000. A non-numeric value reads as 0.
            clientVisitLogEntity.setVisit_date(object.optLong("visit_date") * 1000L);
        }
        if (object.has("visit_user")) {
            clientVisitLogEntity.setVisit_user(object.optString("visit_user"));
        }
        if (object.has("visit_address")) {
            clientVisitLogEntity.setVisit_address(object.optString("visit_address"));
        }
        ClientEntity clientEntity = JSON.parseObject(object.optString("client"), ClientEntity.class);

        // A missing or null client fails this element. The list parsers then report
        // DalmevioJSONException for the whole list.
        if (clientEntity == null) {
            throw new JSONException("has not clientEntity");
        }
        // The flag is set whatever the client JSON held.
        clientEntity.setVisitlog(true);
        clientVisitLogEntity.setClient(clientEntity);
        return clientVisitLogEntity;
    }

    @Override
    protected String getTitle() {
        return "appointments";
    }

}
