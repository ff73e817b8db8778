/*
 * Serializable holder for the fields entered in the first step of adding a client or a house,
 * passed between activities as the "firststep" extra. getNameValuePairs and toString emit the same
 * twelve keys in the same order, once as HTTP name/value pairs and once as an ampersand-joined
 * string. The name field goes out under the key "agent_name" rather than "name".
 */
package com.dalmevio.beaver.vo;

import java.io.Serializable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddFirstStepEntity implements Serializable{
	/**
	 * Fixed so that instances passed through intents keep a stable serialized form as long as this
	 * class stays compatible.
	 */
	private static final long serialVersionUID = -3673409218692253905L;
	/**
	 * 客源  : c
	 * 房源  ：h
	 *
	 */
	private String type;// 业务类型 ch
	/**
	 * 
	 * 租或购或租购
	 * 客源 参数 buy（购房） rent（租房）
	 * 房源 参数 buy（出售）rent（出租）
	 */
	private String purpose;// 交易方式
	/**
	 * 称呼  李女士、张大爷
	 */
	private String appellation;
	/**
	 * 联系电话，增加客源时必须
	 */
	private String tel;
	/**
	 * 备注
	 */
	private String memo;
	private String access;
	private String district;
	private String region;
	private String community;
	/**
	 * 房源
	 * 钥匙号（不参与匹配）
	 */
	private String relate_house_id;
	/**
	 * 媒体来源
	 */
	private String media;
	private String name;

	/**
	 * Returns an empty string instead of null, so this key never carries null in the pairs or the
	 * text "null" in toString; getMedia does the same for media.
	 */
	public String getRelate_house_id() {
		return relate_house_id==null?"":relate_house_id;
	}
	public void setRelate_house_id(String relate_house_id) {
		this.relate_house_id = relate_house_id;
	}
	
	public String getMedia() {
		return media==null?"":media;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getAppellation() {
		return appellation;
	}
	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getAccess() {
		return access;
	}
	public void setAccess(String access) {
		this.access = access;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getCommunity() {
		return community;
	}
	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * Builds twelve pairs in fixed order; every field except relate_house_id and media is passed
	 * as it stands, null included.
	 */
	public NameValuePair[] getNameValuePairs(){
		NameValuePair[] values={new BasicNameValuePair("type",getType())
		,new BasicNameValuePair("purpose",getPurpose())
		,new BasicNameValuePair("appellation",getAppellation())
		,new BasicNameValuePair("tel",getTel())
		,new BasicNameValuePair("memo",getMemo())
		,new BasicNameValuePair("access",getAccess())
		,new BasicNameValuePair("district",getDistrict())
		,new BasicNameValuePair("region",getRegion())
		,new BasicNameValuePair("community",getCommunity())
		,new BasicNameValuePair("relate_house_id",getRelate_house_id())
		,new BasicNameValuePair("media",getMedia())
		,new BasicNameValuePair("agent_name",getName())
		};
		return values;
		
	}
	
	@Override
	public String toString() {
		// Values are concatenated as they are, so an unset field other than relate_house_id or
		// media appears as the text "null", e.g. "type=c&purpose=null&...".
		StringBuffer sb=new StringBuffer();
		sb.append("type="+getType()).append("&purpose="+getPurpose())
		  .append("&appellation="+getAppellation()).append("&tel="+getTel())
		  .append("&memo="+getMemo()).append("&access="+getAccess())
		  .append("&district="+getDistrict()).append("&region="+getRegion())
		  .append("&community="+getCommunity()).append("&relate_house_id="+getRelate_house_id())
		  .append("&media="+getMedia()).append("&agent_name="+getName());
		return sb.toString();
	}
	
	
	
}
