/*
 * Holds one client's full record as fastjson reads it from JSON, and caches it as an ORMLite row.
 * Scalar fields map to columns, and list or agent fields are stored as Java-serialized blobs. The
 * delegate agent is the one relational link: only its generid value is stored as a foreign key, it
 * is reloaded on query, and it is inserted when it has no id yet. Besides plain accessors,
 * getPrice_range rewrites -1.0 entries on read. transforClientEntity and getPhoneEntity build the
 * smaller ClientEntity and PhoneEntity views from this record, handing over the same list objects.
 */
package com.dalmevio.beaver.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String access;
	/**
	 * DataType.SERIALIZABLE makes ORMLite write the whole list as one Java-serialized blob, so
	 * every element type must be Serializable and the column cannot be filtered by element value;
	 * the same applies to each field declared this way below.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<String> age_range;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<Double> area_range;
	@DatabaseField
	private String contract_code;
	/**
	 * 被分配人
	 */
	@JSONField(name = "delegation_agent")
	@DatabaseField(foreign = true, foreignColumnName = "generid", foreignAutoRefresh = true, foreignAutoCreate = true)
	private DelegateAgentEntity delegateAgentEntity;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<String> districts;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<Integer> floor_range;
	/**
	 * Primary key of the cached table, so each client id maps to at most one stored detail row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String input_date;
	@DatabaseField
	private String name;
	/**
	 * The JSON key is "new", which cannot be a Java field name because it is a keyword, so the
	 * field carries a leading underscore and fastjson is given the real key here.
	 */
	@JSONField(name = "new")
	@DatabaseField
	private boolean _new;
	@DatabaseField
	private String note;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<String> phone_numbers;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<Double> price_range;
	@DatabaseField
	private boolean urgent;
	@DatabaseField
	private int rental_state;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<Integer> room_range;
	@DatabaseField
	private String status;
	@DatabaseField
	private String suites;
	@DatabaseField
	private int times_remain;
	@DatabaseField
	private boolean full_paid;
	@DatabaseField
	private boolean marked;
	@DatabaseField
	private boolean recommended;
	@DatabaseField
	private boolean company_has_balance;
	@DatabaseField
	private String face;
	@DatabaseField
	private boolean input_by_me;
	@DatabaseField
	private boolean own_by_me;
	@DatabaseField
	private boolean enable_anonymous_call;
	/**
	 * Extra detail entries are kept as a serialized list, so changing DetailExtraEntity's
	 * serializable shape can make previously cached rows unreadable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<DetailExtraEntity> extra;

	/**
	 * Unlike the delegate agent, the input and close agents are embedded as serialized blobs
	 * rather than foreign rows, so they need no table of their own and are not shared between
	 * clients.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private InputAgentEntity input_agent;

	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private CloseAgentEntity close_agent;

	@DatabaseField
	private boolean collect;
	@DatabaseField
	private boolean follow;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<DetailExtraEntity> factory_extra;

	@DatabaseField
	private String change_status;
	@DatabaseField
	private String purpose;
	@DatabaseField
	private String reason;
	@DatabaseField
	private String direction;
	@DatabaseField
	private String source;
	@DatabaseField
	private String memo;
	@DatabaseField
	private String core_memo;
	@DatabaseField
	private String industry_classification;
	@DatabaseField
	private String decoration;
	@DatabaseField
	private String fitment;

	private ArrayList<String> recommend_tag;
	private ModifyEntity client_pri;

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public ArrayList<String> getRecommend_tag() {
		return recommend_tag;
	}

	public void setRecommend_tag(ArrayList<String> recommend_tag) {
		this.recommend_tag = recommend_tag;
	}

	public ModifyEntity getClient_pri() {
		return client_pri;
	}

	public void setClient_pri(ModifyEntity client_pri) {
		this.client_pri = client_pri;
	}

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

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	/**
	 * Returns the first character of name with no guard: a null name throws NullPointerException
	 * and an empty one throws StringIndexOutOfBoundsException, unlike ClientEntity.getUrName,
	 * which returns "" in those cases.
	 */
	public String getSurName() {
		return name.substring(0, 1);
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public ArrayList<Double> getArea_range() {
		return area_range;
	}

	public void setArea_range(ArrayList<Double> area_range) {
		this.area_range = area_range;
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

	public void setDelegateAgentEntity(
			DelegateAgentEntity delegateAgentEntity) {
		this.delegateAgentEntity = delegateAgentEntity;
	}

	public ArrayList<String> getDistricts() {
		return districts;
	}

	public void setDistricts(ArrayList<String> districts) {
		this.districts = districts;
	}

	public ArrayList<Integer> getFloor_range() {
		return floor_range;
	}

	public void setFloor_range(ArrayList<Integer> floor_range) {
		this.floor_range = floor_range;
	}

	public boolean isFull_paid() {
		return full_paid;
	}

	public void setFull_paid(boolean full_paid) {
		this.full_paid = full_paid;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean is_new() {
		return _new;
	}

	public void set_new(boolean _new) {
		this._new = _new;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ArrayList<String> getPhone_numbers() {
		return phone_numbers;
	}

	public void setPhone_numbers(ArrayList<String> phone_numbers) {
		this.phone_numbers = phone_numbers;
	}

	/**
	 * Applies two rules to the stored list: a second element of -1.0 hides the whole range by
	 * returning null, and a first element of -1.0 becomes 0.0. For example, [100.0, -1.0] gives
	 * null and [-1.0, 500.0] gives [0.0, 500.0]. Comparing with == unboxes each Double, so a null
	 * element throws NullPointerException.
	 */
	public ArrayList<Double> getPrice_range() {
		if (price_range != null && price_range.size() >= 2)
			if (price_range.get(1) == -1.0) {
				return null;
			}
		// The change is made in place on the stored list rather than on a copy, so the 0.0
		// persists in this object, in any later save, and in any ClientEntity that shares the
		// list.
		if (price_range != null && !price_range.isEmpty() && price_range.get(0) == -1.0) {
			price_range.set(0, 0d);
		}
		return price_range;
	}

	public void setPrice_range(ArrayList<Double> price_range) {
		this.price_range = price_range;
	}

	public int getRental_state() {
		return rental_state;
	}

	public void setRental_state(int rental_state) {
		this.rental_state = rental_state;
	}

	public ArrayList<Integer> getRoom_range() {
		return room_range;
	}

	public void setRoom_range(ArrayList<Integer> room_range) {
		this.room_range = room_range;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuites() {
		return suites;
	}

	public void setSuites(String suites) {
		this.suites = suites;
	}

	public int getTimes_remain() {
		return times_remain;
	}

	public void setTimes_remain(int times_remain) {
		this.times_remain = times_remain;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	/**
	 * Copies a subset of fields into a new ClientEntity; phone numbers, notes, memos, agents other
	 * than the delegate, and the extra lists are not carried over. List fields are passed as the
	 * raw field values, not through getPrice_range, so -1.0 entries arrive unchanged and
	 * ClientEntity's own getters apply their rules later. The delegate agent is copied into
	 * delegation_agent, which ClientEntity stores as a non-null foreign key.
	 */
	public ClientEntity transforClientEntity() {
		ClientEntity entity = new ClientEntity();
		entity.setAccess(access);
		entity.setArea_range(area_range);
		entity.setContract_code(contract_code);
		entity.setDelegation_agent(delegateAgentEntity);
		entity.setDistricts(districts);
		entity.setFloor_range(floor_range);
		entity.setFull_paid(full_paid);
		entity.setId(id);
		entity.setInput_date(input_date);
		entity.setMarked(isMarked());
		entity.setCollect(isCollect());
		entity.setName(name);
		entity.setNew_(_new);
		entity.setPrice_range(price_range);
		entity.setRecommended(isRecommended());
		entity.setRental_state(rental_state);
		entity.setRoom_range(room_range);
		// A non-null change_status overrides status unless it equals the literal compared here.
		// For example, a null change_status or one equal to that literal keeps status, while any
		// other text replaces it.
		if (change_status != null && !change_status.equals("有效")) {
			entity.setStatus(change_status);
		} else {
			entity.setStatus(status);
		}
		entity.setUrgent(urgent);
		return entity;
	}

	/**
	 * Builds a contact view with an empty address and the same name and phone list objects, so
	 * changes made through the PhoneEntity's list, if its setter keeps the reference, also show up
	 * here.
	 */
	public PhoneEntity getPhoneEntity() {
		PhoneEntity entity = new PhoneEntity();
		entity.setAddress("");
		entity.setName(name);
		entity.setPhone_numbers(phone_numbers);
		return entity;
	}

	public ArrayList<DetailExtraEntity> getFactory_extra() {
		return factory_extra;
	}

	public void setFactory_extra(ArrayList<DetailExtraEntity> factory_extra) {
		this.factory_extra = factory_extra;
	}

	public ArrayList<String> getAge_range() {
		return age_range;
	}

	public void setAge_range(ArrayList<String> age_range) {
		this.age_range = age_range;
	}

	public ArrayList<DetailExtraEntity> getExtra() {
		return extra;
	}

	public void setExtra(ArrayList<DetailExtraEntity> extra) {
		this.extra = extra;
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

	public String getChange_status() {
		return change_status;
	}

	public void setChange_status(String change_status) {
		this.change_status = change_status;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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

	public String getIndustry_classification() {
		return industry_classification;
	}

	public void setIndustry_classification(String industry_classification) {
		this.industry_classification = industry_classification;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	public String getFitment() {
		return fitment;
	}

	public void setFitment(String fitment) {
		this.fitment = fitment;
	}
}
