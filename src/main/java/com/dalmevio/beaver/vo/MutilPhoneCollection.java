/*
 * Holds an unsynchronized list of PhoneLEntity objects with list-style add, remove and lookup, and
 * joins the first phone number of each entry into one semicolon-terminated string.
 */
package com.dalmevio.beaver.vo;

import com.dalmevio.beaver.entity.PhoneLEntity;

import java.util.ArrayList;

public class MutilPhoneCollection {

	private ArrayList<PhoneLEntity> mCollection = new ArrayList<PhoneLEntity>();

	public void clear() {
		mCollection.clear();
	}

	/**
	 * 添加集合
	 */
	public void addAll(ArrayList<PhoneLEntity> collections) {
		mCollection.addAll(collections);
	}
	public boolean contains(PhoneLEntity param) {
		return mCollection.contains(param);
	}

	/**
	 * 添加
	 * 
	 * @param param
	 */
	public void add(PhoneLEntity param) {
		mCollection.add(param);
	}

	public int size() {
		return mCollection.size();
	}

	public void remove(PhoneLEntity param) {
		mCollection.remove(param);
	}

	/**
	 * 多个电话
	 * 
	 * @return
	 */
	public String getPhones() {
		// Entries whose number list is null or empty are skipped, so two entries with first
		// numbers A and B give "A;B;" and an empty collection gives an empty string.
		StringBuffer result = new StringBuffer();
		for (PhoneLEntity item : mCollection) {
			if (item.getPhone_numbers() != null
					&& item.getPhone_numbers().size() > 0) {
				result.append((String) item.getPhone_numbers().get(0) + ";");
			}
		}
		return result.toString();
	}
}
