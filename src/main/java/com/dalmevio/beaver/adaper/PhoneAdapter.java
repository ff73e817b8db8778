/*
 * Binds a list of PhoneLEntity rows to views, each with a name, a status line, a look button and a
 * checkbox, and keeps the checked entities in a MutilPhoneCollection that callers read through
 * getCollection. getView sets each checkbox from that collection. Checkbox changes flow back
 * through onCheckedChanged into the collection, which then reports the new count to the registered
 * listener. Clicks on the look button are passed on to an outer click listener that the caller
 * supplies.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.PhoneLEntity;
import com.dalmevio.beaver.vo.MutilPhoneCollection;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.TextView;

public class PhoneAdapter extends BaseAdapter implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	/**
	 * The list given to the constructor; the row positions stored in view tags index into it.
	 */
	private ArrayList<PhoneLEntity> date;
	private Context mContext;
	private MutilPhoneCollection mCollection;
	private BaseListAdapter.OnAdapterItemCheckedChangeListener listener;
	private View.OnClickListener onClickListener;
	public void setOnAdapterItemCheckedChangeListener(
			BaseListAdapter.OnAdapterItemCheckedChangeListener listener) {
		this.listener = listener;
	}
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public MutilPhoneCollection getCollection(){
		return mCollection;
	}
	public PhoneAdapter(Context context,ArrayList<PhoneLEntity> phoneList) {
		this.mContext = context;
		this.date = phoneList;
		mCollection = new MutilPhoneCollection();
	}
	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.inflate(mContext, R.layout.listitem_phone);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.look = (TextView) convertView.findViewById(R.id.look_phone);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		PhoneLEntity entity = date.get(position);
		
		holder.name.setText(entity.getName());
		//添加点击事件
		holder.look.setOnClickListener(this);
		// The tag carries the row index, so the outer listener can tell which entity's look button
		// was tapped.
		holder.look.setTag(position);
		holder.checkBox.setOnCheckedChangeListener(this);
		// The tag must be updated before setChecked below, because setChecked fires
		// onCheckedChanged, which reads this tag; on a recycled view a stale tag would add or
		// remove the previous row's entity.
		holder.checkBox.setTag(position);
		//判断返回的是否有电话数据
		if(entity.getPhone_numbers()!=null && entity.getPhone_numbers().size()>0){
			//true是说明可选
			holder.checkBox.setEnabled(true);
			//判断checkbox是否选中
			if(mCollection.contains(entity)){
				// Restores the checkbox from the collection; the callback this fires finds the
				// entity already present or absent and changes nothing.
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			//查看电话隐藏
			holder.look.setVisibility(View.GONE);
			//取出第一个电话赋值给status
			holder.status.setText(entity.getPhone_numbers().get(0));
		}else{
			//没有电话数据
			//不可选择
			holder.checkBox.setEnabled(false);
			// Rows without numbers can't be selected; if the entity was still in the collection,
			// the callback this fires removes it.
			holder.checkBox.setChecked(false);
			// The remaining look count picks the status: above zero shows the count and the look
			// button, zero shows the count with the button hidden, and a negative count shows the
			// no-permission text.
			int time = entity.getTimes_remain();
			//time>0有权限
			if(time>0){
				//有权限的话设置查看电话按钮显示
				holder.status.setText(String.format(mContext.getString(R.string.look_phone_num), time));
				holder.look.setVisibility(View.VISIBLE);
				
			}else if(time==0){
				//查看次数用完
				holder.look.setVisibility(View.GONE);
				holder.status.setText(String.format(mContext.getString(R.string.look_phone_num), time));
			}else{
				holder.look.setVisibility(View.GONE);
				holder.status.setText(mContext.getString(R.string.look_phone_nopower));
			}
		}
		
		return convertView;
	}

	private static class ViewHold {
		TextView status, name,look;
		CheckBox checkBox;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until an outer listener has been set.
		if(onClickListener!=null){
			onClickListener.onClick(v);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Row index written into the tag by getView.
		int position = (Integer) buttonView.getTag() ;
		PhoneLEntity entity = date.get(position);
		if (isChecked) {
			// The contains checks turn repeated callbacks with the same state into no-ops, so the
			// listener hears only real count changes; e.g. checking a second row while one entity
			// is selected reports 2.
			if (!mCollection.contains(entity)) {
				mCollection.add(entity);
				if(listener!=null){
					listener.onCheckedLeftChanged(mCollection.size());
				}
			}
		} else {
			if(mCollection.contains(entity)){
				mCollection.remove(entity);
				if(listener!=null){
					listener.onCheckedLeftChanged(mCollection.size());
				}
			}
		}
	}

}
