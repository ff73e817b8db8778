/*
 * Lists authorization ports with a name, an account and a status area whose widget depends on the
 * entity's state string. getView binds the texts and then calls showStatusShift, which hides all
 * three status widgets and shows at most one of them. setChecking only changes the entities'
 * state, so the spinners appear once the list redraws.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.AuthorizePortEntity;

import org.holoeverywhere.widget.TextView;

/**
 * 渠道授权状态的适配器
 * @ClassName AuthorizePortAdapter
 */
public class AuthorizePortAdapter extends BaseListAdapter<AuthorizePortEntity> {

	public AuthorizePortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_publishport, null);

			holder.tv_WebName = (TextView) convertView
			        .findViewById(R.id.tv_webName);
			holder.tv_Account = (TextView) convertView
			        .findViewById(R.id.tv_account);
			holder.iv_PortState = (ImageView) convertView
			        .findViewById(R.id.iv_portStatus);
			holder.tv_StateTip = (TextView) convertView
			        .findViewById(R.id.tv_statusTip);
			holder.progressBar = (ProgressBar) convertView
			        .findViewById(R.id.progressBar);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.tv_WebName.setText(getItem(position).getPort_name());
		holder.tv_Account.setText(getItem(position).getAccount());
		showStatusShift(holder, position);
		return convertView;
	}

	/**
	 * 显示授权状态
	 * @Method showStatusShift
	 * @param holder
	 * @param position
	 */
	private void showStatusShift(ViewHolder holder, int position) {
		String state = getItem(position).getState();
		// All three widgets are hidden first because rows are recycled. Without this, a view
		// reused from a row in state "1" would keep its check mark.
		holder.iv_PortState.setVisibility(View.GONE);
		holder.tv_StateTip.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		// An empty state leaves the status area blank. "checking" shows the progress bar and "1"
		// shows the checked icon. Any other value, including null, shows the entity's description
		// as a tip, or the fixed fallback text when the description is empty.
		if (!"".equals(state)) {
			if ("checking".equals(state)) {
				holder.progressBar.setVisibility(View.VISIBLE);

			} else if ("1".equals(state)) {
				holder.iv_PortState.setImageResource(R.drawable.checked);
				holder.iv_PortState.setVisibility(View.VISIBLE);

			} else {
				// Only an exactly empty description falls back to the fixed text. A null
				// description goes to setText unchanged.
				if (!"".equals(getItem(position).getDesc())) {
					holder.tv_StateTip.setText(getItem(position).getDesc());
					holder.tv_StateTip.setVisibility(View.VISIBLE);

				} else {
					holder.tv_StateTip.setText("未知错误");
					holder.tv_StateTip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 开始授权时颗粒球开始转
	 * @Method setChecking
	 */
	public void setChecking() {
		// Every entity returned by getDate is set to "checking", which showStatusShift turns into
		// a visible progress bar on the next bind. Nothing is redrawn here.
		for (AuthorizePortEntity bean : getDate()) {
			bean.setState("checking");
		}

	}

	class ViewHolder {
		TextView tv_WebName;
		TextView tv_Account;
		TextView tv_StateTip;
		ImageView iv_PortState;
		ProgressBar progressBar;

	}
}
