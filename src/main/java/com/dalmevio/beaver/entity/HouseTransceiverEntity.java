/*
 * Serializable record of one gathered listing: its location (city, two district levels,
 * community), layout, area, floors, price and remark. It also holds the source url and port name,
 * and the owner's name with either a phone number or an image of it. Counters and the markers
 * viewed, reported, bookmarked and input_erp complete it. Values the reply sends as text stay
 * strings, while counts, room and hall are ints and create_time is a long, so a missing numeric
 * key reads as 0.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

/**
 * A house gathered from a listing site. tel_type 1 is a plain number, 2 and 3 an image of it;
 * create_time is in seconds.
 */
public class HouseTransceiverEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String type;
	private String house_type;
	private String city;
	/**
	 * Two district levels kept side by side; either may be null on its own.
	 */
	private String district1;
	private String district2;
	private String community;
	/**
	 * room and hall are ints, so a listing without them reads as 0 rooms and 0 halls rather than
	 * unknown.
	 */
	private int room;
	private int hall;
	private String area;
	/**
	 * floor and total_floor are strings, so non-numeric values are kept as sent; parse both before
	 * comparing, e.g. floor "5" of total_floor "18".
	 */
	private String floor;
	private String total_floor;
	/**
	 * Kept as text; parse it before doing arithmetic, and expect null when the reply gives none.
	 */
	private String total_price;
	private String remark;
	private String url;
	private String port_name;
	/**
	 * In seconds; multiply by 1000 for millisecond APIs, e.g. 90 becomes 90000.
	 */
	private long create_time;
	/**
	 * Selects which owner field holds the number: with 1 read owner_tel, with 2 or 3 read
	 * owner_tel_img; a missing key gives 0, which matches neither.
	 */
	private int tel_type;
	private String owner_name;
	private String owner_tel;
	private String owner_tel_img;
	/**
	 * Three counters (views, reports, to_erp), each 0 when the reply leaves it out.
	 */
	private int view_count;
	private int report_count;
	private int to_erp_count;
	/**
	 * These four markers are ints rather than booleans, so callers compare numbers, and an absent
	 * key reads 0.
	 */
	private int viewed;
	private int reported;
	private int bookmarked;
	private int input_erp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHouse_type() {
		return house_type;
	}

	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict1() {
		return district1;
	}

	public void setDistrict1(String district1) {
		this.district1 = district1;
	}

	public String getDistrict2() {
		return district2;
	}

	public void setDistrict2(String district2) {
		this.district2 = district2;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public int getRoom() {
		return room;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public int getHall() {
		return hall;
	}

	public void setHall(int hall) {
		this.hall = hall;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getTotal_floor() {
		return total_floor;
	}

	public void setTotal_floor(String total_floor) {
		this.total_floor = total_floor;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPort_name() {
		return port_name;
	}

	public void setPort_name(String port_name) {
		this.port_name = port_name;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getTel_type() {
		return tel_type;
	}

	public void setTel_type(int tel_type) {
		this.tel_type = tel_type;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public String getOwner_tel() {
		return owner_tel;
	}

	public void setOwner_tel(String owner_tel) {
		this.owner_tel = owner_tel;
	}

	public String getOwner_tel_img() {
		return owner_tel_img;
	}

	public void setOwner_tel_img(String owner_tel_img) {
		this.owner_tel_img = owner_tel_img;
	}

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getReport_count() {
		return report_count;
	}

	public void setReport_count(int report_count) {
		this.report_count = report_count;
	}

	public int getTo_erp_count() {
		return to_erp_count;
	}

	public void setTo_erp_count(int to_erp_count) {
		this.to_erp_count = to_erp_count;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public int getReported() {
		return reported;
	}

	public void setReported(int reported) {
		this.reported = reported;
	}

	public int getBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(int bookmarked) {
		this.bookmarked = bookmarked;
	}

	public int getInput_erp() {
		return input_erp;
	}

	public void setInput_erp(int input_erp) {
		this.input_erp = input_erp;
	}
}
