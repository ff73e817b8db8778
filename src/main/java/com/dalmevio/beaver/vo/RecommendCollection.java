/*
 * Holds an ordered list of items that each supply a house, and turns that list into share content
 * for several channels: an email body and subject, a text message, a Weibo post, and WeChat text
 * and title, plus a cover picture, an id list and a listing type. Each text builder walks the list
 * in insertion order and calls createHouseEntity on each item to read its district, rooms, area
 * and prices. The agent's name, company and phone come from SharePreferenceWrap, with an empty
 * string when a key is missing. Items are added or removed through the list methods, and the
 * builders only read the list. The wording and link format depend on whether the list holds one
 * house or several.
 */
package com.dalmevio.beaver.vo;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.IShareDateCreate;
import com.dalmevio.beaver.entity.RentPriceEntity;
import com.dalmevio.beaver.entity.SalePriceEntity;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 这个类是用来分享 推荐好房 添加的。
 */
public class RecommendCollection<T extends HouseEntityCreater> implements Serializable, IShareDateCreate {

    /**
     * Fixed id for Java serialization; serializing also needs every stored element to be
     * Serializable, because ArrayList writes out its elements.
     */
    private static final long serialVersionUID = 286099479041471813L;
    /**
     * Builders call createHouseEntity on every element, so no element may be null.
     */
    private ArrayList<T> mCollection;

    public RecommendCollection() {
        super();

        mCollection = new ArrayList<T>();
    }

    /**
     * Scans in order and returns the first cover that is neither null nor empty, so covers null,
     * "", "a.jpg" give "a.jpg"; an empty list or no usable cover gives null.
     */
    public String getImageUrl() {
        String mUrl = null;
        for (int i = 0, length = mCollection.size(); i < length; i++) {
            HouseEntity mHouseEntity = mCollection.get(i).createHouseEntity();
            if (mHouseEntity.getCover() != null && !mHouseEntity.getCover().equals("")) {
                mUrl = mHouseEntity.getCover();
                break;
            }

        }
        return mUrl;
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        mCollection.clear();
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes also change every text
     * built afterwards.
     */
    public ArrayList<T> getHouseEntities() {
        return mCollection;
    }

    /**
     * 是否含有这个对象
     */
    public boolean contains(T pHouseEntity) {
        // Matching uses the equals of T, which is identity unless T overrides it.
        return mCollection.contains(pHouseEntity);
    }

    /**
     * 添加对象
     */
    public void add(T pHouseEntity) {
        // Duplicates are not rejected; a house added twice appears twice in every share text and
        // in the id list.
        mCollection.add(pHouseEntity);
    }

    public int size() {
        return mCollection.size();
    }

    /**
     * 移除对象
     */
    public void remove(T pHouseEntity) {
        // Removes only the first equal element, so a house added twice needs two calls; an absent
        // element is ignored.
        mCollection.remove(pHouseEntity);
    }

    @Override
    public String getIds() {
        // Each id is followed by ';', so ids 5 and 9 give "5;9;" with a trailing separator, and an
        // empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, length = mCollection.size(); i < length; i++) {
            HouseEntity mHouseEntity = mCollection.get(i).createHouseEntity();
            buffer.append(mHouseEntity.getId() + ";");
        }

        return buffer.toString();
    }

    @Override
    public String createEmail(Context context, String pShareKey) {
        SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append("您好! ").append("\n\n");
        sBuffer.append(eallSharePreferenceWrap.getString("compay_name", "")).append(" ")
                .append(eallSharePreferenceWrap.getString("user_name", "")).append(" 为您推荐");
        final int length = mCollection.size();
        // Zero or one house leaves out the count; three houses give "3套好房源:".
        if (length <= 1) {
            sBuffer.append("好房源:").append("\n\n");
        } else {
            sBuffer.append(mCollection.size()).append("套好房源:").append("\n\n");
        }

        // The break at i >= length ends the loop, so i runs from 0 to length-1.
        for (int i = 0;; i++) {
            if (i >= length) {
                break;
            }

            HouseEntity mHouseEntity = mCollection.get(i).createHouseEntity();

            sBuffer.append(mHouseEntity.getDistrict()).append("\n");
            // Room and hall counts are each followed by a localized unit string, so 3 rooms and 2
            // halls give 3, the room text, 2, the hall text.
            sBuffer.append(new StringBuilder().append(mHouseEntity.getRoom())
                    .append(context.getString(R.string.room))
                    .append(mHouseEntity.getHall())
                    .append(context.getString(R.string.hall)).toString())
                    .append('\n');

            sBuffer.append(mHouseEntity.getArea()).append("平米\n");

            RentPriceEntity rentPriceEntity = mHouseEntity.getRentPriceEntity();
            SalePriceEntity salePriceEntity = mHouseEntity.getSellPriceEntity();
            // When both price entities exist, both are appended with nothing between them; when
            // neither exists, the line before the link stays empty.
            if (rentPriceEntity != null) {
                sBuffer.append(rentPriceEntity.getCost())
                        .append(rentPriceEntity.getUnit());
            }
            if (salePriceEntity != null) {
                sBuffer.append(salePriceEntity.getAmount())
                        .append(context.getString(R.string.calculator_unit));
            }
            // A single house links to the bare share URL; with several, each house links to that
            // URL plus '/' and its id, so id 42 ends in "/42".
            if (length <= 1) {
                sBuffer.append('\n').append(StringUtils.getShareUrl(pShareKey));
            } else {
                sBuffer.append('\n').append(new StringBuilder().append(StringUtils.getShareUrl(pShareKey))
                        .append('/').append(mHouseEntity.getId()).toString());
            }
            sBuffer.append("\n\n");
        }
        // After the tip comes the signature: user name, company name and phone, each on its own
        // line.
        sBuffer.append(context.getString(R.string.share_email_tip));
        sBuffer.append("\n\n");
        sBuffer.append(eallSharePreferenceWrap.getString("user_name", "")).append("\n")
                .append(eallSharePreferenceWrap.getString("compay_name", "")).append("\n")
                .append(eallSharePreferenceWrap.getString("user_phone", ""));

        return sBuffer.toString();
    }

