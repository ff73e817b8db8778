/*
 * Holds the list-level summary of a client that is cached in its own ORMLite table. It keeps a
 * subset of the detail fields plus local flags for collected, recently viewed and visit-logged
 * clients. As a ClientEntityCreate, it returns itself from createClientEntity. Its delegate agent
 * is a required foreign key on generid. Range getters turn -1 entries into null or 0, and equality
 * and hashing use only id, so it behaves as a key in sets and maps by client id.
 */
package com.dalmevio.beaver.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalmevio.beaver.vo.ClientEntityCreate;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientEntity extends ClientEntityCreate implements Serializable {
	private static final long serialVersionUID = -4834162699939852250L;
	@DatabaseField
	private String access;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<Double> area_range;
	@DatabaseField
	private String contract_code;
	/**
	 * 被分配人
	 */
	@DatabaseField(foreign = true, foreignColumnName = "generid", canBeNull = false, foreignAutoRefresh = true, foreignAutoCreate = true)
	private DelegateAgentEntity delegation_agent;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<String> districts;
	@DatabaseField(dataType = DataType.SERIALIZABLE, id = false, foreign = false)
	private ArrayList<Integer> floor_range;

	@DatabaseField
	private boolean full_paid;
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String input_date;
	@DatabaseField
	private String name;
	@JSONField(name = "new")
	@DatabaseField
	private boolean new_;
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
	private boolean marked;
	/**
	 * defaultValue only sets the column default in the generated table; a Java boolean field
	 * already starts false, so the default matters mainly for rows written without this column.
	 */
	@DatabaseField(defaultValue = "false")
	private boolean collect;
	@DatabaseField
	private boolean recommended;
	@DatabaseField(defaultValue = "false")
	private boolean visitlog;
	@DatabaseField(defaultValue = "false")
	private boolean recent;

	public boolean isVisitlog() {
		return visitlog;
	}

	public void setVisitlog(boolean visitlog) {
		this.visitlog = visitlog;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public boolean isRecent() {
		return recent;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

	/**
	 * With useGetSet, ORMLite reads this column through getCurrentTimes and writes it through
	 * setCurrentTimes. Each save therefore stamps the current clock time, whatever the field
	 * holds, and each query puts the stored time back into the field.
	 */
	@DatabaseField(useGetSet = true)
	private long currentTimes;

	/**
	 * Returns the value loaded from the database or set through setCurrentTimes, which is the time
	 * of the last save; getCurrentTimes cannot give this because it always reports now.
	 */
	public long getRealTime() {
		return currentTimes;
	}

	/**
	 * Returns the current clock instead of the field, which is what makes every ORMLite save
	 * record the save time.
	 */
	public long getCurrentTimes() {
		return System.currentTimeMillis();
	}

	public void setCurrentTimes(long currentTimes) {
		this.currentTimes = currentTimes;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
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

	public DelegateAgentEntity getDelegation_agent() {
		return delegation_agent;
	}

	public void setDelegation_agent(DelegateAgentEntity delegation_agent) {
		this.delegation_agent = delegation_agent;
	}

	public ArrayList<String> getDistricts() {
		return districts;
	}

	public void setDistricts(ArrayList<String> districts) {
		this.districts = districts;
	}

	/**
	 * A second element of -1 hides the range by returning null; for example, [3, -1] gives null
	 * while [3, 10] is returned unchanged. Unlike the price range, a first element of -1 is left
	 * as is.
	 */
	public ArrayList<Integer> getFloor_range() {
		if (floor_range != null && floor_range.size() >= 2)
			if (floor_range.get(1) == -1) {
				return null;
			}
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

	/**
	 * Returns "" for a null, empty or all-whitespace name, and otherwise the first character of
	 * the untrimmed name. For example, "  Lee" gives " " because only the blank check trims.
	 */
	public String getUrName() {
		return (name == null || "".equals(name.trim())) ? "" : name.substring(0, 1);
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNew_() {
		return new_;
	}

	public void setNew_(boolean new_) {
		this.new_ = new_;
	}

	/**
	 * Same rules as ClientDetail.getPrice_range: a second element of -1.0 returns null, and a
	 * first element of -1.0 is overwritten with 0.0 in the stored list itself.
	 */
	public ArrayList<Double> getPrice_range() {
		if (price_range != null && price_range.size() >= 2)
			if (price_range.get(1) == -1.0) {
				return null;
			}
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

	/**
	 * A second element of -1 yields null, and any other list, including null or one with fewer
	 * than two elements, is returned as stored.
	 */
	public ArrayList<Integer> getRoom_range() {
		if (room_range != null && room_range.size() >= 2
				&& room_range.get(1) == -1) {
			return null;
		} else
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

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	/**
	 * Hashes id alone to stay consistent with equals; a null id gives 31, and otherwise the result
	 * is 31 plus id.hashCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Two entities are equal when they have the same concrete class and equal ids, or both ids are
	 * null, regardless of every other field; a subclass instance never equals a plain
	 * ClientEntity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ClientEntity other = (ClientEntity) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * The entity is already a client, so it returns itself rather than building a copy; changes to
	 * the result change this object.
	 */
	@Override
	public ClientEntity createClientEntity() {
		return this;
	}
}
