/*
 * Turns message content into the JSON strings sent as chat bodies. Each MakeUp...Body method fills
 * a content entity, wraps it in the matching JSON entity with an integer type code, and passes it
 * to the matching MakeUp...JSON method for fastjson serialization. The codes set are 0 text, 1
 * house, 2 client, 3 image, 4 audio, 5 shared location, 6 reported location and 7 filing reminder,
 * so a receiver can tell the content kind from type alone. All methods are static and keep no
 * state. The filing welcome reuses these builders, while MakeUpImageHTML yields an HTML img tag
 * instead of JSON.
 */
package com.dalmevio.im.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dalmevio.im.ui.entity.AudioEntity;
import com.dalmevio.im.ui.entity.ClientEntity;
import com.dalmevio.im.ui.entity.FilingEntity;
import com.dalmevio.im.ui.entity.HouseEntity;
import com.dalmevio.im.ui.entity.ImageEntity;
import com.dalmevio.im.ui.entity.JSONAudioEntity;
import com.dalmevio.im.ui.entity.JSONClientEntity;
import com.dalmevio.im.ui.entity.JSONFilingEntity;
import com.dalmevio.im.ui.entity.JSONHouseEntity;
import com.dalmevio.im.ui.entity.JSONImageEntity;
import com.dalmevio.im.ui.entity.JSONReportLocationEntity;
import com.dalmevio.im.ui.entity.JSONShareLocationEntity;
import com.dalmevio.im.ui.entity.JSONTextEntity;
import com.dalmevio.im.ui.entity.ReportLocationEntity;
import com.dalmevio.im.ui.entity.ShareLocationEntity;
import com.dalmevio.im.ui.entity.TextEntity;

/**
 * 数据拼装类<br>
 * 将输入的消息以JSON的形式封装.<br>
 */
public class EALLMessageMaker {

    /**
     * Holds no nickname. MakeUpCompanyWelcomeBody puts one directly in front, with no separator,
     * since the text opens with its own full-width comma.
     */
    public static final String company_welcome = "，您好！这里是公司下发通知和接收反馈的账号。您将在这里收到公司通知，如果您对公司有建议和意见，欢迎回复消息来表达。您可以在本app的“工具”-“同事通讯录”里找到这个账号。祝工作顺利。";

    /*新房客户跟进提醒欢迎语*/
    public static final String filing_welcome = "您好，关于新房客户跟进的提醒可以在这里看到。";


    //公司通知--欢迎语--初始化
    public static String MakeUpCompanyWelcomeBody(String nickname) {
        // Plain text, not JSON; a null nickname becomes the literal "null" through string
        // concatenation.
        return nickname + company_welcome;
    }

    //新房订阅--欢迎语--初始化
    public static String MakeUpFilingWelcomeBody() {
        // Reuses the filing builder with an empty url, so the welcome is a type 7 JSON body like
        // any other filing reminder.
        return MakeUpFilingBody(filing_welcome, "");
    }

    //创建一个新房订阅数据实体并转换为Json
    public static String MakeUpFilingBody(String text, String url) {
        JSONFilingEntity jsonEntity = new JSONFilingEntity();
        FilingEntity entity = new FilingEntity();
        entity.setText(text);
        entity.setUrl(url);
        jsonEntity.setContent(entity);
        // Type 7 marks a filing reminder; the code is set on the wrapper, not on the content
        // entity.
        jsonEntity.setType(7);
        return MakeUpFilingJSON(jsonEntity);
    }

    //创建一个文本数据实体并转换为Json
    public static String MakeUpTextBody(String text, String extra, String extra_uid, String extra_hid) {
        JSONTextEntity jsonEntity = new JSONTextEntity();
        TextEntity entity = new TextEntity();
        entity.setText(text);
        entity.setExtra(extra);
        entity.setExtra_uid(extra_uid);
        entity.setExtra_hid(extra_hid);
        jsonEntity.setContent(entity);
        // Type 0 marks plain text; the extra, extra_uid and extra_hid values are copied as given.
        jsonEntity.setType(0);
        return MakeUpTextJSON(jsonEntity);
    }

    //创建一个图片数据实体并转换为Json
    public static String MakeUpImageBody(String url, int width, int height, String extra, String extra_uid, String extra_hid) {
        JSONImageEntity jsonEntity = new JSONImageEntity();
        ImageEntity entity = new ImageEntity();
        entity.setHeight(height);
        entity.setUrl(url);
        entity.setWidth(width);
        entity.setExtra(extra);
        entity.setExtra_uid(extra_uid);
        entity.setExtra_hid(extra_hid);
        jsonEntity.setContent(entity);
        // Type 3 marks an image; width and height are stored unchanged, with no range check here.
        jsonEntity.setType(3);
        return MakeUpImageJSON(jsonEntity);
    }

