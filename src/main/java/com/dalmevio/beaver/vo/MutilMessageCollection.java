/*
 * Holds the clients chosen for a multi-recipient message. Its list operations delegate directly to
 * an ArrayList, and getIds joins the clients' ids into one string.
 */
package com.dalmevio.beaver.vo;

import com.dalmevio.beaver.entity.ClientEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class MutilMessageCollection {
	private ArrayList<ClientEntity> mCollection;
	
	public MutilMessageCollection() {
		mCollection = new ArrayList<ClientEntity>();
	}
	
	public void clear(){
		mCollection.clear();
	}

	public boolean contains(ClientEntity entity){
		return mCollection.contains(entity);
	}
	public void add(ClientEntity entity){
		mCollection.add(entity);
	}
	public int size(){
		return mCollection.size();
	}
	public void remove(ClientEntity entity){
		mCollection.remove(entity);
	}


	/**
	 * 返回id字符串，用";"隔开
	 * 
	 * @return
	 */
	public String getIds() {
		Iterator<ClientEntity> iter = mCollection.iterator();
		StringBuffer result = new StringBuffer();
		while (iter.hasNext()) {
			ClientEntity entity = iter.next();
			// Every id is followed by ';'; for example, ids 3 and 7 give "3;7;", and an empty list
			// gives "".
			result.append(entity.getId() + ";");
		}
		return result.toString();
	}

}
