package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.entity.PhoneLEntity;
import com.dalmevio.beaver.util.TipTool;

import java.util.ArrayList;

import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;

/**
 * 群发短信：把 "content" 发给选中的客户（"ids"，以 ";" 分隔，"type" 为客户类型）。号码由
 * LoginControl.lookPhone 查得，看不到号码的客户不在收件人中；短信由设备的短信程序发送。
 */
public class MutilMessageActivity extends BaseActivity<LoginControl> {

	private EditText et_content;
	private ListView lv_clients;
	private ArrayList<PhoneLEntity> phones = new ArrayList<PhoneLEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mutil_message);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.newhouse_sms_title);
		et_content = (EditText) findViewById(R.id.mutil_message_content);
		lv_clients = (ListView) findViewById(R.id.mutil_message_list);
		et_content.setText(getIntent().getStringExtra("content"));
		showDialog();
		mControl.lookPhone(getIntent().getStringExtra("ids"), getIntent().getStringExtra("type"));
	}

	@SuppressWarnings("unchecked")
	public void getPhoneBack(Bundle b) {
		phones = (ArrayList<PhoneLEntity>) b.getSerializable("date");
		ArrayList<String> rows = new ArrayList<String>();
		for (PhoneLEntity phone : phones) {
			if (phone.getPhone_numbers() == null || phone.getPhone_numbers().isEmpty()) {
				rows.add(getString(R.string.newhouse_sms_hidden, phone.getName()));
			} else {
				rows.add(phone.getName() + ": " + TextUtils.join(", ", phone.getPhone_numbers()));
			}
		}
		lv_clients.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_top_send, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			send();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 每个客户发到其第一个号码
	 */
	private void send() {
		String content = et_content.getText().toString().trim();
		if ("".equals(content)) {
			TipTool.onCreateToastDialog(this, getString(R.string.newhouse_sms_content_null));
			return;
		}
		ArrayList<String> numbers = new ArrayList<String>();
		for (PhoneLEntity phone : phones) {
			if (phone.getPhone_numbers() != null && !phone.getPhone_numbers().isEmpty()) {
				numbers.add(phone.getPhone_numbers().get(0));
			}
		}
		if (numbers.isEmpty()) {
			TipTool.onCreateToastDialog(this, getString(R.string.newhouse_sms_no_number));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", numbers)));
		intent.putExtra("sms_body", content);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}
}
