/*
 * Shows a client's requirements (districts, reason, floor and direction, age range and industry)
 * in a layout whose rows are hidden when the matching data is empty. getView inflates the layout
 * and caches the rows and value text views, so it must run before setValue. setValue handles each
 * group on its own and mostly only hides rows or sets text. The age row is the one it can make
 * visible again.
 */
package com.dalmevio.beaver.view;

import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.im.utils.ViewVisibilityTool;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ClientRequirementView extends DetailBase {
	private LinearLayout ll_district;
	private LinearLayout ll_reason;
	private LinearLayout ll_house_info;
	private LinearLayout ll_house_age;
	private LinearLayout ll_house_industry;

	private TextView tv_district;
	private TextView tv_reason;
	private TextView tv_floor;
	private TextView tv_towards;
	private TextView tv_floor_key;
	private TextView tv_towards_key;
	private TextView tv_house_age;
	private TextView tv_house_industry;

	public ClientRequirementView(Activity context) {
		super(context);
	}

	@Override
	public View getView() {
		mView = LayoutInflater.inflate(mContext,
				R.layout.detail_client_requirement_layout);
		ll_district = (LinearLayout) mView.findViewById(R.id.district);
		ll_reason = (LinearLayout) mView.findViewById(R.id.reason);
		ll_house_info = (LinearLayout) mView.findViewById(R.id.house_info);
		ll_house_age = (LinearLayout) mView.findViewById(R.id.house_age);
		ll_house_industry = (LinearLayout) mView
				.findViewById(R.id.house_industry);

		tv_district = (TextView) mView.findViewById(R.id.tv_district_value);
		tv_reason = (TextView) mView.findViewById(R.id.tv_reason_value);
		tv_floor = (TextView) mView.findViewById(R.id.tv_floor_value);
		tv_floor_key = (TextView) mView.findViewById(R.id.tv_floor_key);
		tv_towards = (TextView) mView.findViewById(R.id.tv_towards_value);
		tv_towards_key = (TextView) mView.findViewById(R.id.tv_towards_key);
		tv_house_age = (TextView) mView.findViewById(R.id.tv_age_value);
		tv_house_industry = (TextView) mView
				.findViewById(R.id.tv_industry_value);
		return mView;
	}

	@Override
	public void setValue(Object object) {
		ClientDetail detail = (ClientDetail) object;
		// Districts are joined with a full-width comma: each is prefixed with the separator and
		// substring(1) strips the leading one. For example, ["A", "B"] gives "，A，B" and then
		// "A，B"; this relies on the separator being one character.
		if (detail.getDistricts() == null || detail.getDistricts().size() <= 0) {
			ll_district.setVisibility(View.GONE);
		} else {
			StringBuffer district = new StringBuffer();
			for (String str : detail.getDistricts()) {
				district.append(new StringBuilder().append("，").append(str));
			}
			tv_district.setText(district.toString().substring(1));
		}

		if (detail.getReason() == null || "".equals(detail.getReason())) {
			ll_reason.setVisibility(View.GONE);
		} else {
			tv_reason.setText(detail.getReason());
		}

		// The whole house-info row is hidden only when both floor range and direction are missing.
		// Otherwise each missing half hides just its own value and key pair.
		if ((detail.getFloor_range() == null || detail.getFloor_range().size() == 0)
				&& (detail.getDirection() == null || "".equals(detail
						.getDirection()))) {
			ll_house_info.setVisibility(View.GONE);
		} else {
			if (detail.getFloor_range() == null
					|| detail.getFloor_range().size() <= 0) {
				ViewVisibilityTool.setVisible(View.GONE, tv_floor,
						tv_floor_key);
			} else {
				// Floors are formatted as an integer range with a floor unit suffix.
				tv_floor.setText(StringUtils.formatIntRange(detail.getFloor_range(), "层"));
			}

			if (detail.getDirection() == null
					|| "".equals(detail.getDirection())) {
				ViewVisibilityTool.setVisible(View.GONE, tv_towards,
						tv_towards_key);
			} else {
				tv_towards.setText(detail.getDirection());
			}
		}

		// A non-empty age list of exactly two values shows as a range, e.g. [3, 10] gives "3-10年".
		// Any other length uses only the first value, e.g. [5] gives "5年".
		if (detail.getAge_range() == null) {
			ll_house_age.setVisibility(View.GONE);
		} else {
			if (detail.getAge_range().size() > 0) {
				ll_house_age.setVisibility(View.VISIBLE);
				if (detail.getAge_range().size() == 2) {
					tv_house_age.setText(detail.getAge_range().get(0) + "-"
							+ detail.getAge_range().get(1) + "年");
				} else {
					tv_house_age
							.setText(detail.getAge_range().get(0) + "年");
				}
			} else {
				ll_house_age.setVisibility(View.GONE);
			}
		}

		// An empty industry string counts as missing, but it is not trimmed, so a string of spaces
		// still shows.
		if (detail.getIndustry_classification() == null
				|| "".equals(detail.getIndustry_classification())) {
			ll_house_industry.setVisibility(View.GONE);
		} else {
			tv_house_industry.setText(detail.getIndustry_classification());
		}
	}
}
