package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevio.beaver.R;

/**
 * 发布完成: the publish tasks were sent. Done (or Back) closes the publish screens back to where
 * publishing started; the other button goes on to the publish records.
 */
public class PublishHouseFinishSure extends BaseNormalActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_finish);
		findViewById(R.id.btn_publish_records).setOnClickListener(this);
		findViewById(R.id.btn_publish_done).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		goBack();
		if (v.getId() == R.id.btn_publish_records) {
			Intent intent = new Intent(this, ToolGatherPubishRecordActivity.class);
			intent.putExtra("position", 1);
			startActivity(intent);
		}
	}

	/**
	 * CLEAR_TOP|SINGLE_TOP hands "addBack" to the edit screen's onNewIntent, which closes it; the
	 * site selection and this screen above it go with it.
	 */
	private void goBack() {
		Intent intent = new Intent(this, AddGatherHouseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("addBack", true);
		startActivity(intent);
	}
}
