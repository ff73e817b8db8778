/*
 * Holds one house listing that is filled from JSON by fastjson (the JSONField annotations map
 * server keys) and stored as one ORMLite table row through its DatabaseField columns. Most members
 * are plain getters and setters; a few getters turn null into an empty string or format the area
 * as text. transforHouseEntity and getPhoneEntity copy parts of the listing into lighter objects.
 * The IShareDateCreate methods build share texts for email, Weibo, WeChat and messages from the
 * listing fields, the optional rent and sale price objects, string resources from the given
 * Context, and the user and company values read through SharePreferenceWrap.
 */
package com.dalmevio.beaver.entity;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Only fields carrying DatabaseField become table columns; input_userid, recommend_tag and
 * house_pri have none, so they exist only in memory or JSON. Serializable lets the whole listing,
 * including its serialized list and agent fields, be passed as one object.
 */
public class HouseDetail implements Serializable, IShareDateCreate {

	/**
	 * Fixed serial version; changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 6117316866933835589L;
	@DatabaseField
	private String address;
	@DatabaseField
	private boolean follow;
	@DatabaseField
	private String pri_upload_video;
	/**
	 * Not annotated with DatabaseField, so this value is lost when a listing is reloaded from the
	 * database.
	 */
	private String input_userid;
	
	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public String getPri_upload_video() {
		return pri_upload_video;
	}

	public void setPri_upload_video(String pri_upload_video) {
		this.pri_upload_video = pri_upload_video;
	}

	public ArrayList<String> getRecommend_tag() {
		return recommend_tag;
	}

	public void setRecommend_tag(ArrayList<String> recommend_tag) {
		this.recommend_tag = recommend_tag;
	}

	public ModifyEntity getHouse_pri() {
		return house_pri;
	}

	public void setHouse_pri(ModifyEntity house_pri) {
		this.house_pri = house_pri;
	}

	/**
	 * Not a database column; like house_pri it is only filled from JSON or the setter.
	 */
	private ArrayList<String> recommend_tag;
	/**
	 * Stored as one serialized blob column instead of a child table, so changing the element type
	 * makes older stored rows unreadable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE, foreign = false)
	private ArrayList<String> phone_numbers;
	@DatabaseField
	private String name;
	@DatabaseField
	private String supporting;
	@DatabaseField
	private String access;
	@DatabaseField
	private String curinfo;
	@DatabaseField
	private String keys_location;
	@DatabaseField
	private String towards;
	@DatabaseField
	private double area;
	@DatabaseField
	private String built_year;
	@DatabaseField
	private String community;
	@DatabaseField
	private String district;
	@DatabaseField
	private String contract_code;
	@DatabaseField
	private String delegation_type;
	@DatabaseField
	private String description;
	@DatabaseField
	private int elevator_number;
	@DatabaseField
	private int floor;
	@DatabaseField
	private int floor_number;
	@DatabaseField
	private int hall;
	@DatabaseField
	private int household_number;
	/**
	 * Primary key of the table, so one row exists per listing id; the same value is handed to
	 * HouseEntity and returned by getIds for sharing.
	 */
	@DatabaseField(id = true,unique = true)
	private String id;
	@DatabaseField
	private String input_date;
	@DatabaseField
	private boolean recommended;
	/**
	 * Whole image list is serialized into a single column; only its first element is ever read
	 * here, as the cover in transforHouseEntity and as the picture in getPics.
	 */
	@DatabaseField( dataType = DataType.SERIALIZABLE,foreign = false,id = false)
	private ArrayList<ImageEntity> pictures;
	/**
	 * Kept in its own table and linked through the referenced class's generid column;
	 * foreignAutoCreate inserts the price row when this listing is created and foreignAutoRefresh
	 * loads it back on query. It may be null, and every share method checks for that before
	 * appending a rent line.
	 */
	@DatabaseField(foreign = true,
			foreignAutoCreate = true,
			foreignAutoRefresh = true,
			foreignColumnName = "generid")
	private RentPriceEntity rent_price;
	/**
	 * Same linking rules as rent_price; a listing can carry both prices, and each non-null one is
	 * written into share texts.
	 */
	@DatabaseField(foreign = true,
			foreignAutoCreate = true,
			foreignAutoRefresh = true,
			foreignColumnName = "generid")
	private SalePriceEntity sell_price;
	/**
	 * The agent objects are serialized into their own columns rather than linked, so they are
	 * saved and loaded together with the listing.
	 */
	@DatabaseField( dataType = DataType.SERIALIZABLE,foreign = false ,id = false)
	private CloseAgentEntity close_agent;
	@DatabaseField( dataType = DataType.SERIALIZABLE,foreign = false ,id = false)
	private InputAgentEntity input_agent;
	@DatabaseField( dataType = DataType.SERIALIZABLE,foreign = false ,id = false)
	private KeyAgentEntity key_agent;
	/**
	 * Indexed so queries filtering on this state stay fast; the same number is turned into labels
	 * by ResourceUtil.formatSaleRent and formatSalRentString.
	 */
	@DatabaseField(index = true)
	private int rental_state;
	@DatabaseField
	private int room;
	@DatabaseField
	private String status;
	@DatabaseField
	private int times_remain;
	@DatabaseField
	private String title;
	@DatabaseField
	private boolean urgent;
	@DatabaseField( dataType = DataType.SERIALIZABLE,foreign = false ,id = false)
	private ArrayList<DetailExtraEntity> factory_extra;
	@DatabaseField( dataType = DataType.SERIALIZABLE,foreign = false ,id = false)
	private ArrayList<DetailExtraEntity> extra;
	@DatabaseField
	private boolean collect;
	@DatabaseField
	private String decoration;
	@DatabaseField
	private boolean company_has_balance;
	@DatabaseField
	private boolean enable_anonymous_call;
	@DatabaseField
	private boolean own_by_me;
	@DatabaseField
	private boolean input_by_me;
	@DatabaseField
	private boolean marked;
	/**
	 * No DatabaseField, so this value is only available on a listing built from JSON, not on one
	 * read back from the table.
	 */
	private ModifyEntity house_pri;
	@DatabaseField
	private String visit_cat;
	@DatabaseField
	private String media;
	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	/**
	 * The JSON key delegation_agent is mapped onto this field; in the database it is a linked row,
	 * created and refreshed automatically like the price objects.
	 */
	@DatabaseField(foreign = true,
			foreignAutoCreate = true,
			foreignAutoRefresh = true,
			foreignColumnName = "generid")
	@JSONField(name = "delegation_agent")
	private DelegateAgentEntity delegateAgentEntity;