    @Override
    public String createMessage(Context context, String pShareKey) {
        SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
        StringBuffer sBuffer = new StringBuffer();

        sBuffer.append("您好! ").append(eallSharePreferenceWrap.getString("compay_name", ""))
                .append(" ").append(eallSharePreferenceWrap.getString("user_name", ""))
                .append(" 为您推荐：");
        final int length = mCollection.size();
        for (int i = 0;; i++) {

            if (i >= length) {
                break;
            }

            HouseEntity mHouseEntity = mCollection.get(i).createHouseEntity();

            // Unlike the email, message entries leave out halls and area, and each entry ends in
            // '。'.
            sBuffer.append(mHouseEntity.getDistrict()).append("，")
                    .append(new StringBuilder().append(mHouseEntity.getRoom()).append(context.getString(R.string.room)).toString())
                    .append("，");

            RentPriceEntity rentPriceEntity = mHouseEntity.getRentPriceEntity();
            SalePriceEntity salePriceEntity = mHouseEntity.getSellPriceEntity();
            if (rentPriceEntity != null) {
                sBuffer.append(rentPriceEntity.getCost())
                        .append(rentPriceEntity.getUnit());
            }
            if (salePriceEntity != null) {
                sBuffer.append(salePriceEntity.getAmount())
                        .append(context.getString(R.string.calculator_unit));
            }
            sBuffer.append('。');
        }

        // The link follows the last '。' with no space, and it is the only content after the
        // greeting when the list is empty.
        sBuffer.append(StringUtils.getShareUrl(pShareKey));

        return sBuffer.toString();
    }

    @Override
    public String createEmailTilte(Context context, String pShareKey) {
        SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
        StringBuffer sBuffer = null;
        // Only a list of exactly one gets the detailed subject; any other size, including zero,
        // uses the count form, so an empty list gives "为您推荐0套精品好房源".
        if (mCollection.size() == 1) {
            // 如果此时的集合为 1 则推荐单一房源
            HouseEntity mHouseEntity = mCollection.get(0).createHouseEntity();
            sBuffer = new StringBuffer(eallSharePreferenceWrap.getString("user_name", ""));
            // A space separates the title from the room count, and the prices follow the room text
            // directly.
            sBuffer.append("为您推荐精品好房源：").append(mHouseEntity.getTitle())
                    .append(' ').append(new StringBuilder().append(mHouseEntity.getRoom())
                            .append(context.getString(R.string.room_))
                            .toString());

            RentPriceEntity rentPriceEntity = mHouseEntity.getRentPriceEntity();
            SalePriceEntity salePriceEntity = mHouseEntity.getSellPriceEntity();

            if (rentPriceEntity != null) {
                sBuffer.append(rentPriceEntity.getCost())
                        .append(rentPriceEntity.getUnit());
            }

            if (salePriceEntity != null) {
                sBuffer.append(salePriceEntity.getAmount())
                        .append(context.getString(R.string.calculator_unit));
            }

        } else {
            sBuffer = new StringBuffer(eallSharePreferenceWrap.getString("user_name", ""));
            sBuffer.append("为您推荐").append(mCollection.size()).append("套精品好房源");

        }
        return sBuffer.toString();
    }

