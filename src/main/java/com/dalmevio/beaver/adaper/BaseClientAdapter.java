/*
 * Template for client list rows. getView inflates getItemLayout and fills the shared
 * HolderClientEntity fields in initClientViewHold. It then lets subclasses look up extra views
 * through intOtherItemHolder. On every bind the item is turned into a ClientEntity with
 * createClientEntity, bound by initClientEntity, and then passed to intOtherItemDate for subclass
 * data. Subclasses must supply getNewHolder and intOtherItemDate. The unit strings are read from
 * resources once in the constructor and reused for every row.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.DelegateAgentEntity;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.vo.ClientEntityCreate;
import com.dalmevio.im.utils.EALLParameters;
import com.dalmevio.im.utils.KFStringUtils;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public abstract class BaseClientAdapter<T extends ClientEntityCreate, H extends HolderClientEntity>
        extends BaseListAdapter<T> {

	public BaseClientAdapter(Context context) {
		super(context);
		// Must run here, before any getView call, because initClientEntity appends these strings
		// to the row text.
		initResource(context);
	}

	private void initResource(Context context) {
		this.input = context.getString(R.string.input);
		
		this.room = context.getString(R.string.room);
		this.saleunit = context.getString(R.string.calculator_unit);
		this.rentunit = context.getString(R.string.calculator_unit_yuan_month);
		this.pingmi = context.getString(R.string.calculator_meters);
	}

	@Deprecated
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H hold = null;
		if (convertView == null) {
			// The cast is unchecked, so getNewHolder has to return the holder type that the
			// subclass's own hooks expect.
			hold = (H) getNewHolder();
			convertView = inflater.inflate(getItemLayout(),
			        null);
			initClientViewHold(convertView, hold);
			// Runs after the shared fields are found, so a subclass hook can reach additional
			// views in the same row.
			intOtherItemHolder(hold, convertView, parent);
			convertView.setTag(hold);
		} else {
			hold = (H) convertView.getTag();
		}
		T item = getItem(position);
		// The conversion runs again on every bind. Nothing is cached between calls.
		ClientEntity clientEntity = item.createClientEntity();
		initClientEntity(hold, clientEntity);
		intOtherItemDate(hold, item, position);
		return convertView;
	}

	private String input, room, saleunit, rentunit, pingmi;

	/**
	 * Protected so BaseClientsAdapter can reuse it for each nested client view. Any layout passed
	 * here must contain all of these ids, because initClientEntity uses every field without a null
	 * check.
	 */
	protected void initClientViewHold(View convertView, HolderClientEntity hold) {
		hold._new = (TextView) convertView.findViewById(R.id.tv_new);
		hold.area = (TextView) convertView.findViewById(R.id.tv_area);
		hold.delegation = (TextView) convertView
		        .findViewById(R.id.tv_delegation);
		hold.district = (TextView) convertView.findViewById(R.id.tv_district);
		hold.inputTime = (TextView) convertView.findViewById(R.id.tv_inputtime);
		hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		hold.name = (TextView) convertView.findViewById(R.id.tv_name);
		hold.pbState = (TextView) convertView.findViewById(R.id.tv_pbstate);
		hold.price = (TextView) convertView.findViewById(R.id.tv_price);
		hold.quankuan = (TextView) convertView.findViewById(R.id.tv_quankuan);
		hold.rentState = (TextView) convertView.findViewById(R.id.tv_rentState);
		hold.room = (TextView) convertView.findViewById(R.id.tv_room);
		hold.urgent = (TextView) convertView.findViewById(R.id.tv_urgent);
		hold.urname = (TextView) convertView.findViewById(R.id.tv_surname);
		hold.area = (TextView) convertView
				.findViewById(R.id.tv_area);
	}

	protected void initClientEntity(HolderClientEntity hold,
			ClientEntity clientEntity) {
		// Each field is set or hidden in both branches, so a recycled row never shows data left
		// over from its previous item.
		if (clientEntity.isNew_())
			hold._new.setVisibility(View.VISIBLE);
		else
			hold._new.setVisibility(View.GONE);
		ArrayList<String> districts = clientEntity.getDistricts();
		if (districts != null && districts.size() > 0) {
			hold.district.setVisibility(View.VISIBLE);
			StringBuffer sBuffer = new StringBuffer();
			// Each district is followed by a space, so ["A", "B"] becomes "A B ".
			for (String s : districts) {
				sBuffer.append(s + " ");
			}
			hold.district.setText(sBuffer);
		} else {
			hold.district.setVisibility(View.GONE);
		}
		DelegateAgentEntity dele = clientEntity.getDelegation_agent();
		if (dele != null) {
			hold.delegation.setVisibility(View.VISIBLE);
			hold.delegation.setText(dele.getName() + "-" + dele.getStore());
		} else {
			hold.delegation.setVisibility(View.GONE);
		}
		// A status that is not blank replaces the input date. Otherwise the date is shown followed
		// by the "input" resource string.
		String status = clientEntity.getStatus();
		if (status != null && !status.trim().equals(""))
			hold.inputTime.setText(status);
		else
			hold.inputTime.setText(clientEntity.getInput_date() + input);
		// The icon is always hidden for client rows, whatever the entity holds.
		hold.ivIcon.setVisibility(View.GONE);
		hold.name.setText(KFStringUtils.shortenMessage(clientEntity.getName(),
		        EALLParameters.SHORTEN_CUSTOM_LIST_NAME));
		if (clientEntity.isCollect()) {
			hold.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
			        R.drawable.collection, 0);
		} else {
			hold.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		hold.pbState.setText(ResourceUtil.formatString(inflater.getContext(),
		        clientEntity.getAccess()));
		if (clientEntity.isFull_paid()) {
			hold.quankuan.setVisibility(View.VISIBLE);
		} else {
			hold.quankuan.setVisibility(View.GONE);
		}
		// Rental state 2 hides the label. Any other value shows text from
		// ResourceUtil.formatSaleRent.
		if (clientEntity.getRental_state() == 2)
			hold.rentState.setVisibility(View.GONE);
		else {
			hold.rentState.setVisibility(View.VISIBLE);
			hold.rentState.setText(ResourceUtil.formatSaleRent(
			        inflater.getContext(), clientEntity.getRental_state()));
		}
		ArrayList<Integer> rom = clientEntity.getRoom_range();
		// Room, area and price ranges are shown only when the list has exactly two elements. A
		// null list or any other size hides the view.
		if (rom != null && rom.size() == 2) {
			hold.room.setVisibility(View.VISIBLE);
			hold.room.setText(StringUtils.formatIntRange(rom, room));
		} else {
			hold.room.setVisibility(View.GONE);
		}
		ArrayList<Double> area = clientEntity.getArea_range();
		if (area != null && area.size() == 2) {
			hold.area.setVisibility(View.VISIBLE);
			hold.area.setText(StringUtils.formatDoubleRange(area, pingmi));
		} else {
			hold.area.setVisibility(View.GONE);
		}
		ArrayList<Double> doubles = clientEntity.getPrice_range();
		if (doubles != null && doubles.size() == 2) {
			hold.price.setVisibility(View.VISIBLE);
			// Rental state 1 formats the price with the per-month rent unit. Every other state
			// uses the sale unit.
			if (clientEntity.getRental_state() == 1) {
				hold.price.setText(StringUtils.formatDoubleRange(doubles,
				        rentunit));
			} else {
				hold.price.setText(StringUtils.formatDoubleRange(doubles,
				        saleunit));
			}
		} else
			hold.price.setVisibility(View.GONE);
		if (clientEntity.isUrgent()) {
			hold.urgent.setVisibility(View.VISIBLE);
		} else {
			hold.urgent.setVisibility(View.GONE);
		}
		hold.urname.setText(clientEntity.getUrName());
	}

	/**
	 * This is the default row layout. Package-private so subclasses in this package can return
	 * their own layout, which must still contain the ids used in initClientViewHold.
	 */
	int getItemLayout() {
		return R.layout.listitem_customfilter;
	}

	void intOtherItemHolder(H hold, View convertView, ViewGroup parent) {
		// The three-argument hook forwards to the two-argument one, so a subclass can override
		// whichever form it needs. Both default to doing nothing.
		intOtherItemHolder(hold, convertView);
	}

	void intOtherItemHolder(H hold, View convertView) {
	}

	/**
	 * Called once per newly inflated row. The returned holder is stored as that view's tag.
	 */
	abstract H getNewHolder();

	abstract void intOtherItemDate(H hold, T t, int position);
}