    //创建一个语音数据实体并转换为Json
    public static String MakeUpAudioBody(String url, int length, String extra, String extra_uid, String extra_hid) {
        JSONAudioEntity jsonEntity = new JSONAudioEntity();
        AudioEntity entity = new AudioEntity();
        entity.setLength(length);
        entity.setUrl(url);
        entity.setExtra(extra);
        entity.setExtra_uid(extra_uid);
        entity.setExtra_hid(extra_hid);
        jsonEntity.setContent(entity);
        // Type 4 marks audio; length is stored as given, with no unit conversion or range check
        // here.
        jsonEntity.setType(4);
        return MakeUpAudioJSON(jsonEntity);
    }

    //创建一个房源数据实体并转换为Json
    public static String MakeUpHouseBody(String type, String id, String img, String desc) {
        JSONHouseEntity jsonEntity = new JSONHouseEntity();
        HouseEntity entity = new HouseEntity();
        entity.setDesc(desc);
        entity.setId(id);
        entity.setImg(img);
        entity.setType(type);
        jsonEntity.setContent(entity);
        // Type 1 marks a house record, while the String type argument stays a separate field
        // inside the content entity.
        jsonEntity.setType(1);
        return MakeUpHouseJSON(jsonEntity);
    }

    //创建一个客源数据实体并转换为Json
    public static String MakeUpClientBody(String type, String id, String name, String desc) {
        JSONClientEntity jsonEntity = new JSONClientEntity();
        ClientEntity entity = new ClientEntity();
        entity.setType(type);
        entity.setId(id);
        entity.setName(name);
        entity.setDesc(desc);
        jsonEntity.setContent(entity);
        // Type 2 marks a client record; as with houses, the String type goes into the content, not
        // the wrapper.
        jsonEntity.setType(2);
        return MakeUpClientJSON(jsonEntity);
    }

    /**
     * 分享地图位置消息实体
     *
     * @param name  位置名称
     * @param addr  位置地址
     * @param lat   纬度
     * @param lon   经度
     * @param extra 附加消息
     * @param uid   用户编号
     * @param hid   房源或客源编号(如果有)
     */
    public static String MakeUpShareLocationBody(String name, String addr, String lat, String lon, String extra, String uid, String hid) {
        JSONShareLocationEntity jsonEntity = new JSONShareLocationEntity();
        ShareLocationEntity entity = new ShareLocationEntity();
        entity.setAddress(addr);
        entity.setName(name);
        entity.setLat(lat);
        entity.setLon(lon);
        entity.setExtra(extra);
        entity.setExtra_uid(uid);
        entity.setExtra_hid(hid);
        jsonEntity.setContent(entity);
        // Type 5 marks a shared location; latitude and longitude stay the strings passed in, with
        // no numeric parsing or range check.
        jsonEntity.setType(5);
        return MakeUpShareLocationJSON(jsonEntity);
    }

    /**
     * 定位位置消息实体
     *
     * @param addr 位置地址
     * @param lat  纬度
     * @param lon  经度
     */
    public static String MakeUpReportLocationBody(String addr, String lat, String lon) {
        JSONReportLocationEntity jsonEntity = new JSONReportLocationEntity();
        ReportLocationEntity entity = new ReportLocationEntity();
        entity.setAddress(addr);
        entity.setLat(lat);
        entity.setLon(lon);
        jsonEntity.setContent(entity);
        // Type 6 marks a reported location, which carries only address and coordinates, without
        // the name and extra fields of a shared location.
        jsonEntity.setType(6);
        return MakeUpReportLocationJSON(jsonEntity);
    }

    //转换一个图片为HTML
    public static String MakeUpImageHTML(String url) {
        // Wraps url in a self-closing img tag with the value between single quotes, so "a.png"
        // gives <img src='a.png'/>.
        return "<img src='" + url + "'/>";
    }

    //转换一个客源Json实体化对象为Json
    public static String MakeUpClientJSON(JSONClientEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个房源Json实体化对象为Json
    public static String MakeUpHouseJSON(JSONHouseEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个图片Json实体化对象为Json
    public static String MakeUpImageJSON(JSONImageEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个文本Json实体化对象为Json
    public static String MakeUpTextJSON(JSONTextEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个语音Json实体化对象为Json
    public static String MakeUpAudioJSON(JSONAudioEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个分享地图位置信息Json实体化对象为Json
    public static String MakeUpShareLocationJSON(JSONShareLocationEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个定位位置消息Json实体化为Json
    public static String MakeUpReportLocationJSON(JSONReportLocationEntity entity) {
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

    //转换一个新房跟进提醒Json实体化对象为Json
    public static String MakeUpFilingJSON(JSONFilingEntity entity) {
        // Serializes the filing wrapper the same way as the others; both MakeUpFilingBody and the
        // filing welcome end here.
        return JSON.toJSONString(entity, SerializerFeature.BrowserCompatible);
    }

}
