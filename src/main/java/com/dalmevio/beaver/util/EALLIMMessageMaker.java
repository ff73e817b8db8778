/*
 * Formats house and client details into one-line Chinese text summaries, joined by ", " and ended
 * with ".", using the unit constants below for prices, rooms, halls and area. Each method reads
 * the entity's getters in a fixed order, and only the client method reads the Context, for its
 * localized words.
 */
package com.dalmevio.beaver.util;

import android.content.Context;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.RentPriceEntity;
import com.dalmevio.beaver.entity.SalePriceEntity;

public class EALLIMMessageMaker {

    public static final String SEPERATOR = ", ";
    public static final String DASH = "-";
    public static final String UNIT = "元";
    public static final String WAN_UNIT = "万元";
    public static final String SQUARE = "平米";
    public static final String ROOM = "室";
    public static final String HALL = "厅";


    public static String MakeUpHouseBodyString(Context context, HouseDetail houseDetail) {
        StringBuffer body = new StringBuffer();
		/* 小区名称 区域  , */
        body.append(houseDetail.getDistrict() + houseDetail.getCommunity() + SEPERATOR);
		/* 单价万元/租金 元 */
        if (houseDetail.getSell_price() != null) {
            // A sale price wins over a rent price. The sale amount is followed by 元 when
            // rental_state is 1 and by 万元 otherwise, while a rent price uses its own unit string.
            // With neither price, the price part is left out.
            body.append(houseDetail.getSell_price().getAmount() + (houseDetail.getRental_state() == 1 ? UNIT : WAN_UNIT) + SEPERATOR);
        } else if (houseDetail.getRent_price() != null) {
            body.append(houseDetail.getRent_price().getCost() + houseDetail.getRent_price().getUnit() + SEPERATOR);
        }
		/* 室 厅 */
        body.append(houseDetail.getRoom() + ROOM + houseDetail.getHall() + HALL + SEPERATOR);
		/* 平米 */
        body.append(houseDetail.getArea() + SQUARE + SEPERATOR);
		/* 朝向 */
        body.append(houseDetail.getTowards() + ".");
        return body.toString();
    }
    public static String MakeUpHouseBodyString(Context context, HouseEntity houseDetail) {
        StringBuffer body = new StringBuffer();
        /* 区域  , */
        body.append(houseDetail.getDistrict() + SEPERATOR);
        /* 单价万元/租金 元 */
        RentPriceEntity rentPrice=houseDetail.getRentPriceEntity();
        SalePriceEntity salePrice=houseDetail.getSellPriceEntity();

        // Unlike the HouseDetail version, both prices can appear here, rent first with 元 and then
        // sale with 万元.
        if(rentPrice!=null){
            body.append(rentPrice.getCost() + UNIT + SEPERATOR);
        }
        if (salePrice != null) {
            body.append(salePrice.getAmount() + WAN_UNIT + SEPERATOR);
        }
        /* 室 厅 */
        body.append(houseDetail.getRoom() + ROOM + houseDetail.getHall() + HALL + SEPERATOR);
        /* 平米 */
        body.append(houseDetail.getArea() + SQUARE + ".");
        return body.toString();
    }

    public static String MakeUpClientBodyString(Context context, ClientDetail clientDetail) {
        StringBuffer body = new StringBuffer();
		/* 用户名称 需求 预算 */
        body.append(clientDetail.getName() + SEPERATOR);
        /* 出售/出租 Clienttypestring*/
        body.append((clientDetail.getRental_state() ==1?context.getString(R.string.rent_word):context.getString(R.string.sale_word ) ));
		/* 区域 */

        int len = clientDetail.getDistricts().size();
        // The room range is written after every district, so two districts with a range of 2 and 3
        // each get their name followed by "2-3室, ". With no districts, the room part is missing.
        for (int i = 0; i < len; i++) {
            body.append(clientDetail.getDistricts().get(i));
        	/* 室 */
            body.append(clientDetail.getRoom_range().get(0) + DASH + clientDetail.getRoom_range().get(1) + ROOM + SEPERATOR);
        }
		/* 面积区间 */
        body.append(clientDetail.getArea_range().get(0) + DASH + clientDetail.getArea_range().get(1) + SQUARE + SEPERATOR);

		/* 预算 */
        body.append(context.getString(R.string.canpay_word));
        // area_range and price_range must each hold at least two values, and room_range must too
        // when there are districts, or get throws IndexOutOfBoundsException. The price unit
        // follows rental_state, as in the house summary.
        body.append(clientDetail.getPrice_range().get(0) + DASH + clientDetail.getPrice_range().get(1) + (clientDetail.getRental_state() ==1? UNIT : WAN_UNIT) + ".");
        return body.toString();
    }
}