    @Override
    public String createWeiBo(Context context, String pShareKey) {

        SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
        // The trailing space separates the name from the phone in the closing signature.
        final String name = eallSharePreferenceWrap.getString("user_name", "") + ' ';
        final String phone = eallSharePreferenceWrap.getString("user_phone", "");
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("分享好房子：");
        final int length = mCollection.size();
        for (int i = 0;; i++) {
            if (i >= length) {
                break;
            }

            HouseEntity mHouseEntity = mCollection.get(i).createHouseEntity();

            StringBuffer tempBufferString = new StringBuffer();
            tempBufferString.append(mHouseEntity.getDistrict())
                    .append("，")
                    .append(new StringBuilder().append(mHouseEntity.getRoom())
                            .append(context.getString(R.string.room))
                            .toString())
                    .append("，");

            RentPriceEntity rentPriceEntity = mHouseEntity.getRentPriceEntity();
            SalePriceEntity salePriceEntity = mHouseEntity.getSellPriceEntity();

            if (rentPriceEntity != null) {
                tempBufferString.append(new StringBuilder().append(rentPriceEntity.getCost())
                        .append(rentPriceEntity.getUnit()).toString());
            }

            if (salePriceEntity != null) {
                tempBufferString.append(new StringBuilder().append(salePriceEntity.getAmount())
                        .append(context.getString(R.string.calculator_unit)).toString());
            }
            tempBufferString.append('。');
            // 总长度不超过140
            if ((sBuffer.length() + name.length() + phone.length() + tempBufferString.length()) > 140) {
                // The check counts prefix, name, phone and the new entry in UTF-16 chars. Once an
                // entry would go past 140, that house and every later one are dropped, even a
                // shorter one. Example: a 6-char prefix, a 4-char name, an 11-char phone and a
                // 20-char entry sum to 41, so the entry is added. The final space after the phone
                // is not counted, so the result can be 141 chars.
                break;
            } else {
                sBuffer.append(tempBufferString);
            }
        }
        sBuffer.append(name).append(phone).append(' ');

        return sBuffer.toString();
    }

    @Override
    public String createWeiXin(Context context, String pShareKey) {

        StringBuffer sBuffer = new StringBuffer();

        // One house is written without a trailing separator; several are joined by '；'; an empty
        // list gives an empty string.
        if (mCollection.size() == 1) {
            HouseEntity mHouseEntity = mCollection.get(0).createHouseEntity();
            sBuffer.append(mHouseEntity.getDistrict()).append("，")
                    .append(new StringBuilder().append(mHouseEntity.getRoom())
                            .append(context.getString(R.string.room))
                            .toString())
                    .append("，");
            // The area is followed by a localized meters string, and a full-width comma comes
            // before the price.
            sBuffer.append(new StringBuilder().append(mHouseEntity.getArea())
                    .append(context.getString(R.string.calculator_meters)).toString())
                    .append('，');

            RentPriceEntity rentPriceEntity = mHouseEntity.getRentPriceEntity();
            SalePriceEntity salePriceEntity = mHouseEntity.getSellPriceEntity();

            // 判断是求租还是售卖，给出价格。
            if (rentPriceEntity != null) {
                sBuffer.append(rentPriceEntity.getCost())
                        .append(rentPriceEntity.getUnit());
            }

            if (salePriceEntity != null) {
                sBuffer.append(salePriceEntity.getAmount())
                        .append(context.getString(R.string.calculator_unit));
            }

        } else {
            final int length = mCollection.size();

            for (int i = 0;; i++) {
                if (i >= length) {
                    break;
                }
                HouseEntity mHouseEntity = mCollection.get(i).createHouseEntity();
                sBuffer.append(mHouseEntity.getDistrict()).append("，")
                        .append(new StringBuilder().append(mHouseEntity.getRoom())
                                .append(context.getString(R.string.room))
                                .toString())
                        .append("，");

                sBuffer.append(new StringBuilder().append(mHouseEntity.getArea())
                        .append(context.getString(R.string.calculator_meters)).toString())
                        .append('，');

                RentPriceEntity rentPriceEntity = mHouseEntity.getRentPriceEntity();
                SalePriceEntity salePriceEntity = mHouseEntity.getSellPriceEntity();

                // 判断是求租还是售卖，给出价格。
                if (rentPriceEntity != null) {
                    sBuffer.append(rentPriceEntity.getCost())
                            .append(rentPriceEntity.getUnit());
                }

                if (salePriceEntity != null) {
                    sBuffer.append(salePriceEntity.getAmount())
                            .append(context.getString(R.string.calculator_unit));
                }

                // The separator goes only between entries, so three houses get two '；'.
                if (i != length - 1) {
                    sBuffer.append('；');
                }
            }
        }

        return sBuffer.toString();
    }

    @Override
    public String createWeiXinTitle(Context context, String pShareKey) {
        String title = "";
        // Only a list of exactly one gets the fixed title; any other count, zero included, is
        // passed as the single format argument to share_Wxin_title.
        if (mCollection.size() == 1) {
            title = context.getString(R.string.share_house);
        } else {
            title = String.format(context.getString(R.string.share_Wxin_title), mCollection.size());
        }

        return title;
    }

    @Override
    public String getPics() {
        // Takes the first house's cover even when it is null or empty, unlike getImageUrl, which
        // keeps searching; an empty list gives an empty string.
        String pics = "";
        if (mCollection.size() > 0) {
            HouseEntity mHouseEntity = mCollection.get(0).createHouseEntity();
            pics = mHouseEntity.getCover();
        }
        return pics;
    }

    @Override
    public String getType() {
        // An empty list reports "rent"; otherwise the first house's rental state, converted by
        // ResourceUtil, sets the type for the whole collection.
        String type = "rent";
        if (mCollection.size() > 0) {
            HouseEntity mHouseEntity = mCollection.get(0).createHouseEntity();
            type = ResourceUtil.formatSalRentString(mHouseEntity.getRentalState());
        }
        return type;
    }

}
