/*
 * Asks whether to stop downloading images over the network and applies the answer to the shared
 * ImageLoader: yes denies network downloads and no allows them. With the checkbox ticked, the
 * choice is stored in preferences under "newowork_img", 1 for yes and 2 for no.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;

public class NetWorkImagDialog implements View.OnClickListener {
	private NetWorkImagDialog() {
	}

	/**
	 * Creates a new instance on every call; showDialog sets the fields that onClick uses, so it
	 * must run before any click.
	 */
	public static NetWorkImagDialog getInstance() {
		return new NetWorkImagDialog();
	}

	private static SharePreferenceWrap eallSharePreferenceWrap = new SharePreferenceWrap();
	
	public void showDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View titleview = inflater.inflate(R.layout.alert_title);
		builder.setCustomTitle(titleview);
		View view = inflater.inflate(R.layout.alert_dialog);
		
		view.findViewById(R.id.nopic_yes).setOnClickListener(this);
		view.findViewById(R.id.nopic_no).setOnClickListener(this);
		cbSave = (CheckBox) view.findViewById(R.id.nopic_save);
		
		
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		mContext = context;
	}

	private AlertDialog dialog;
	private CheckBox cbSave;
	private Context mContext;

	@Override
	public void onClick(View v) {
		
		ImageLoader.getInstance().resume();
		switch (v.getId()) {
		case R.id.nopic_yes:
			// Yes always clears the ask flag, while no sets it only when the choice is saved.
			eallSharePreferenceWrap.putBoolean("newowork_img_ask", false);
			if (cbSave.isChecked()) {
				eallSharePreferenceWrap.putInt("newowork_img", 1);
			}
			ImageLoader.getInstance().denyNetworkDownloads(true);
			ImageLoader.getInstance().resume();
			Toast.makeText(mContext, R.string.pic_change_nopic,
					Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			break;
		case R.id.nopic_no:
			
			if (cbSave.isChecked()) {
				eallSharePreferenceWrap.putInt("newowork_img", 2);
				eallSharePreferenceWrap.putBoolean("newowork_img_ask", true);
			} else {
				eallSharePreferenceWrap.putBoolean("newowork_img_ask", false);
			}
			ImageLoader.getInstance().denyNetworkDownloads(false);
			ImageLoader.getInstance().resume();
			dialog.dismiss();
			break;
		}
	}
}
