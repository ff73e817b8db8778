/*
 * Builds one HouseVisitLogEntity for each element of visit_logs. Visit fields are copied only when
 * present, and the seconds timestamp is formatted into Chinese date text while its raw value is
 * also kept. The nested house is mapped with fastjson and is required.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.HouseVisitLogEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseVisitLogEntityParser extends
        AbstractJSONParser<HouseVisitLogEntity> {

    /**
     * The pattern follows the default locale: a is the AM/PM marker and h is the hour from 1 to
     * 12, so 2:05 in the afternoon formats as PM2:05 in an English locale.
     */
    private static SimpleDateFormat listDateFormat = new SimpleDateFormat(
            "yyyy年M月d日 ah:mm");

    @Override
    protected HouseVisitLogEntity parseInner(String json)
            throws JSONException, DalmevioJSONException {
        JSONObject object = new JSONObject(json);
        HouseVisitLogEntity houseVisitLogEntity = new HouseVisitLogEntity();
        if(object.has("visit_content")) {
            houseVisitLogEntity.setVisit_content(object.optString("visit_content"));
        }
        if(object.has("visit_date")){
            Calendar calendar = Calendar.getInstance();
            // A non-numeric visit_date reads as 0, which formats as the epoch moment in the
            // default time zone.
            Long timeLong = object.optLong("visit_date");
            calendar.setTimeInMillis(timeLong * 1000L);
            String dateString = listDateFormat.format(calendar.getTime());
            //yyyy年M月d日 ah:mm
            dateString = dateString.replace("AM", "上午").replace("PM", "下午");
            houseVisitLogEntity.setVisit_date(dateString);
            // The stored timestamp is the raw seconds value, not the milliseconds used for
            // formatting.
            houseVisitLogEntity.setTimeStamp(timeLong);
        }
        if(object.has("visit_user")){
            houseVisitLogEntity.setVisit_user(object.optString("visit_user"));
        }
        if(object.has("visit_address")) {
            houseVisitLogEntity.setVisit_address(object.optString("visit_address"));
        }
        HouseEntity houseEntity = JSON.parseObject(object.optString("house"), HouseEntity.class);

        // A missing or null house fails this element. The list parsers then report
        // DalmevioJSONException for the whole list.
        if (houseEntity == null) {
            throw new JSONException("has not HouseEntity");
        }
        houseVisitLogEntity.setHouse(houseEntity);
        return houseVisitLogEntity;
    }

    @Override
    protected String getTitle() {
        return "visit_logs";
    }

}
