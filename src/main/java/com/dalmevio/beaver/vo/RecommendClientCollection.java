/*
 * Collects client-entity creators to recommend and turns them into share texts for email, message,
 * WeiBo and WeiXin through the IShareDateCreate methods. Most text methods read the sender's
 * company name, user name and phone from a fresh SharePreferenceWrap, convert entries with
 * createClientEntity, and add the link from StringUtils.getShareUrl(shareKey). The entry count
 * chooses between singular and plural wording, and getIds and getType also draw on the converted
 * entities.
 */
package com.dalmevio.beaver.vo;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.IShareDateCreate;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐客户集合
 * 
 */
public class RecommendClientCollection<T extends ClientEntityCreate> implements Serializable,IShareDateCreate {
	private static final long serialVersionUID = 286099479041471813L;

	/**
	 * getClientEntities hands out this list directly, so edits made through that reference change
	 * this collection.
	 */
	private ArrayList<T> mCollection = new ArrayList<T>();

	public void clear() {
		mCollection.clear();
	}

	public ArrayList<T> getClientEntities() {
		return mCollection;
	}

	public boolean contains(T param) {
		return mCollection.contains(param);
	}

	/**
	 * 添加
	 * 
	 * @param param
	 */
	public void add(T param) {
		mCollection.add(param);
	}

	public int size() {
		return mCollection.size();
	}

	public void remove(T param) {
		mCollection.remove(param);
	}
	

	/**
	 * id组成
	 * 
	 * @return
	 */
	@Override
	public String getIds() {
		// Each entry's id is followed by a semicolon, so ids 3 and 7 give "3;7;" and an empty
		// collection gives an empty string.
		StringBuffer result = new StringBuffer();
		int length=mCollection.size();
		for (int i = 0; i < length; i++) {
			ClientEntity mClientEntity=mCollection.get(i).createClientEntity();
			result.append(mClientEntity.getId() + ";");
		}
		return result.toString();
	}


	@Override
	public String createEmail(Context mContext, String shareKey) {
		SharePreferenceWrap eallSharePreferenceWrap=new SharePreferenceWrap();
		StringBuffer sBuffer=new StringBuffer();
		ClientEntity mientity;
			
		sBuffer.append("您好! ").append("\n\n");
		sBuffer.append(eallSharePreferenceWrap.getString("compay_name", ""));
		sBuffer.append(" ").append(eallSharePreferenceWrap.getString("user_name", ""));
		sBuffer.append(" 为您推荐");
		int length=mCollection.size();
		// Zero or one entry uses the heading without a count; more entries put the count before
		// the heading.
		if(length<=1){
			sBuffer.append("好房源:").append("\n\n");
		}else{
			sBuffer.append(mCollection.size()).append("套好房源:").append("\n\n");
		}
			for (int i=0;i<length;i++) {
				mientity = mCollection.get(i).createClientEntity();
				// A single entry links to the bare share URL, while several entries each get the
				// URL plus "/" and that entry's id.
				if(length<=1){
					sBuffer.append('\n').append(StringUtils.getShareUrl(shareKey));
				}else{
					sBuffer.append('\n').append(StringUtils.getShareUrl(shareKey)+ '/' + mientity.getId());
				}
					
				sBuffer.append("\n\n");
		}
		// The signature lines follow the tip: user name, company name and phone, each read again
		// from preferences.
		sBuffer.append(mContext.getString(R.string.share_email_tip));
		sBuffer.append("\n\n");	
		sBuffer.append(eallSharePreferenceWrap.getString(
				"user_name", "")).append("\n");

		sBuffer.append(eallSharePreferenceWrap.getString(
				"compay_name", "")).append("\n");

		sBuffer.append(eallSharePreferenceWrap.getString(
				"user_phone", ""));
		return sBuffer.toString();
	}

	@Override
	public String createMessage(Context mContext, String shareKey) {
		SharePreferenceWrap eallSharePreferenceWrap=new SharePreferenceWrap();
		StringBuffer sBuffer=new StringBuffer();
		ClientEntity mientity;
		sBuffer.append("您好! ");
		sBuffer.append(eallSharePreferenceWrap.getString("compay_name", ""));
		sBuffer.append(" ").append(eallSharePreferenceWrap.getString("user_name", ""));
		sBuffer.append(" 为您推荐：");
		int length=mCollection.size();
		for (int i=0;i<length;i++) {
			mientity = mCollection.get(i).createClientEntity();
		}
		// The message ends with the bare share URL only, with no per-entry ids.
		sBuffer.append(StringUtils.getShareUrl(shareKey));
		return sBuffer.toString();
	}

	@Override
	public String createEmailTilte(Context mContext, String shareKey) {
		StringBuffer sBuffer=null;
		SharePreferenceWrap eallSharePreferenceWrap=new SharePreferenceWrap();
		// Exactly one entry gets the title without a count; any other size, including zero, states
		// the count.
		if(mCollection.size()==1){
			ClientEntity mEntity=mCollection.get(0).createClientEntity();
			sBuffer=new StringBuffer(eallSharePreferenceWrap.getString("user_name", ""));
			sBuffer.append("为您推荐精品好房源");
			
		}else{
			sBuffer=new StringBuffer(eallSharePreferenceWrap.getString("user_name", ""));
			sBuffer.append("为您推荐").append(mCollection.size()).append("套精品好房源");
		}
		return sBuffer.toString();
	}

	@Override
	public String createWeiBo(Context mContext, String shareKey) {
		SharePreferenceWrap eallSharePreferenceWrap=new SharePreferenceWrap();
		String name = eallSharePreferenceWrap.getString("user_name", "") + " ";
		String phone = eallSharePreferenceWrap.getString("user_phone", "");
		StringBuffer sBuffer=new StringBuffer();
		ClientEntity mientity;
		sBuffer.append("分享好房子：");
		int length=mCollection.size();
			for (int i=0;i<length;i++) {
				mientity = mCollection.get(i).createClientEntity();
			}
		// The post ends with the user name, a space, the phone and a trailing space.
		sBuffer.append(name).append(phone).append(' ');
		return sBuffer.toString();
	}

	@Override
	public String createWeiXin(Context mContext, String shareKey) {
		StringBuffer sBuffer=new StringBuffer();
		ClientEntity mestate;
		int length;
		if(mCollection.size()==1){
			mestate=mCollection.get(0).createClientEntity();
			
		}else{
			length=mCollection.size();
			for (int i=0;i<length;i++) {
				mestate = mCollection.get(i).createClientEntity();
				
			}
		}
			
		return sBuffer.toString();
	}

	@Override
	public String createWeiXinTitle(Context mContext, String shareKey) {
		String title;
		if (mCollection.size() == 1) {
			title = mContext.getString(R.string.share_house);
		} else {
			// The format string receives the entry count as its argument, for example 3 for three
			// entries.
			title = String.format(
					mContext.getString(R.string.share_Wxin_title),
					mCollection.size());
		}
		return title;
	}

	@Override
	public String getType() {
		// With no entries the type defaults to rent; otherwise only the first entry's rental state
		// decides it, through ResourceUtil.formatSalRentString.
		String type ="rent";
		if(mCollection.size()>0){
			ClientEntity mestate=mCollection.get(0).createClientEntity();
			type =  ResourceUtil.formatSalRentString(mestate.getRental_state());
		}
		return type;
	}

	@Override
	public String getPics() {
		return null;
	}
}
