/*
 * Models a house listing that fastjson reads from JSON and ORMLite stores in a local table keyed
 * by id. @JSONField maps JSON keys such as contract_code or rent_price onto the camelCase fields,
 * and @DatabaseField marks the columns. Prices are kept as serialized blobs and the delegating
 * agent as a foreign row. Identity in equals and hashCode rests on id alone, matching the table
 * key, and createHouseEntity hands back the listing itself.
 */
package com.dalmevio.beaver.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.vo.HouseEntityCreater;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class HouseEntity extends HouseEntityCreater implements Serializable {
	private static final long serialVersionUID = 3085808051548492190L;
	@DatabaseField
	private String status;
	/**
	 * With useGetSet, ORMLite reads this column through getCurrentTimes and fills it through
	 * setCurrentTimes, so each insert or update stores the clock time of that write.
	 */
	@DatabaseField(useGetSet=true)
	private long currentTimes;
	public boolean isRecent() {
		return recent;
	}

	public void setRecent(boolean recent) {
		this.recent = recent;
	}

	public long getRealTime(){
		return currentTimes;
	}

	/**
	 * Ignores the field and returns System.currentTimeMillis(), which stamps every database write;
	 * getRealTime gives the stored value instead.
	 */
	public long getCurrentTimes() {
		
		return System.currentTimeMillis();
	}

	public void setCurrentTimes(long currentTimes) {
		this.currentTimes = currentTimes;
	}

	@DatabaseField(id = true)
	private String id;
	@JSONField(name = "contract_code")
	@DatabaseField()
	private String contractCode;
	@DatabaseField()
	private String title;
	@DatabaseField
	private String cover;
	/**
	 * DataType.SERIALIZABLE stores the price object as Java-serialized bytes in one column, so
	 * RentPriceEntity and SalePriceEntity must stay serializable and compatible with rows already
	 * written.
	 */
	@JSONField(name = "rent_price")
	@DatabaseField(dataType = DataType.SERIALIZABLE, foreign = false, id = false)
	private RentPriceEntity rentPriceEntity;
	@JSONField(name = "sell_price")
	@DatabaseField(dataType = DataType.SERIALIZABLE, foreign = false, id = false)
	private SalePriceEntity sellPriceEntity;
	@DatabaseField
	private double area;
	@DatabaseField
	private int room;
	@DatabaseField
	private int hall;
	@DatabaseField
	private int floor;
	@DatabaseField
	private int floor_number;
	@DatabaseField
	private String district;
	@DatabaseField()
	private String access;
	/**
	 * new is a reserved word in Java, so the field is named new_ and the JSON key is mapped
	 * explicitly.
	 */
	@JSONField(name = "new")
	@DatabaseField()
	private boolean new_;
	@DatabaseField
	private boolean recommended;
	// 收藏
	@JSONField(name = "collect")
	@DatabaseField(columnName = "collect")
	private boolean collected;
	
	@DatabaseField
	private boolean marked;
	@DatabaseField
	private boolean recent;
	@DatabaseField
	private String input_date;
	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * 房源租售状态
	 */
	@JSONField(name = "rental_state")
	@DatabaseField()
	private int rentalState;

	/**
	 * The foreign key points at the agent table's generid column rather than its id. ORMLite
	 * auto-creates the agent on insert and refreshes it on query, and the column is NOT NULL, so a
	 * house needs an agent before it can be saved.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "generid")
	@JSONField(name = "delegation_agent")
	private DelegateAgentEntity delegateAgentEntity;
	
	@DatabaseField
	private boolean urgent;

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contract_code) {
		this.contractCode = contract_code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public RentPriceEntity getRentPriceEntity() {
		return rentPriceEntity;
	}

	public void setRentPriceEntity(RentPriceEntity rentPriceEntity) {
		this.rentPriceEntity = rentPriceEntity;
	}

	public SalePriceEntity getSellPriceEntity() {
		return sellPriceEntity;
	}

	public void setSellPriceEntity(SalePriceEntity sellPriceEntity) {
		this.sellPriceEntity = sellPriceEntity;
	}

	/**
	 * Area is set as a double but read back as the String that StringUtils.getDecimalFormat
	 * builds, so the getter and setter types differ.
	 */
	public String getArea() {
		return StringUtils.getDecimalFormat(area);
	}

	public void setArea(double area) {
		this.area = area;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public boolean isNew_() {
		return new_;
	}

	public void setNew_(boolean new_) {
		this.new_ = new_;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public int getRentalState() {
		return rentalState;
	}

	public void setRentalState(int rentalState) {
		this.rentalState = rentalState;
	}

	public DelegateAgentEntity getDelegateAgentEntity() {
		return delegateAgentEntity;
	}

	public void setDelegateAgentEntity(DelegateAgentEntity delegateAgentEntity) {
		this.delegateAgentEntity = delegateAgentEntity;
	}

	public String getInput_date() {
		return input_date;
	}

	public void setInput_date(String input_date) {
		this.input_date = input_date;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}
	
	@Override
	public int hashCode() {
		// Hashes only id: 31 * 1 + id.hashCode(), or 31 when id is null, consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a HouseEntity even with the
		// same id; two houses whose ids are both null compare equal.
		if (getClass() != obj.getClass())
			return false;
		HouseEntity other = (HouseEntity) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public HouseEntity createHouseEntity() {
		return this;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
