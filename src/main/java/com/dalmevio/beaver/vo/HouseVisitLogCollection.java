/*
 * Wraps a list of house visit log entries and turns it into sharing text. The list methods
 * delegate directly to an ArrayList. getIds and getTimeStamps put ';' after each value, and
 * getImageUrl picks the first non-empty cover. The create* methods build email, WeChat and SMS
 * text from the entries together with the company name, user name and phone read from
 * SharePreferenceWrap.
 */
package com.dalmevio.beaver.vo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.HouseVisitLogEntity;
import com.dalmevio.beaver.entity.RentPriceEntity;
import com.dalmevio.beaver.entity.SalePriceEntity;
import com.dalmevio.beaver.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class HouseVisitLogCollection implements Serializable {

	private static final long serialVersionUID = 286099479041471813L;
	private ArrayList<HouseVisitLogEntity> mCollection;
	
	public HouseVisitLogCollection() {
		mCollection = new ArrayList<HouseVisitLogEntity>();
	}
	
	public void clear(){
		mCollection.clear();
	}
	
	/**
	 * @return the houseEntities
	 */
	public ArrayList<HouseVisitLogEntity> getHouseEntities() {
		// Returns the live backing list, so changes made through it change this collection.
		return mCollection;
	}

	public boolean contains(HouseVisitLogEntity entity){
		return mCollection.contains(entity);
	}
	public void add(HouseVisitLogEntity entity){
		mCollection.add(entity);
	}
	public int size(){
		return mCollection.size();
	}
	public void remove(HouseVisitLogEntity entity){
		mCollection.remove(entity);
	}

	/**
	 * 返回第一幅图片路径
	 * 
	 * @return
	 */
	public String getImageUrl() {
		// Scans in insertion order and stops at the first house whose cover is neither null nor
		// empty; if there is none, including for an empty list, it returns null.
		Iterator<HouseVisitLogEntity> iter = mCollection.iterator();
		String result = null;
		while (iter.hasNext()) {
			HouseEntity entity = iter.next().getHouse();
			if (entity.getCover() != null && !entity.getCover().equals("")) {
				result = entity.getCover();
				break;
			}
		}
		return result;
	}

	public String getIds() {
		Iterator<HouseVisitLogEntity> iter = mCollection.iterator();
		StringBuffer result = new StringBuffer();
		while (iter.hasNext()) {
			HouseEntity entity = iter.next().getHouse();
			// Each id is followed by ';', so houses with ids 5 and 9 give "5;9;", and an empty
			// list gives "".
			result.append(entity.getId() + ";");
		}
		return result.toString();
	}
	
	public String getTimeStamps() {
		Iterator<HouseVisitLogEntity> iter = mCollection.iterator();
		StringBuffer result = new StringBuffer();
		while (iter.hasNext()) {
			// Timestamps are joined the same way, each followed by ';', in the same order as
			// getIds.
			result.append(iter.next().getTimeStamp() + ";");
		}
		return result.toString();
	}

	/**
	 * 创建邮件中使用的看房记录标题。
	 * 
	 * @return
	 */
	public String createEmailTitle() {
		StringBuffer sBuffer = new StringBuffer();
		// The preference key "compay_name" is spelled identically in every method here; the title
		// reads "看房纪录－" plus that name, or nothing after the dash when it is unset.
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		// 主标题
		sBuffer.append("看房纪录－").append(eallSharePreferenceWrap.getString("compay_name", ""));
		return sBuffer.toString();
	}

	/**
	 * 创建邮件中使用的看房记录正文，包含分享链接。
	 * 
	 * @param mContext
	 * @param name
	 * @param mKey
	 * @return
	 */
	public String createEmail(Context mContext,String name,String mKey) {
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formate = new SimpleDateFormat(
				"M月d日：");
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		StringBuffer sBuffer = new StringBuffer();
		// 开始预览内容
		sBuffer.append(name).append("，您好！").append("\n\n").append("这是您在")
				.append(eallSharePreferenceWrap.getString("compay_name", ""))
				.append("公司的看房记录，供参考：\n\n");
		int length = mCollection.size();
		for (int i = 0; i < length; i++) {
			HouseVisitLogEntity item = mCollection.get(i);
			// The timestamp is treated as seconds and multiplied by 1000L so the product stays
			// long for Date; for example, 1500000000 becomes 1500000000000 ms.
			sBuffer.append(formate.format(new Date(item.getTimeStamp() * 1000L)))
					.append("\n");
			HouseEntity entity = item.getHouse();
			sBuffer.append("• ");
			sBuffer.append(entity.getDistrict()).append('，');
			sBuffer.append(
					entity.getRoom() + mContext.getString(R.string.room)
							+ entity.getHall()
							+ mContext.getString(R.string.hall)).append('，');
			RentPriceEntity rentPriceEntity = entity.getRentPriceEntity();
			SalePriceEntity salePriceEntity = entity.getSellPriceEntity();
			// Rent and sale prices are appended independently: a house with both shows both back
			// to back, and one with neither shows no price.
			if (rentPriceEntity != null) {
				sBuffer.append(
						rentPriceEntity.getCost() + rentPriceEntity.getUnit());
			}
			if (salePriceEntity != null) {
				sBuffer.append(salePriceEntity.getAmount()
						+ mContext.getString(R.string.calculator_unit));
			}
			// Each entry ends with its own share link, built from mKey and that house's id.
			sBuffer.append("，").append(StringUtils.getShareSubUrl(mKey, entity.getId()))
					.append("。\n");

		}
		// After the entries comes the link to the full record, then the tip text and a signature
		// of user name, phone and company.
		sBuffer.append("\n").append("完整记录请点击")
				.append(StringUtils.getShareUrl(mKey)).append("。\n\n");
		sBuffer.append(mContext.getString(R.string.share_email_tip));
		sBuffer.append("\n\n")
				.append(eallSharePreferenceWrap.getString("user_name", ""))
				.append(" ")
				.append(eallSharePreferenceWrap.getString("user_phone", ""))
				.append("\n")
				.append(eallSharePreferenceWrap.getString("compay_name", ""));
		return sBuffer.toString();
	}

	/**
	 * 创建微信中使用的看房记录标题。
	 * 
	 * @param mContext
	 * @return
	 */
	public String createWXinTitle(Context mContext) {
		return "看房记录";
	}

	/**
	 * 创建微信中使用的看房记录描述简介。
	 * 
	 * @param mContext
	 * @param name
	 * @return
	 */
	public String createWXin(Context mContext,String name) {
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		String company = eallSharePreferenceWrap.getString("compay_name", "");
		// The text starts with the customer's name; a null name makes the StringBuffer constructor
		// throw.
		StringBuffer sBuffer = new StringBuffer(name);
		sBuffer.append("在").append(company).append("公司的看房记录");
		return sBuffer.toString();
	}
	
	/**
	 * 短信分享
	 * @param mContext
	 * @param name
	 * @param mKey
	 * @return
	 */
	public  String createMessage(Context mContext,String name,String mKey){
		SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
		String company = eallSharePreferenceWrap.getString("compay_name", "");
		String agname = eallSharePreferenceWrap.getString("user_name", "");
		StringBuffer sBuffer = new StringBuffer(name);
		// The SMS form has a single link to the whole record, followed by the company and agent
		// name.
		sBuffer.append("，您好！").append("这是您的看房记录，请点击").append(StringUtils.getShareUrl(mKey))
				.append("。 ").append(company).append(" ")
				.append(agname);
		return sBuffer.toString();
	}
	
}
