/*
 * Backs a grid of tool tiles from a caller-supplied GridItem list, which the adapter changes in
 * place. addItem appends an item or, when an equal item already exists, copies only its top text.
 * remove deletes an item. Both redraw afterwards.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.GridItem;

import java.util.List;

public class GvToolsAdapter extends BaseAdapter {
	private List<GridItem> mList;
	private LayoutInflater inflater;

	public GvToolsAdapter(Context ctx, List<GridItem> list) {
		this.mList = list;
		this.inflater = LayoutInflater.from(ctx);
	}
	public void addItem(GridItem item){
		// indexOf relies on GridItem.equals, so "equal" means whatever that method decides; an
		// existing match keeps its other fields.
		if(mList.indexOf(item)==-1){
			mList.add(item);
		}else{//存在Item
			GridItem temp = mList.get(mList.indexOf(item));
			temp.setTopText(item.getTopText());
		}
		
		notifyDataSetChanged();
	}
	
	public void remove(GridItem item) {
		mList.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem item = mList.get(position);
		// A new tile is inflated on every call, so convertView is never reused.
		convertView = inflater.inflate(R.layout.gv_pageitem, null);
		ImageView iView = (ImageView) convertView.findViewById(R.id.tools_img);
		TextView tView = (TextView) convertView.findViewById(R.id.tools_tv);
		TextView topView = (TextView) convertView.findViewById(R.id.tools_top_tv);
		TextView numView = (TextView) convertView.findViewById(R.id.tools_number);
		iView.setImageResource(item.getImageRId());
		tView.setText(item.getTextRId());
		if (item.getTopText() != null) {
			topView.setVisibility(View.VISIBLE);
			topView.setText(item.getTopText());
		} else {
			topView.setVisibility(View.INVISIBLE);
		}
		// A count of 0 or less hides the badge, 1 to 99 shows the number, and above 99 shows "99+"
		// (e.g. 150 → "99+").
		if (item.getNumber() > 0) {
			numView.setVisibility(View.VISIBLE);
			if (item.getNumber() > 99) {
				numView.setText("99+");
			} else {
				numView.setText(item.getNumber() + "");
			}
		} else {
			numView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
