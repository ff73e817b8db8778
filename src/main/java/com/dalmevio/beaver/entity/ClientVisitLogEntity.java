/*
 * Stores one follow-up visit record for a client in an ORMLite table and links it to a
 * ClientEntity row through the client's id column. The visit time is kept as epoch milliseconds,
 * and getVisitLog renders it as a localized date-time string through one shared formatter. As a
 * ClientEntityCreate, it yields its linked client.
 */
package com.dalmevio.beaver.entity;

import com.dalmevio.beaver.vo.ClientEntityCreate;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClientVisitLogEntity extends ClientEntityCreate implements
		Serializable {
	private static final long serialVersionUID = -4834162699939852250L;
	/**
	 * Only the client's id is saved, and because auto-refresh is off, a queried visit holds a
	 * ClientEntity with just id set; other client fields need a separate refresh or lookup.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = false, foreignColumnName = "id", canBeNull = false, foreignAutoRefresh = false)
	private ClientEntity client;
	/**
	 * The database assigns generid when it is null on insert; allowGeneratedIdInsert lets an
	 * insert that already carries a value keep it.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private Integer generid;
	@DatabaseField
	private String visit_content;
	/**
	 * Epoch milliseconds, read by getVisitLog through a Calendar in the default time zone.
	 */
	@DatabaseField
	private long visit_date;
	@DatabaseField
	private String visit_user;
	@DatabaseField
	private String visit_address;

	/**
	 * A single formatter shared by all instances; the 'a' in the pattern is the am/pm marker, and
	 * 'h' is the 12-hour hour without zero padding.
	 */
	private static transient SimpleDateFormat visitlog = new SimpleDateFormat("yyyy年M月d日 ah:mm");
	
	public ClientEntity getClient() {
		return client;
	}

	public void setClient(ClientEntity client) {
		this.client = client;
	}

	public String getVisit_content() {
		return visit_content;
	}

	public void setVisit_content(String visit_content) {
		this.visit_content = visit_content;
	}

	public long getVisit_date() {
		return visit_date;
	}

	/**
	 * Formats visit_date with the shared pattern and then replaces English AM/PM markers with
	 * 上午/下午, so the output matches under both English and Chinese default locales. For example, a
	 * visit at 2:05 in the afternoon ends in 下午2:05.
	 */
	public String getVisitLog() {
		if (visitlog == null) {
			visitlog = new SimpleDateFormat("yyyy年M月d日 ah:mm");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getVisit_date());
		return visitlog.format(calendar.getTime()).replace("AM", "上午").replace("PM", "下午");
	}
	
	public void setVisit_date(long visit_date) {
		this.visit_date = visit_date;
	}

	public String getVisit_user() {
		return visit_user;
	}

	public void setVisit_user(String visit_user) {
		this.visit_user = visit_user;
	}

	public String getVisit_address() {
		return visit_address;
	}

	public void setVisit_address(String visit_address) {
		this.visit_address = visit_address;
	}

	@Override
	public ClientEntity createClientEntity() {
		return client;
	}

}
