/*
 * Shows a client's headline figures (price, room count and area) in an inflated layout whose rows
 * are shown or hidden by the client's purpose and rental state. getView must run first, because it
 * inflates the layout and caches each child view that setValue later writes to; calling setValue
 * earlier hits null fields. setValue picks one of five branches by comparing the purpose string
 * against fixed literals. Inside each branch, the rental state chooses between the rent row and
 * the sale row.
 */
package com.dalmevio.beaver.view;

import android.view.View;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.util.StringUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * Header section of a client detail page; which price row remains depends on the rental state.
 */
public class ClientIconView extends DetailBase {
	private LinearLayout ll_rent;
	private TextView tv_area_top;
	private LinearLayout ll_third;
	private ImageView ivSaletop;
	private ImageView ivRenttop;
	private TextView tvRentTextView;
	private TextView tvSaleTextView;
	private TextView tvRoomTextView;
	private TextView tvAreaTextView;
	private LinearLayout ll_sale;
	private LinearLayout ll_fourth;
	/**
	 * Drawable ids for the rent marker in the order normal, down, up; the sale array below follows
	 * the same order.
	 */
	private static int[] rentImg = new int[] {
			R.drawable.icon_homedetail_renttop_normal,
			R.drawable.icon_homedetail_renttop_down,
			R.drawable.icon_homedetail_renttop_up };
	private static int[] saleImg = new int[] {
			R.drawable.icon_homedetail_saletop_normal,
			R.drawable.icon_homedetail_saletop_down,
			R.drawable.icon_homedetail_saletop_up };

	public ClientIconView(Activity context) {
		super(context);
	}

	@Override
	public View getView() {
		// A new layout is inflated on each call, and every cached field is reassigned from it, so
		// the fields point into the view most recently returned.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.detail_client_icon_layout);
		ll_rent = (LinearLayout) mView.findViewById(R.id.ll_rent);
		ll_third = (LinearLayout) mView.findViewById(R.id.ll_third);
		ll_fourth = (LinearLayout) mView.findViewById(R.id.ll_fourth);
		ivRenttop = (ImageView) mView.findViewById(R.id.iv_renttop);
		ivSaletop = (ImageView) mView.findViewById(R.id.iv_saletop);
		ll_sale = (LinearLayout) mView.findViewById(R.id.ll_sale);
		tvRentTextView = (TextView) mView.findViewById(R.id.tv_rentPrice);
		tvSaleTextView = (TextView) mView.findViewById(R.id.tv_salePrice);
		tv_area_top = (TextView) mView.findViewById(R.id.tv_area_top);
		tvRoomTextView = (TextView) mView.findViewById(R.id.tv_room);
		tvAreaTextView = (TextView) mView.findViewById(R.id.tv_area);
		return mView;
	}

	@Override
	public void setValue(Object object) {
		// The cast throws ClassCastException if anything other than a ClientDetail is passed.
		ClientDetail detail = (ClientDetail) object;
		String type = detail.getPurpose();
		// State 1 fills the rent price with the yuan unit and hides the sale row. State 2 fills
		// the sale price with the other price unit and hides the rent row. Any other value fills
		// neither and leaves both rows as they were.
		int rent_sale=detail.getRental_state();
		// Either of these two literals drops the third row and never sets the room text, then
		// shows the top area caption with the field-area label.
		if("土地".equals(type)||"地皮".equals(type)){	
			ll_third.setVisibility(View.GONE);
			if(rent_sale==1){//出租
				tvRentTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit_yuan)));
				ll_sale.setVisibility(View.GONE);
			}
			if(rent_sale==2){//出售
				tvSaleTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit)));
				ll_rent.setVisibility(View.GONE);
			}
			tvAreaTextView.setText(StringUtils.formatDoubleRange(detail.getArea_range(), mContext.getString(R.string.calculator_meters)));
			
			tv_area_top.setVisibility(View.VISIBLE);
			tv_area_top.setText(mContext.getString(R.string.field_area));
		}else if("商铺".equals(type)){
			if(rent_sale==1){//出租
				tvRentTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit_yuan)));
				ll_sale.setVisibility(View.GONE);
			}
			if(rent_sale==2){//出售
				tvSaleTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit)));
				ll_rent.setVisibility(View.GONE);
			}
			tvRoomTextView.setText(StringUtils.formatIntRange(
					detail.getRoom_range(), mContext.getString(R.string.room)));
			tvAreaTextView.setText(StringUtils.formatDoubleRange(
					detail.getArea_range(), mContext.getString(R.string.calculator_meters)));
		}else if("车位".equals(type)){
			ll_third.setVisibility(View.GONE);
			if(rent_sale==1){//出租
				tvRentTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit_yuan)));
				ll_sale.setVisibility(View.GONE);
			}
			if(rent_sale==2){//出售
				tvSaleTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit)));
				ll_rent.setVisibility(View.GONE);
			}
			tvAreaTextView.setText(StringUtils.formatDoubleRange(
					detail.getArea_range(), mContext.getString(R.string.calculator_meters)));
		}else if("厂房".equals(type)){
			ll_third.setVisibility(View.GONE);
			if(rent_sale==1){//出租
				tvRentTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit_yuan)));
				ll_sale.setVisibility(View.GONE);
			}
			if(rent_sale==2){//出售
				tvSaleTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit)));
				ll_rent.setVisibility(View.GONE);
			}
			tvAreaTextView.setText(StringUtils.formatDoubleRange(
					detail.getArea_range(), mContext.getString(R.string.calculator_meters)));
			tv_area_top.setVisibility(View.VISIBLE);
			tv_area_top.setText(mContext.getString(R.string.factory_area));
		}else{
			if(rent_sale==1){//出租
				tvRentTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit_yuan)));
				ll_sale.setVisibility(View.GONE);
			}
			if(rent_sale==2){//出售
				tvSaleTextView.setText(StringUtils.formatDoubleRange(detail.getPrice_range(), mContext.getString(R.string.calculator_unit)));
				ll_rent.setVisibility(View.GONE);
			}
			tvRoomTextView.setText(StringUtils.formatIntRange(
					detail.getRoom_range(), mContext.getString(R.string.room)));
			tvAreaTextView.setText(StringUtils.formatDoubleRange(
					detail.getArea_range(), mContext.getString(R.string.calculator_meters)));
		}
	}
}
