/*
 * Serializable appointment record (viewing, bargaining or signing) with helpers for sharing it.
 * toString joins the fields into a query string, converting look_date from milliseconds to seconds
 * and sending cliend_id, gendar and custom_name under the keys client_id, gender and
 * customer_name. The share methods build WeChat, SMS and email texts from the same fields plus a
 * share URL from StringUtils, and all of them use getDateFormat for the time phrase.
 */
package com.dalmevio.beaver.vo;

import com.dalmevio.beaver.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppointMent implements Serializable {
	private static final long serialVersionUID = -2582343293654001548L;
	/**
	 * 1 看房 2 议价 3 签约
	 */
	private String type;
	/**
	 *  客源id, string，必选
	 */
	private String cliend_id;
	/**
	 *  房源id 列表, string，以";"分隔
	 */
	private String house_ids;
	/**
	 *  看房地址, string，必填
	 */
	private String address;
	private String share_key;
	private String user_name;
	private String company_name;
	/**
	 *  性别, number, 0 女,1 男
	 */
	private String gendar;
	/**
	 *  电话号码, string，可选
	 */
	private String user_tel;
	
	private String longitude;
	private String latitude;
	
	private String location;
	
	/**
	 * 添加房源或匹配看房时包含客户姓名
	 */
	private String custom_name;
	
	
	public String getCustom_name() {
		return custom_name;
	}
	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}
	private long look_date;
	
	
	/**
	 * Transient, so it is skipped by serialization and comes back null after deserialization; that
	 * is why getDateFormat recreates it when needed.
	 */
	private transient SimpleDateFormat df=new SimpleDateFormat("M月d日ah点m分");
	/**
	 *  看房时间（单位：毫秒）
	 */
	public long getLook_date() {
		return look_date;
	}

	public void setLook_date(long look_date) {
		this.look_date = look_date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCliend_id() {
		return cliend_id;
	}

	public void setCliend_id(String cliend_id) {
		this.cliend_id = cliend_id;
	}

	public String getHouse_ids() {
		return house_ids;
	}

	public void setHouse_ids(String house_ids) {
		this.house_ids = house_ids;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShare_key() {
		return share_key;
	}

	public void setShare_key(String share_key) {
		this.share_key = share_key;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getGendar() {
		return gendar;
	}

	public void setGendar(String gendar) {
		this.gendar = gendar;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type=" + type);
		sb.append("&client_id=" + getCliend_id());
		sb.append("&house_ids=" + getHouse_ids());
		// Sent in seconds, e.g. 1400000000000 ms becomes 1400000000.
		sb.append("&look_date=" + getLook_date() / 1000);
		sb.append("&address=" + getAddress());
		sb.append("&user_name=" + getUser_name());
		sb.append("&company_name=" + getCompany_name());
		sb.append("&gender=" + getGendar());
		sb.append("&user_tel=" + getUser_tel());
		sb.append("&longitude="+getLongitude());
		sb.append("&latitude="+getLatitude());
		sb.append("&location="+getLocation());
		sb.append("&customer_name="+getCustom_name());
		return sb.toString();
	}
	/**
	 * Returns "" when unset, as do getLatitude and getLocation, so these three keys never print
	 * "null" in toString.
	 */
	public String getLongitude() {
		return longitude==null?"":longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude==null?"":latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLocation() {
		return location==null?"":location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	
	/**
	 * x月x日 上午/下午x点x分（整点显示为“点整”）
	 * @return
	 */
	private String getDateFormat(){
		// Recreates the formatter when this object came back from deserialization with the
		// transient field unset.
		if(df==null){
			df=new SimpleDateFormat("M月d日ah点m分");
		}
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(getLook_date());
		String str=df.format(c.getTime());
		// The "a" pattern letter prints the locale's AM/PM marker, and the English markers are
		// swapped for Chinese; with unpadded minutes, a zero minute reads "点0分" and becomes "点整".
		// Trace: 3:00 PM on 5 March formats as "3月5日PM3点0分" under an English locale and ends as
		// "3月5日下午3点整".
		str=str.replaceAll("AM", "上午");
		str=str.replaceAll("PM", "下午");
		str=str.replaceAll("点0分", "点整");
		return str;
	}
	/**
	 * 微信分享内容：时间、地点
	 * @return
	 */
	public String shareToWeiXinContent(String shareKey){
		StringBuffer sb=new StringBuffer();
		sb.append(getDateFormat());
		// The address and its separating comma are added only when the address is non-empty.
		if(getAddress()!=null && !getAddress().equals("")){
			sb.append(",").append(getAddress());
		}
		sb.append("。点击查看地图和详情");
		return sb.toString();
	}
	/**
	 * 短信分享内容
	 */
	public String shareToMessageContent(String shareKey){
		String room="";
		// Defaults to the address followed by " 的"; when house_ids lists more than one id, e.g.
		// "a;b;c", it is replaced by the count "3套".
		room=getAddress()+" 的";
		if(house_ids!=null && !"".equals(house_ids)){
			String [] houseArr=house_ids.split(";");
			// A single id leaves the address text in place.
			if(houseArr.length>1){
				room=houseArr.length+"套";
			}
		}
		
		StringBuffer sb=new StringBuffer(getCustom_name());
		sb.append("，您好！").append(getDateFormat()).append("您有空吗？一起看 ")
		.append(room).append("房子吧。地图和详情请点击")
		.append(StringUtils.getShareUrl(shareKey)).append("。 ")
		.append(getCompany_name())
		.append(" ").append(getUser_name());
		
		return sb.toString();
		
	}
	/**
	 * 邮件标题
	 * @return
	 */
	public String shareToEmialTitle(){
		StringBuffer sb=new StringBuffer("看房邀请-");
		sb.append(getDateFormat());
		sb.append("-").append(getAddress());
		return sb.toString();
	}
	public String shareToEmail(String shareKey){
		StringBuffer sb=new StringBuffer(getCustom_name());
		sb.append(", 您好！\n\n");
		sb.append(getCompany_name()).append(" ").append(getUser_name()).append(" ").append("邀您看房：\n");
		sb.append("• ").append("时间：").append(getDateFormat()).append("\n");
		sb.append("• ").append("地点：").append(getAddress()).append("\n");
		// getLocation never returns null, so only the emptiness test decides whether the address
		// line appears.
		if(getLocation()!=null && !getLocation().equals("")){
			sb.append("• ");
			sb.append("地址：").append(getLocation()).append("\n");
		}
		sb.append("• ").append("地图和详情请点击").append(StringUtils.getShareUrl(shareKey)).append("。").append("\n\n");
		sb.append("祝您万事如意。\n\n");
		sb.append(getUser_name()).append(" ")
		.append(getUser_tel()).append("\n");
		sb.append(getCompany_name());
		return sb.toString();
	}
	
	
}