	// "new" is a Java keyword, so the JSON key is mapped onto new_
	@DatabaseField
	@JSONField(name = "new")
	private boolean new_;

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public boolean isInput_by_me() {
		return input_by_me;
	}

	public void setInput_by_me(boolean input_by_me) {
		this.input_by_me = input_by_me;
	}

	public boolean isOwn_by_me() {
		return own_by_me;
	}

	public void setOwn_by_me(boolean own_by_me) {
		this.own_by_me = own_by_me;
	}

	public boolean isEnable_anonymous_call() {
		return enable_anonymous_call;
	}

	public void setEnable_anonymous_call(boolean enable_anonymous_call) {
		this.enable_anonymous_call = enable_anonymous_call;
	}

	public boolean isCompany_has_balance() {
		return company_has_balance;
	}

	public void setCompany_has_balance(boolean company_has_balance) {
		this.company_has_balance = company_has_balance;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<String> getPhone_numbers() {
		return phone_numbers;
	}

	public void setPhone_numbers(ArrayList<String> phone_numbers) {
		this.phone_numbers = phone_numbers;
	}

	/**
	 * Returns an empty string for a null name so display code can use it directly; the field
	 * itself keeps null, and getPhoneEntity reads the raw field.
	 */
	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSupporting() {
		return supporting;
	}

	public void setSupporting(String supporting) {
		this.supporting = supporting;
	}

	public String getCurinfo() {
		return curinfo;
	}

	public void setCurinfo(String curinfo) {
		this.curinfo = curinfo;
	}

	public String getKeys_location() {
		return keys_location;
	}

	public void setKeys_location(String keys_location) {
		this.keys_location = keys_location;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	/**
	 * Returns the area formatted as text by StringUtils.getDecimalFormat, while the setter takes a
	 * double and transforHouseEntity passes the raw double on.
	 */
	public String getArea() {
		return StringUtils.getDecimalFormat(area);
	}

	public void setArea(double area) {
		this.area = area;
	}

	/**
	 * An empty string replaces null here, so share texts still get the year label after it.
	 */
	public String getBuilt_year() {
		return built_year == null ? "" : built_year;
	}

	public void setBuilt_year(String built_year) {
		this.built_year = built_year;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getContract_code() {
		return contract_code;
	}

	public void setContract_code(String contract_code) {
		this.contract_code = contract_code;
	}

	public DelegateAgentEntity getDelegateAgentEntity() {
		return delegateAgentEntity;
	}

	public void setDelegateAgentEntity(DelegateAgentEntity delegateAgentEntity) {
		this.delegateAgentEntity = delegateAgentEntity;
	}

	public String getDelegation_type() {
		return delegation_type;
	}

	public void setDelegation_type(String delegation_type) {
		this.delegation_type = delegation_type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getElevator_number() {
		return elevator_number;
	}

	public void setElevator_number(int elevator_number) {
		this.elevator_number = elevator_number;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getFloor_number() {
		return floor_number;
	}

	public void setFloor_number(int floor_number) {
		this.floor_number = floor_number;
	}

	public int getHall() {
		return hall;
	}

	public void setHall(int hall) {
		this.hall = hall;
	}

	public int getHousehold_number() {
		return household_number;
	}

	public void setHousehold_number(int household_number) {
		this.household_number = household_number;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInput_date() {
		return input_date;
	}

	public void setInput_date(String input_date) {
		this.input_date = input_date;
	}

	public boolean isNew_() {
		return new_;
	}

	public void setNew_(boolean new_) {
		this.new_ = new_;
	}

	public ArrayList<ImageEntity> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<ImageEntity> pictures) {
		this.pictures = pictures;
	}

	public RentPriceEntity getRent_price() {
		return rent_price;
	}

	public void setRent_price(RentPriceEntity rent_price) {
		this.rent_price = rent_price;
	}

	public SalePriceEntity getSell_price() {
		return sell_price;
	}

	public void setSell_price(SalePriceEntity sell_price) {
		this.sell_price = sell_price;
	}

	public int getRental_state() {
		return rental_state;
	}

	public void setRental_state(int rental_state) {
		this.rental_state = rental_state;
	}

	public int getRoom() {
		return room;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTimes_remain() {
		return times_remain;
	}

	public void setTimes_remain(int times_remain) {
		this.times_remain = times_remain;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Null becomes an empty string so share texts end the orientation part without printing a null
	 * value.
	 */
	public String getTowards() {
		return towards == null ? "" : towards;
	}

	public void setTowards(String towards) {
		this.towards = towards;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	/**
	 * Builds a new PhoneEntity on every call from the address, the raw name field and the phone
	 * number list, without touching this listing's state.
	 */
	public PhoneEntity getPhoneEntity() {
		PhoneEntity phoneEntity = new PhoneEntity();
		phoneEntity.setAddress(address);
		phoneEntity.setName(name);
		phoneEntity.setPhone_numbers(phone_numbers);
		return phoneEntity;
	}

	/**
	 * Produces the summary HouseEntity from the matching fields of this listing; description,
	 * address, agents and other detail-only fields are not carried over.
	 */
	public HouseEntity transforHouseEntity() {
		HouseEntity houseEntity = new HouseEntity();
		houseEntity.setAccess(access);
		houseEntity.setArea(area);
		houseEntity.setCollected(isCollect());
		houseEntity.setContractCode(contract_code);
		// The cover is the image of the first picture; with a null or empty list the cover is set
		// to null.
		if (pictures != null && pictures.size() > 0) {
			houseEntity.setCover(pictures.get(0).getImage());
		} else {
			houseEntity.setCover(null);
		}
		houseEntity.setDelegateAgentEntity(delegateAgentEntity);
		houseEntity.setCollected(isCollect());
		houseEntity.setDistrict(district);
		houseEntity.setFloor(floor);
		houseEntity.setFloor_number(floor_number);
		houseEntity.setHall(hall);
		houseEntity.setId(id);
		houseEntity.setInput_date(input_date);
		houseEntity.setMarked(isMarked());
		houseEntity.setNew_(new_);
		houseEntity.setRecommended(isRecommended());
		houseEntity.setRentalState(rental_state);
		houseEntity.setRentPriceEntity(rent_price);
		houseEntity.setRoom(room);
		houseEntity.setSellPriceEntity(sell_price);
		houseEntity.setTitle(title);
		houseEntity.setUrgent(urgent);
		return houseEntity;
	}

	/**
	 * Builds the email body in a fixed order: greeting with company and user name, district,
	 * community, description, price lines, rooms and halls, area, new and urgent tags with the
	 * sale or rent label, orientation, floors, built year, address, share link, tip and a
	 * signature. The mkey argument only selects the link.
	 */
	@Override
	public String createEmail(Context mContext, String mkey) {
		// A new wrapper is created per call; each missing preference key yields an empty string,
		// so the text still builds with blank names.
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("您好! ")
				.append("\n\n")
				.append(eallSharePreferenceWrap.getString(
						"compay_name", "")).append(" ")
				.append(eallSharePreferenceWrap.getString("user_name", ""))
				.append(" 为您推荐好房源：").append("\n\n").append(getDistrict())
				.append('\n').append(getCommunity()).append('\n');
		sBuffer.append(description).append('\n');

		RentPriceEntity rentPriceEntity = getRent_price();
		SalePriceEntity salePriceEntity = getSell_price();
		// Rent and sale are independent checks, so a listing with both gets two price lines and
		// one with neither gets none.
		if (rentPriceEntity != null) {
			sBuffer.append(rentPriceEntity.getCost())
					.append(rentPriceEntity.getUnit())
					.append('\n');
		}

		if (salePriceEntity != null) {
			sBuffer.append(salePriceEntity.getAmount())
					.append(mContext.getString(R.string.calculator_unit))
					.append('\n');
		}

		// Rooms and halls share one line; for room 3 and hall 2 it reads 3, the room string, 2,
		// the hall string.
		sBuffer.append(getRoom()).append(mContext.getString(R.string.room))
				.append(getHall()).append(mContext.getString(R.string.hall))
				.append('\n');
		sBuffer.append(getArea())
				.append(mContext.getString(R.string.calculator_meters))
				.append('\n');

		// New and urgent tags, each followed by a space, go on the same line before the sale or
		// rent label.
		if (isNew_()) {
			sBuffer.append(mContext.getString(R.string.news)).append(' ');
		}

		if (isUrgent()) {
			sBuffer.append(mContext.getString(R.string.urgent)).append(' ');
		}

		sBuffer.append(ResourceUtil.formatSaleRent(mContext, getRental_state()))
				.append('\n');

		sBuffer.append(getTowards()).append('\n');

		// Shows floor over total floors; floor 5 of 18 gives 5, the floor string, a slash, 18 and
		// the floor string again.
		sBuffer.append(getFloor())
				.append(mContext.getString(R.string.floor)).append("/")
				.append(getFloor_number())
				.append(mContext.getString(R.string.floor))
				.append('\n');

		sBuffer.append(getBuilt_year()).append(mContext.getString(R.string.year))
				.append('\n');
		
		// Only the address is skipped when null; the other fields are appended unconditionally.
		if(getAddress()!=null){
			sBuffer.append(getAddress()).append('\n');
		}
		
		// The link is derived from mkey by StringUtils.getShareUrl, followed by the tip resource
		// and a signature of user name, company name and phone.
		sBuffer.append(StringUtils.getShareUrl(mkey));
		sBuffer.append("\n\n");
		sBuffer.append(mContext.getString(R.string.share_email_tip));
		sBuffer.append("\n\n");
		sBuffer.append(eallSharePreferenceWrap.getString("user_name",""))
		.append("\n").append(eallSharePreferenceWrap.getString(
				"compay_name", "")).append("\n").append(eallSharePreferenceWrap.getString(
						"user_phone", ""));
		return sBuffer.toString();
	}

	/**
	 * Builds the email subject from the user name, a fixed recommendation phrase, the community
	 * and the room count with the room_ resource. Prices follow with no separator between rent and
	 * sale.
	 */
	@Override
	public String createEmailTilte(Context mContext, String title) {
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(eallSharePreferenceWrap.getString("user_name", ""))
				.append("为您推荐精品好房源：").append(getCommunity())
				.append(' ')
				.append(getRoom()).append(mContext.getString(R.string.room_));
		
		RentPriceEntity rentPriceEntity = getRent_price();
		SalePriceEntity salePriceEntity = getSell_price();
		if (rentPriceEntity != null) {
			sBuffer.append(rentPriceEntity.getCost())
					.append(rentPriceEntity.getUnit());
		}

		if (salePriceEntity != null) {
			sBuffer.append(salePriceEntity.getAmount())
					.append(mContext.getString(R.string.calculator_unit));
		}
		
		return sBuffer.toString();
	}

	/**
	 * Builds a single Weibo line joined by full-width commas: district and community, prices,
	 * rooms and halls, area and orientation, optional tags, a full stop, then user name and phone.
	 * The text contains no share link.
	 */
	@Override
	public String createWeiBo(Context mContext, String mkey) {
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("分享好房子：").append(getDistrict()).append(getCommunity())
				.append('，');

		RentPriceEntity rentPriceEntity = getRent_price();
		SalePriceEntity salePriceEntity = getSell_price();
		if (rentPriceEntity != null) {
			sbBuffer.append(rentPriceEntity.getCost())
					.append(rentPriceEntity.getUnit())
					.append('，');

		}

		if (salePriceEntity != null) {
			sbBuffer.append(salePriceEntity.getAmount())
					.append(mContext.getString(R.string.calculator_unit))
					.append('，');
		}
		sbBuffer.append(getRoom()).append(mContext.getString(R.string.room))
				.append(getHall()).append(mContext.getString(R.string.hall))
				.append('，');
		sbBuffer.append(getArea())
				.append(mContext.getString(R.string.calculator_meters))
				.append('，').append(getTowards());
		// The comma is written before each optional tag, so when a tag is absent no extra
		// separator appears.
		if (isNew_()) {
			sbBuffer.append('，');
			sbBuffer.append(mContext.getString(R.string.news));
		}
		if (isUrgent()) {
			sbBuffer.append('，');
			sbBuffer.append(mContext.getString(R.string.urgent));
		}
		sbBuffer.append('。');

		// The signature always ends with a space, even when both preference values are empty.
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		sbBuffer.append(eallSharePreferenceWrap.getString("user_name", ""))
				.append(' ')
				.append(eallSharePreferenceWrap.getString("user_phone", ""))
				.append(' ');

		return sbBuffer.toString();
	}

	/**
	 * Builds a short WeChat description of community, rooms and halls, and area, each ending with
	 * a comma, then any prices. With no price object the text ends on the comma after the area.
	 */
	@Override
	public String createWeiXin(Context mContext, String title) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(getCommunity()).append('，');
		sBuffer.append(getRoom()).append(mContext.getString(R.string.room))
				.append(getHall()).append(mContext.getString(R.string.hall))
				.append('，');
		sBuffer.append(getArea())
				.append(mContext.getString(R.string.calculator_meters))
				.append('，');
		RentPriceEntity rentPriceEntity = getRent_price();
		SalePriceEntity salePriceEntity = getSell_price();
		if (rentPriceEntity != null) {
			sBuffer.append(rentPriceEntity.getCost())
					.append(rentPriceEntity.getUnit());

		}
		if (salePriceEntity != null) {
			sBuffer.append(salePriceEntity.getAmount())
					.append(mContext.getString(R.string.calculator_unit));
		}

		return sBuffer.toString();
	}

	/**
	 * The title comes only from the share_house resource, so every listing gets the same WeChat
	 * title.
	 */
	@Override
	public String createWeiXinTitle(Context mContext, String title) {
		return mContext.getString(R.string.share_house);
	}

	/**
	 * Builds the message text as one comma-joined sentence: greeting with company and user name,
	 * district and community, prices, rooms and halls, area, tags, sale or rent label and
	 * orientation. It ends with a full stop and the link from mkey with no space before it.
	 */
	@Override
	public String createMessage(Context mContext, String mkey) {
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("您好! ")
				.append(eallSharePreferenceWrap.getString(
						"compay_name", "")).append(" ")
				.append(eallSharePreferenceWrap.getString("user_name", ""))
				.append(" 为您推荐：").append(getDistrict()).append(getCommunity())
				.append('，');

		RentPriceEntity rentPriceEntity = getRent_price();
		SalePriceEntity salePriceEntity = getSell_price();
		if (rentPriceEntity != null) {
			sBuffer.append(rentPriceEntity.getCost())
					.append(rentPriceEntity.getUnit())
					.append('，');

		}

		if (salePriceEntity != null) {
			sBuffer.append(salePriceEntity.getAmount())
					.append(mContext.getString(R.string.calculator_unit))
					.append('，');
		}

		sBuffer.append(getRoom()).append(mContext.getString(R.string.room))
				.append(getHall()).append(mContext.getString(R.string.hall))
				.append('，');

		sBuffer.append(getArea())
				.append(mContext.getString(R.string.calculator_meters))
				.append('，');

		if (isNew_()) {
			sBuffer.append(mContext.getString(R.string.news)).append(' ');
		}

		if (isUrgent()) {
			sBuffer.append(mContext.getString(R.string.urgent)).append(' ');
		}

		// Uses the Context-based formatter, unlike getType, which uses formatSalRentString without
		// a Context.
		sBuffer.append(ResourceUtil.formatSaleRent(mContext, getRental_state()))
				.append('，');

		sBuffer.append(getTowards()).append('。');
		sBuffer.append(StringUtils.getShareUrl(mkey));
		return sBuffer.toString();
	}

	/**
	 * Gives the share interface the listing's primary key.
	 */
	@Override
	public String getIds() {
		return id;
	}

	/**
	 * Maps rental_state to a type label through ResourceUtil.formatSalRentString.
	 */
	@Override
	public String getType() {
		return ResourceUtil.formatSalRentString(rental_state);
	}

	/**
	 * Returns the first picture's image, or an empty string when there is none, where
	 * transforHouseEntity uses null for the same case.
	 */
	@Override
	public String getPics() {
		return pictures != null && pictures.size() > 0 ? pictures.get(0)
				.getImage() : "";
	}

	public String getInput_userid() {
		return input_userid;
	}

	public void setInput_userid(String input_userid) {
		this.input_userid = input_userid;
	}

	public KeyAgentEntity getKey_agent() {
		return key_agent;
	}

	public void setKey_agent(KeyAgentEntity key_agent) {
		this.key_agent = key_agent;
	}

	/**
	 * A persisted column even though it is declared apart from the other size fields; ORMLite does
	 * not use declaration position to find it.
	 */
	@DatabaseField
	private String door_width;

	public String getPurpose() {
		return purpose;
	}

	public InputAgentEntity getInput_agent() {
		return input_agent;
	}

	public void setInput_agent(InputAgentEntity input_agent) {
		this.input_agent = input_agent;
	}

	public CloseAgentEntity getClose_agent() {
		return close_agent;
	}

	public void setClose_agent(CloseAgentEntity close_agent) {
		this.close_agent = close_agent;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getDepth() {
		return depth;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public String getDoor_width() {
		return door_width;
	}

	public void setDoor_width(String door_width) {
		this.door_width = door_width;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getUsable_area() {
		return usable_area;
	}

	public void setUsable_area(String usable_area) {
		this.usable_area = usable_area;
	}

	public String getStore_location() {
		return store_location;
	}

	public void setStore_location(String store_location) {
		this.store_location = store_location;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCore_memo() {
		return core_memo;
	}

	public void setCore_memo(String core_memo) {
		this.core_memo = core_memo;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getKey_store() {
		return key_store;
	}

	public void setKey_store(String key_store) {
		this.key_store = key_store;
	}

	public String getEntrust_prop() {
		return entrust_prop;
	}

	public void setEntrust_prop(String entrust_prop) {
		this.entrust_prop = entrust_prop;
	}

	public String getEntrust_num() {
		return entrust_num;
	}

	public void setEntrust_num(String entrust_num) {
		this.entrust_num = entrust_num;
	}

	public String getVisit_cat() {
		return visit_cat;
	}

	public void setVisit_cat(String visit_cat) {
		this.visit_cat = visit_cat;
	}

	public String getSubmit_date() {
		return submit_date;
	}

	public void setSubmit_date(String submit_date) {
		this.submit_date = submit_date;
	}

	public ArrayList<DetailExtraEntity> getFactory_extra() {
		return factory_extra;
	}

	public void setFactory_extra(ArrayList<DetailExtraEntity> factory_extra) {
		this.factory_extra = factory_extra;
	}

	public ArrayList<DetailExtraEntity> getExtra() {
		return extra;
	}

	public void setExtra(ArrayList<DetailExtraEntity> extra) {
		this.extra = extra;
	}

	public String getFitment() {
		return fitment;
	}

	public void setFitment(String fitment) {
		this.fitment = fitment;
	}

	/**
	 * All fields from here on are plain text columns whose getters return the stored value
	 * unchanged, so each may be null.
	 */
	@DatabaseField
	private String purpose;
	@DatabaseField
	private String depth;
	@DatabaseField
	private String length;
	@DatabaseField
	private String width;
	@DatabaseField
	private String height;
	@DatabaseField
	private String usable_area;
	@DatabaseField
	private String store_location;
	@DatabaseField
	private String road;
	@DatabaseField
	private String memo;
	@DatabaseField
	private String core_memo;
	@DatabaseField
	private String source;
	@DatabaseField
	private String key_store;
	@DatabaseField
	private String entrust_prop;
	@DatabaseField
	private String entrust_num;
	@DatabaseField
	private String submit_date;
	@DatabaseField
	private String fitment;
}
