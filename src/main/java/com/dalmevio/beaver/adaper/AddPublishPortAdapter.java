/*
 * Shows each port entity as a list row with its name and an icon that Universal Image Loader loads
 * in the background. Rows are recycled through a ViewHolder kept in the view's tag. One shared set
 * of display options controls every image load.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.SendPortEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.holoeverywhere.widget.TextView;

/**
 * 发布端口列表的适配器
 * @ClassName AddPublishPortAdapter
 */
public class AddPublishPortAdapter extends BaseListAdapter<SendPortEntity> {
	/**
	 * Every row uses this one instance. Images fade in over 200 ms and are cached in memory and on
	 * disk. The same drawable appears while loading, when the URI is empty and when loading fails.
	 */
	private DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
    .displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
    .cacheOnDisc(true).showImageOnLoading(R.drawable.symbol_house_port_58)
    .showImageForEmptyUri(R.drawable.symbol_house_port_58)
    .showImageOnFail(R.drawable.symbol_house_port_58)
    .build();
     
	public AddPublishPortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.publish_house_port_lv_item,
			        null);

			holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_PortName = (TextView) convertView
			        .findViewById(R.id.tv_port_name);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on every call, so new and recycled views go through
		// the same binding path.
		holder = (ViewHolder) convertView.getTag();
		holder.tv_PortName.setText(getItem(position).getName());
		
		// The image request is made on every bind with the current item's icon, so a recycled
		// ImageView is pointed at the new item rather than keeping the old request.
		ImageLoader.getInstance().displayImage(getItem(position).getIcon(), holder.iv_Icon,optionsImage);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_Icon;
		TextView tv_PortName;
		 
	}
}
