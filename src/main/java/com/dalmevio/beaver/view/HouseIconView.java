/*
 * Fills a property-detail header layout with rent and sale prices, price-trend icons, an average
 * sale price and size figures for one HouseDetail. getView must run first: it inflates the layout
 * and binds every widget field, and setValue then reads those fields. setValue picks one layout
 * variant by the purpose string (villa, land, factory, shop, parking space, or anything else).
 * Every variant repeats the same rent and sale price block, then fills the room, area and bottom
 * text slots in its own way. setPriceImage turns the sign of a price difference into one of three
 * trend icons.
 */
package com.dalmevio.beaver.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.RentPriceEntity;
import com.dalmevio.beaver.entity.SalePriceEntity;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.PriceDrawableUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.im.utils.ViewVisibilityTool;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class HouseIconView extends DetailBase {

    /**
     * Order is fixed as {normal, down, up}, because setPriceImage reads index 0 for no change, 1
     * for a fall and 2 for a rise. Reordering swaps the icons shown.
     */
    private static int[] rentImg = {R.drawable.icon_homedetail_renttop_normal,
            R.drawable.icon_homedetail_renttop_down,
            R.drawable.icon_homedetail_renttop_up};
    /**
     * Same {normal, down, up} order as rentImg, used for the sale trend icon.
     */
    private static int[] saleImg = {R.drawable.icon_homedetail_saletop_normal,
            R.drawable.icon_homedetail_saletop_down,
            R.drawable.icon_homedetail_saletop_up};

    /**
     * All widget fields are null until getView binds them. For land, factory and parking purposes
     * the room and area fields show length and width instead of room count and floor area.
     */
    private TextView tv_average, tv_area_top,
            tv_room_top, tv_third_bottom, tv_four_bottom;
    private TextView rentPrice, salePrice, room, area;
    private TextView sale_diff;
    private ImageView iv_renttop, iv_saletop, third_image, four_image;
    private LinearLayout ll_sale;
    private LinearLayout ll_rent;

    public HouseIconView(Activity context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflates a fresh layout on each call and rebinds every field to it. A later setValue
        // therefore writes only to the most recently inflated view.
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.detail_icon_without_center_layout);
        ll_rent = (LinearLayout) mView.findViewById(R.id.ll_rent);
        iv_renttop = (ImageView) mView.findViewById(R.id.iv_renttop);
        iv_saletop = (ImageView) mView.findViewById(R.id.iv_saletop);
        sale_diff = (TextView) mView.findViewById(R.id.tv_salediff);
        ll_sale = (LinearLayout) mView.findViewById(R.id.ll_sale);
        rentPrice = (TextView) mView.findViewById(R.id.tv_rentPrice);
        salePrice = (TextView) mView.findViewById(R.id.tv_salePrice);
        tv_average = (TextView) mView.findViewById(R.id.tv_average);
        tv_area_top = (TextView) mView.findViewById(R.id.tv_area_top);
        tv_room_top = (TextView) mView.findViewById(R.id.tv_room_top);
        third_image = (ImageView) mView.findViewById(R.id.third_image);
        four_image = (ImageView) mView.findViewById(R.id.fourth_image);
        room = (TextView) mView.findViewById(R.id.tv_room);
        area = (TextView) mView.findViewById(R.id.tv_area);
        tv_third_bottom = (TextView) mView.findViewById(R.id.third_bottom);
        tv_four_bottom = (TextView) mView.findViewById(R.id.fourth_bottom);
        return mView;
    }

    /**
     * Only hides or shows widgets; nothing is reset to its layout default first. A row set to GONE
     * here, such as the rent row, stays hidden if setValue is called again on the same view.
     */
    @Override
    public void setValue(Object object) {
        // The cast fails with ClassCastException for anything but a HouseDetail. A null purpose
        // matches no literal, because each comparison is written as "literal".equals(purpose), so
        // it falls through to the final default branch.
        HouseDetail houseDetail = (HouseDetail) object;
        String purpose = houseDetail.getPurpose();
        RentPriceEntity rent = houseDetail.getRent_price();
        SalePriceEntity sale = houseDetail.getSell_price();
        // Runs before any branch, so the sale difference text is made visible for every purpose
        // when the difference is nonzero. When the difference is zero it keeps whatever visibility
        // the layout gives it.
        if (sale != null) {
            if (sale.getDiff() != 0) {
                sale_diff.setVisibility(View.VISIBLE);
            }
        }
        // Villa (别墅) variant: the room slot shows rooms and halls, and the area slot shows floor
        // area.
        if ("别墅".equals(purpose)) {
            if (rent != null) {
                // Trend icon first, then the coloured arrow drawable, then the text "cost+unit".
                // With no rent entity, the whole rent row is collapsed instead.
                setPriceImage(iv_renttop, rent.getDiff(), rentImg);
                PriceDrawableUtil.priceDrawable(rentPrice, rent.getDiff(), Color.BLACK);
                rentPrice.setText(rent.getCost() + rent.getUnit());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
            if (sale != null) {
                setPriceImage(iv_saletop, sale.getDiff(), saleImg);
                PriceDrawableUtil.priceDrawable(sale_diff, salePrice,
                        sale.getDiff(), Color.BLACK);
                salePrice.setText(sale.getAmount()
                        + mContext.getString(R.string.calculator_unit));
                // Uses the server's average price when it is nonzero. Otherwise it derives one as
                // amount × 10000 ÷ area. For example, amount "150" and area "100" give 150 × 10000
                // / 100 = 15000.
                double price = sale.getAverage_price();
                if (price == 0) {
                    try {
                        // Any exception while parsing the amount or area is swallowed. price then
                        // stays 0 and is still shown with the per-square-meter suffix.
                        price = (Double.valueOf(sale.getAmount()) * 10000) / Double.valueOf(houseDetail.getArea());
                    } catch (Exception e) {
                    }
                }
                // The suffix 元/平米 is yuan per square meter.
                tv_average.setText(StringUtils.getDecimalFormat(price) + "元/平米");
            } else {
                ll_sale.setVisibility(View.GONE);
            }
            // Builds "<room><room label><hall><hall label>". For example, room 3 and hall 2 give
            // "3" + the room string + "2" + the hall string.
            room.setText(houseDetail.getRoom()
                    + mContext.getString(R.string.room) + houseDetail.getHall()
                    + mContext.getString(R.string.hall));
            area.setText(houseDetail.getArea()
                    + mContext.getString(R.string.calculator_meters));
            // Visibility depends on usable area being empty. When it is present, the label shows
            // 占地面积 (land footprint) followed by getArea, not the usable area.
            if (IsNullOrEmpty.isEmpty(houseDetail.getUsable_area())) {
                tv_area_top.setVisibility(View.INVISIBLE);
            } else {
                tv_area_top.setText("占地面积" + houseDetail.getArea());
            }
        } else if ("土地".equals(purpose) || "地皮".equals(purpose)) {
            // Land (土地 or 地皮) variant: the room and area slots show length and width next to
            // length and width icons, and the top labels show the land area.
            if (rent != null) {
                setPriceImage(iv_renttop, rent.getDiff(), rentImg);
                PriceDrawableUtil.priceDrawable(rentPrice, rent.getDiff(), Color.BLACK);
                rentPrice.setText(rent.getCost() + rent.getUnit());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
            if (sale != null) {
                setPriceImage(iv_saletop, sale.getDiff(), saleImg);
                PriceDrawableUtil.priceDrawable(sale_diff, salePrice,
                        sale.getDiff(), Color.BLACK);
                salePrice.setText(sale.getAmount()
                        + mContext.getString(R.string.calculator_unit));
                double price = sale.getAverage_price();
                if (price == 0) {
                    try {
                        price = (Double.valueOf(sale.getAmount()) * 10000) / Double.valueOf(houseDetail.getArea());
                    } catch (Exception e) {
                    }
                }
                tv_average.setText(StringUtils.getDecimalFormat(price)
                        + "元/平米");
            } else {
                ll_sale.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the slot's space, so the remaining slots do not shift when length is
            // missing.
            if (IsNullOrEmpty.isEmpty(houseDetail.getLength())) {
                third_image.setVisibility(View.INVISIBLE);
                room.setVisibility(View.INVISIBLE);
            } else {
                room.setText(houseDetail.getLength());
            }
            if (IsNullOrEmpty.isEmpty(houseDetail.getWidth())) {
                four_image.setVisibility(View.INVISIBLE);
                area.setVisibility(View.INVISIBLE);
            } else {
                area.setText(houseDetail.getWidth());
            }
            // Appending "" turns the area into a string for the empty check.
            if (IsNullOrEmpty.isEmpty(houseDetail.getArea() + "")) {
                ViewVisibilityTool.setVisible(View.INVISIBLE, tv_room_top, tv_area_top);
            } else {
                tv_room_top.setText("土地面积");
                tv_area_top.setText(houseDetail.getArea() + "平米");
                // Right-aligning the label and left-aligning the value pulls the "土地面积" / "N平米"
                // pair toward each other.
                tv_room_top.setGravity(Gravity.RIGHT);
                tv_area_top.setGravity(Gravity.LEFT);
            }
            // Replaces the layout's default icons with length and width images, matching the
            // values placed in the room and area slots.
            third_image.setImageResource(R.drawable.long_img);
            four_image.setImageResource(R.drawable.width_img);
        } else if ("厂房".equals(purpose)) {
            // Factory (厂房) variant: length and width slots as for land, plus a height line in the
            // bottom texts.
            if (rent != null) {
                setPriceImage(iv_renttop, rent.getDiff(), rentImg);
                PriceDrawableUtil.priceDrawable(rentPrice, rent.getDiff(), Color.BLACK);
                rentPrice.setText(rent.getCost() + rent.getUnit());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
            if (sale != null) {
                setPriceImage(iv_saletop, sale.getDiff(), saleImg);
                PriceDrawableUtil.priceDrawable(sale_diff, salePrice,
                        sale.getDiff(), Color.BLACK);
                salePrice.setText(sale.getAmount()
                        + mContext.getString(R.string.calculator_unit));
                double price = sale.getAverage_price();
                if (price == 0) {
                    try {
                        price = (Double.valueOf(sale.getAmount()) * 10000) / Double.valueOf(houseDetail.getArea());
                    } catch (Exception e) {
                    }
                }
                tv_average.setText(StringUtils.getDecimalFormat(price) + "元/平米");
            } else {
                ll_sale.setVisibility(View.GONE);
            }
            // GONE here, unlike INVISIBLE in the land and parking variants, collapses both the
            // value and its icon, so the neighbouring slots move.
            if (IsNullOrEmpty.isEmpty(houseDetail.getLength())) {
                ViewVisibilityTool.setVisible(View.GONE, room, third_image);
            } else {
                room.setText(houseDetail.getLength());
            }
            if (IsNullOrEmpty.isEmpty(houseDetail.getWidth())) {
                ViewVisibilityTool.setVisible(View.GONE, area, four_image);
            } else {
                area.setText(houseDetail.getWidth());
            }
            // Alignment is set before the visibility checks, so it applies even when the labels
            // end up hidden.
            tv_room_top.setGravity(Gravity.RIGHT);
            tv_area_top.setGravity(Gravity.LEFT);
            tv_third_bottom.setGravity(Gravity.RIGHT);
            tv_four_bottom.setGravity(Gravity.LEFT);
            if (IsNullOrEmpty.isEmpty(houseDetail.getArea() + "")) {
                ViewVisibilityTool.setVisible(View.INVISIBLE, tv_room_top, tv_area_top);
            } else {
                tv_room_top.setText("厂房面积");
                tv_area_top.setText(houseDetail.getArea() + "平米");
            }
            // With no height, both bottom texts collapse. Otherwise they are shown explicitly as
            // "高" (height) and the raw height value.
            if (IsNullOrEmpty.isEmpty(houseDetail.getHeight())) {
                ViewVisibilityTool.setVisible(View.GONE, tv_third_bottom, tv_four_bottom);
            } else {
                tv_third_bottom.setVisibility(View.VISIBLE);
                tv_four_bottom.setVisibility(View.VISIBLE);
                tv_third_bottom.setText("高");
                tv_four_bottom.setText(houseDetail.getHeight());
            }
            third_image.setImageResource(R.drawable.long_img);
            four_image.setImageResource(R.drawable.width_img);
        } else if ("商铺".equals(purpose)) {
            // Shop (商铺) variant: room and area as for villas, plus usable area, depth and door
            // width.
            if (rent != null) {
                setPriceImage(iv_renttop, rent.getDiff(), rentImg);
                PriceDrawableUtil.priceDrawable(rentPrice, rent.getDiff(), Color.BLACK);
                rentPrice.setText(rent.getCost() + rent.getUnit());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
            if (sale != null) {
                setPriceImage(iv_saletop, sale.getDiff(), saleImg);
                PriceDrawableUtil.priceDrawable(sale_diff, salePrice,
                        sale.getDiff(), Color.BLACK);
                salePrice.setText(sale.getAmount()
                        + mContext.getString(R.string.calculator_unit));
                double price = sale.getAverage_price();
                if (price == 0) {
                    try {
                        price = (Double.valueOf(sale.getAmount()) * 10000) / Double.valueOf(houseDetail.getArea());
                    } catch (Exception e) {
                    }
                }
                tv_average.setText(StringUtils.getDecimalFormat(price) + "元/平米");
            } else {
                ll_sale.setVisibility(View.GONE);
            }
            room.setText(houseDetail.getRoom()
                    + mContext.getString(R.string.room) + houseDetail.getHall()
                    + mContext.getString(R.string.hall));
            area.setText(houseDetail.getArea()
                    + mContext.getString(R.string.calculator_meters));
            // Labels the text 使用面积 (usable area) and shows the usable area value itself.
            if (IsNullOrEmpty.isEmpty(houseDetail.getUsable_area())) {
                tv_area_top.setVisibility(View.INVISIBLE);
            } else {
                tv_area_top.setText("使用面积" + houseDetail.getUsable_area());
            }
            // Depth (纵深) and door width (门宽) each control their own bottom text. Each is shown
            // explicitly when present, because an earlier call could have set it to GONE.
            if (IsNullOrEmpty.isEmpty(houseDetail.getDepth())) {
                tv_third_bottom.setVisibility(View.GONE);
            } else {
                tv_third_bottom.setVisibility(View.VISIBLE);
                tv_third_bottom.setText("纵深" + houseDetail.getDepth());
            }
            if (IsNullOrEmpty.isEmpty(houseDetail.getDoor_width())) {
                tv_four_bottom.setVisibility(View.GONE);
            } else {
                tv_four_bottom.setVisibility(View.VISIBLE);
                tv_four_bottom.setText("门宽" + houseDetail.getDoor_width());
            }
        } else if ("车位".equals(purpose)) {
            // Parking space (车位) variant: the same length and width handling as land, with the
            // plain label 面积 (area).
            if (rent != null) {
                setPriceImage(iv_renttop, rent.getDiff(), rentImg);
                PriceDrawableUtil.priceDrawable(rentPrice, rent.getDiff(), Color.BLACK);
                rentPrice.setText(rent.getCost() + rent.getUnit());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
            if (sale != null) {
                setPriceImage(iv_saletop, sale.getDiff(), saleImg);
                PriceDrawableUtil.priceDrawable(sale_diff, salePrice,
                        sale.getDiff(), Color.BLACK);
                salePrice.setText(sale.getAmount()
                        + mContext.getString(R.string.calculator_unit));
                double price = sale.getAverage_price();
                if (price == 0) {
                    try {
                        price = (Double.valueOf(sale.getAmount()) * 10000) / Double.valueOf(houseDetail.getArea());
                    } catch (Exception e) {
                    }
                }
                tv_average.setText(StringUtils.getDecimalFormat(price) + "元/平米");
            } else {
                ll_sale.setVisibility(View.GONE);
            }
            if (IsNullOrEmpty.isEmpty(houseDetail.getLength())) {
                third_image.setVisibility(View.INVISIBLE);
                room.setVisibility(View.INVISIBLE);
            } else {
                room.setText(houseDetail.getLength());
            }
            if (IsNullOrEmpty.isEmpty(houseDetail.getWidth())) {
                four_image.setVisibility(View.INVISIBLE);
                area.setVisibility(View.INVISIBLE);
            } else {
                area.setText(houseDetail.getWidth());
            }
            tv_room_top.setGravity(Gravity.RIGHT);
            tv_area_top.setGravity(Gravity.LEFT);
            // When the area is empty, both top labels are hidden but keep their space.
            if (IsNullOrEmpty.isEmpty(houseDetail.getArea() + "")) {
                ViewVisibilityTool.setVisible(View.INVISIBLE, tv_room_top, tv_area_top);
            } else {
                tv_room_top.setText("面积");
                tv_area_top.setText(houseDetail.getArea() + "平米");
            }
            third_image.setImageResource(R.drawable.long_img);
            four_image.setImageResource(R.drawable.width_img);
        } else {
            // Default variant for any other or null purpose: identical to the shop variant without
            // the depth and door-width lines.
            if (rent != null) {
                setPriceImage(iv_renttop, rent.getDiff(), rentImg);
                PriceDrawableUtil.priceDrawable(rentPrice, rent.getDiff(), Color.BLACK);
                rentPrice.setText(rent.getCost() + rent.getUnit());
            } else {
                ll_rent.setVisibility(View.GONE);
            }
            if (sale != null) {
                setPriceImage(iv_saletop, sale.getDiff(), saleImg);
                PriceDrawableUtil.priceDrawable(sale_diff, salePrice,
                        sale.getDiff(), Color.BLACK);
                salePrice.setText(sale.getAmount()
                        + mContext.getString(R.string.calculator_unit));
                double price = sale.getAverage_price();
                if (price == 0) {
                    try {
                        price = (Double.valueOf(sale.getAmount()) * 10000) / Double.valueOf(houseDetail.getArea());
                    } catch (Exception e) {
                    }
                }
                tv_average.setText(StringUtils.getDecimalFormat(price) + "元/平米");
            } else {
                ll_sale.setVisibility(View.GONE);
            }
            room.setText(houseDetail.getRoom()
                    + mContext.getString(R.string.room) + houseDetail.getHall()
                    + mContext.getString(R.string.hall));
            area.setText(houseDetail.getArea()
                    + mContext.getString(R.string.calculator_meters));
            if (IsNullOrEmpty.isEmpty(houseDetail.getUsable_area())) {
                tv_area_top.setVisibility(View.INVISIBLE);
            } else {
                tv_area_top.setText("使用面积" + houseDetail.getUsable_area());
            }
        }
    }

    // back holds the images for {unchanged, down, up}
    private void setPriceImage(ImageView iv, double compareNum, int[] back) {
        // The icon is chosen by the sign of compareNum alone. For example, 3.5 selects back[2], -1
        // selects back[1], and exactly 0 selects back[0].
        if (compareNum > 0) {
            iv.setImageResource(back[2]);
        } else if (compareNum < 0) {
            iv.setImageResource(back[1]);
        } else {
            iv.setImageResource(back[0]);
        }

    }
}
