/*
 * Displays the number passed in the "phone" extra under the anonymous-phone title. The action
 * bar's up arrow is its only action and finishes the activity.
 */
package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.BaseControl;

import org.holoeverywhere.widget.TextView;

public class AnonymousCallCheckingActivity extends BaseActivity<BaseControl> {
	private TextView phoneTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anonymouse_call_checking_activity);
		phoneTextView = (TextView) findViewById(R.id.phone);
		phoneTextView.setText((getIntent().getStringExtra("phone")));
		
		getSupportActionBar().setTitle(R.string.your_anonymous_phone);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the screen; other menu items go to the superclass.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
