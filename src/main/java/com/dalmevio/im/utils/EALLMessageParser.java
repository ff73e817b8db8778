/*
 * Turns a JSON chat message string into a typed entity object. The constructor parses the whole
 * string once into the json field. getMessageType reads the top-level "type" number.
 * MessageAllocator takes a type code as an argument, pulls the "content" object and hands it to
 * the parser for that kind, which copies named keys onto a fresh entity. Every parser also copies
 * the shared "extra", "extra_uid" and "extra_hid" keys, so for example
 * {"type":3,"content":{"url":...}} yields an ImageEntity carrying those three values.
 */
package com.dalmevio.im.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalmevio.im.ui.entity.AppointmentEntity;
import com.dalmevio.im.ui.entity.AudioEntity;
import com.dalmevio.im.ui.entity.ClientEntity;
import com.dalmevio.im.ui.entity.FilingEntity;
import com.dalmevio.im.ui.entity.HouseEntity;
import com.dalmevio.im.ui.entity.ImageEntity;
import com.dalmevio.im.ui.entity.ReportLocationEntity;
import com.dalmevio.im.ui.entity.ShareLocationEntity;
import com.dalmevio.im.ui.entity.TextEntity;

public class EALLMessageParser {

	private String msg;
	private JSONObject json;

	/**
	 * Parsing happens here, up front. A JSONException is only logged, which leaves json null, so
	 * the other methods need input that parsed as a JSON object.
	 */
	public EALLMessageParser(String message) {
		msg = message;
		try {
			json = JSONObject.parseObject(msg);

		} catch (JSONException e) {
			Log.d("tag", e.getMessage());
		}
	}
	public int getMessageType() {
		
		// Going through toString makes both a number (3) and a numeric string ("3") work; a
		// missing "type" key or text such as "3.5" throws instead of returning a code.
		return Integer.parseInt(json.get("type").toString());
	}
	public Object MessageAllocator(int type) {
		Object obj = null;
		// The content object is read before the switch, so it is fetched even for unknown codes;
		// each parser assumes it is a non-null JSON object.
		JSONObject contentObj = json.getJSONObject("content");
		switch (type) {
		case 0:
			obj = TextMessageParser(contentObj);
			break;
		case 1:
			obj = HouseMessageParser(contentObj);
			break;
		case 2:
			obj = ClientMessageParser(contentObj);
			break;
		case 3:
			obj = ImageMessageParser(contentObj);
			break;
		case 4:
			obj = AudioMessageParser(contentObj);
			break;
		case 5:
			obj = ShareLocationMessageParser(contentObj);
			break;
		case 6:
			obj = ReportLocationMessageParser(contentObj);
			break;
		case 99:
			obj = AppointmentMessageParser(contentObj);
			break;
		// these types carry plain text content
		case 95:
		case 96:
		case 97:
			
			obj = TextMessageParser(contentObj);
			break;
		case 7:
			obj = FilingMessageParser(contentObj);
			break;
		// Unknown codes are only logged, so the method returns null for them.
		default:
			Log.d("EALLMESSAGE", "Invalide message type");
		}
		return obj;
	}
	/**
	 * fastjson's getString yields null for an absent key, so a missing field becomes null on the
	 * entity instead of failing the parse.
	 */
	public TextEntity TextMessageParser(JSONObject object) {
		JSONObject obj = object;
		TextEntity message = new TextEntity();
		message.setText(obj.getString("text"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		// The two user fields are set only when their key exists, so an absent key leaves the
		// entity's default in place rather than writing null.
		if (obj.containsKey("user_name")) {
			message.setUser_name(obj.getString("user_name"));
		}
		if (obj.containsKey("user_photo")) {
			message.setUser_photo(obj.getString("user_photo"));
		}
		
		return message;
	}

	public ImageEntity ImageMessageParser(JSONObject object) {
		JSONObject obj = object;
		ImageEntity message = new ImageEntity();
		message.setUrl(obj.getString("url"));
		// getIntValue gives 0 for an absent or null key, so an image sent without sizes reports 0
		// by 0.
		message.setWidth(obj.getIntValue("width"));
		message.setHeight(obj.getIntValue("height"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));

		return message;
	}

	public AudioEntity AudioMessageParser(JSONObject object) {
		JSONObject obj = object;
		AudioEntity message = new AudioEntity();
		message.setUrl(obj.getString("url"));
		message.setLength(obj.getIntValue("length"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

	public HouseEntity HouseMessageParser(JSONObject object) {
		JSONObject obj = object;
		HouseEntity message = new HouseEntity();
		// This "type" is a key inside content, separate from the top-level message type read by
		// getMessageType.
		message.setType(obj.getString("type"));
		message.setId(obj.getString("id"));
		message.setImg(obj.getString("img"));
		message.setDesc(obj.getString("desc"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

	public ClientEntity ClientMessageParser(JSONObject object) {
		JSONObject obj = object;
		ClientEntity message = new ClientEntity();
		message.setType(obj.getString("type"));
		message.setId(obj.getString("id"));
		message.setName(obj.getString("name"));
		message.setDesc(obj.getString("desc"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

	public ShareLocationEntity ShareLocationMessageParser(JSONObject object) {
		JSONObject obj = object;
		ShareLocationEntity message = new ShareLocationEntity();
		// Coordinates stay as the strings that were sent; there is no numeric conversion or range
		// check here.
		message.setLat(obj.getString("lat"));
		message.setLon(obj.getString("lon"));
		message.setName(obj.getString("name"));
		message.setAddress(obj.getString("address"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

	public ReportLocationEntity ReportLocationMessageParser(JSONObject object) {
		JSONObject obj = object;
		ReportLocationEntity message = new ReportLocationEntity();
		message.setLat(obj.getString("lat"));
		message.setLon(obj.getString("lon"));
		message.setAddress(obj.getString("address"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

	public AppointmentEntity AppointmentMessageParser(JSONObject object) {
		JSONObject obj = object;
		AppointmentEntity message = new AppointmentEntity();
		message.setText(obj.getString("text"));
		message.setTime(obj.getString("time"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

	public FilingEntity FilingMessageParser(JSONObject object) {
		JSONObject obj = object;
		FilingEntity message = new FilingEntity();
		message.setText(obj.getString("text"));
		message.setUrl(obj.getString("url"));
		message.setExtra(obj.getString("extra"));
		message.setExtra_uid(obj.getString("extra_uid"));
		message.setExtra_hid(obj.getString("extra_hid"));
		return message;
	}

}
