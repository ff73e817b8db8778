/*
 * Stores contacts and per-user settings through static methods of EALLUserDatabase behind one
 * lazily created instance. Full syncs, from a contact list or a JSON array, replace a company's
 * users for one isFiling value by deleting and re-inserting them. Single-user writes choose
 * between update and insert by checking for an existing row first. The init methods seed fixed
 * pseudo-users, and settings, alerts and lookups pass straight through.
 */
package com.dalmevio.im.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ContactEntity;
import com.dalmevio.beaver.entity.SideBarEntity;
import com.dalmevio.im.ui.entity.EALLChatEntity;
import com.dalmevio.im.ui.entity.MLWUserEntity;
import com.dalmevio.im.ui.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EALLUserHelper {
	private static EALLUserHelper userHelper = null;
	/**
	 * Used only by initAdmin to read a string resource.
	 */
	private Context ctx;

	private EALLUserHelper(Context context) {
		this.ctx = context;
		new EALLUserDatabase(context);
	}

	/**
	 * The first caller's context is kept for the life of the singleton; later contexts are
	 * ignored.
	 */
	public static EALLUserHelper getUserHelper(Context context) {
		if (userHelper == null) {
			userHelper = new EALLUserHelper(context);
		}
		return userHelper;
	}

	/**
	 * The stored users are replaced only when the list is non-empty; an empty list leaves existing
	 * rows alone. The method returns true in every case.
	 */
	public boolean SynContacts(List<ContactEntity> contacts, String companyCode,
			String isFiling) {
		if (contacts.size() > 0) {
			// Clears the company's users for this isFiling value before re-inserting, so contacts
			// missing from the list are dropped.
			EALLUserDatabase.deleteUsers(companyCode, isFiling);
			for (int i = 0, size = contacts.size(); i < size; i++) {
				ContactEntity entity = contacts.get(i);
				String imgPath = entity.getUser_image();
				// When no image is given, the gender value is stored in the image column instead.
				if (imgPath == null) {
					imgPath = entity.getUser_gender();
				}
				EALLUserDatabase.addUser(companyCode, entity.getUser_id(),
						entity.getUser_name(), entity.getDept_name(),
						entity.getUser_tel(), entity.getDept_tel(),
						imgPath, entity.getUser_gender(), isFiling);
			}
		}
		return true;
	}

	public List<SideBarEntity> getSearchContacts(String searchText, String myid,
			String companyCode) {
		return EALLUserDatabase.getSearchContacts(searchText, myid, companyCode);
	}

	/**
	 * Searches with an empty id in place of the caller's own id.
	 */
	public ArrayList<SideBarEntity> getSearchContacts(String searchText, String companyCode) {
		return EALLUserDatabase.getSearchContacts(searchText, "", companyCode);
	}

	/**
	 * 当前公司下有无联系人记录
	 */
	public boolean haveUser(String company) {
		return EALLUserDatabase.haveUser(company);
	}
	
	public void updateUsers(String company, JSONArray jsonArray,
			String isFiling) {
		// The JSON array is re-serialized to text and parsed with fastjson into ContactEntity
		// objects, then handled exactly like SynContacts.
		List<ContactEntity> contactList = JSON.parseArray(
				jsonArray.toString(), ContactEntity.class);
		// An empty array keeps the previously stored users.
		if (contactList.size() > 0) {
			EALLUserDatabase.deleteUsers(company, isFiling);// 清空最新用户记录
			for (int i = 0; i < contactList.size(); i++) {
				ContactEntity contactEntity = contactList.get(i);
				String imagePath = contactEntity.getUser_image();
				if (imagePath == null) {
					imagePath = contactEntity.getUser_gender();
				}
				EALLUserDatabase.addUser(company, contactEntity.getUser_id(),
						contactEntity.getUser_name(), contactEntity.getDept_name(),
						contactEntity.getUser_tel(), contactEntity.getDept_tel(),
						imagePath, contactEntity.getUser_gender(), isFiling);

			}
		}

	}

	/**
	 * Returns true whether the row was inserted or updated.
	 */
	public boolean addUser(String company, String name, String nickname,
			String department, String user_tel, String dep_tel, String img,
			String gender, String isFiling) {
		addOrUpdate(company, name, nickname, department, user_tel, dep_tel,
				img, gender, isFiling);
		return true;
	}

	public List<EALLChatEntity> getEntityWithImage(
			List<EALLChatEntity> list1) {
		return EALLUserDatabase.getEntityWithImage(list1);
	}

	public boolean deleteUser(String name, String isFiling) {
		// Names containing a single quote return false without a query, and only users already
		// stored are deleted.
		return !name.contains("'") && EALLUserDatabase.containsUser(name, isFiling) ? EALLUserDatabase.deleteUser(name, isFiling) : false;
	}

	public boolean containsUser(String name, String isFiling) {
		// Any name with a single quote reports false without a lookup.
		return !name.contains("'") ? EALLUserDatabase.containsUser(name, isFiling) : false;
	}

	public ArrayList<UserEntity> getAllUser(String companyCode, String isFiling) {
		return EALLUserDatabase.getFullDatabase(companyCode, isFiling);
	}

	public UserEntity getUser(String user_id) {
		return EALLUserDatabase.getUser(user_id);
	}

	public void initAdmin(String companyCode, String isFiling) {
		// Seeds a fixed user with id "beaver", a display name from resources and all other fields
		// empty.
		EALLUserDatabase.addUser(companyCode, "beaver", ctx.getString(R.string.init_name), "", "", "", "", "", isFiling);
	}

	public void initCompany(String companyCode, String companyName, String isFiling) {
		// The company code doubles as the user id, so the company appears as a contact named
		// companyName.
		EALLUserDatabase.addUser(companyCode, companyCode, companyName, "", "", "", "", "", isFiling);
	}
	
	public void initCompanyFiling(String companyCode, String companyFiling, String isFiling) {
		// The id gets a suffix, so "C01" becomes "C01_newhouse", keeping it distinct from the
		// initCompany row.
		EALLUserDatabase.addUser(companyCode, companyCode + "_newhouse", companyFiling, "", "", "", "", "", isFiling);
	}

	/**
	 * The existence check uses the user id and isFiling only, so the same id under another company
	 * is updated in place.
	 */
	public void addOrUpdate(String company, String name, String nickname,
			String department, String user_tel, String dep_tel, String img,
			String gender, String isFiling) {
		if (EALLUserDatabase.containsUser(name, isFiling)) {
			EALLUserDatabase.updateUser(company, name, nickname, department,
					user_tel, dep_tel, img, gender, isFiling);
		} else {
			EALLUserDatabase.addUser(company, name, nickname, department,
					user_tel, dep_tel, img, gender, isFiling);
		}
	}

	public void addOrUpdate(String picUrl, String company, String name, String nickname,
			String department, String user_tel, String dep_tel, String img,
			String gender, String isFiling) {
		if (EALLUserDatabase.containsUser(name, isFiling)) {
			EALLUserDatabase.updateUser(company, name, nickname, department,
					user_tel, dep_tel, img, gender, isFiling);
		} else {
			EALLUserDatabase.addUser(company, name, nickname, department,
					user_tel, dep_tel, img, gender, isFiling);
		}
	}

	public String getUserImage(String name) {
		return EALLUserDatabase.getUserImage(name);
	}

	public String getNickname(String name) {
		return EALLUserDatabase.getNickname(name);
	}

	public String getGender(String name) {
		return EALLUserDatabase.getGender(name);
	}
	
	public void initSetting(String company, String user_id){
		EALLUserDatabase.initSetting(company, user_id);
	}
	
	//设置震动
	public void setSettingVibrate(String company, String user_id, int Vibrate){
		EALLUserDatabase.setSettingVibrate(company, user_id, Vibrate);
	}
	//获取震动
	public boolean getVibrate(String company, String user_id){
		return EALLUserDatabase.getVibrate(company, user_id);
	}
	//设置铃声
	public void setSettingRingtone(String company, String user_id, String Ringtone){
		EALLUserDatabase.setSettingRingtone(company, user_id, Ringtone);
	}
	//获得铃声
	public String getRingtone(String company, String user_id){
		return EALLUserDatabase.getRingtone(company, user_id);
	}
	
	//设置铃声名字
	public void setSettingRingtoneName(String company, String user_id, String RingtoneName){
		EALLUserDatabase.setSettingRingtoneName(company, user_id, RingtoneName);
	}
	
	//获得铃声名字
	public String getRingtoneName(String company, String user_id){
		return EALLUserDatabase.getRingtoneName(company, user_id);
	}

	public void updateAlert(String user_id, int alert) {
		EALLUserDatabase.updateAlert(user_id, alert);
	}

	public boolean isAlert(String user_id) {
		int result = EALLUserDatabase.getAlert(user_id);
		// Only a stored value of 1 means alerts are on.
		return result == 1;
	}

	public String getContactNames(String members) {
		String result = EALLUserDatabase.getContactNames(members);
		// A null result becomes "" so callers can use it directly as display text.
		return result == null ? "" : result;
	}

	public boolean isEverLogined(String company, String user_id){
		return EALLUserDatabase.isEverLogined(company, user_id);
	}

	public MLWUserEntity getMLWUser(String user_id, String isFiling) {
		return EALLUserDatabase.getMLWUser(user_id, isFiling);
	}
	
	public void addOrUpdateMLWUser(MLWUserEntity mlwUserEntity){
		EALLUserDatabase.addOrUpdateMLWUser(mlwUserEntity);
	}
	
}
