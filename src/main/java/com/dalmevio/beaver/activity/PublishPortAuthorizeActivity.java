package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.AddPublishPortAdapter;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.entity.SendPortEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Authorizes the agent's account on a publishing site: the site tries the account and password,
 * may ask for the code of a picture, and accepts or refuses. Editing an account brings "webName",
 * "portId", "id", "account" and "password"; without "portId" the site is chosen first from the
 * sites that can be authorized.
 */
public class PublishPortAuthorizeActivity extends BaseActivity<FilingControl> implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String portId, authId;
	private TextView portName, status;
	private EditText account, password, code;
	private View codeRow;
	private ListView portList;
	private AddPublishPortAdapter ports;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_port_authorize);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.transceiver_auth_title);
		portId = getIntent().getStringExtra("portId");
		authId = getIntent().getStringExtra("id");
		portName = (TextView) findViewById(R.id.tv_auth_port);
		status = (TextView) findViewById(R.id.tv_auth_status);
		account = (EditText) findViewById(R.id.et_auth_account);
		password = (EditText) findViewById(R.id.et_auth_password);
		code = (EditText) findViewById(R.id.et_auth_code);
		codeRow = findViewById(R.id.ll_auth_code);
		portList = (ListView) findViewById(R.id.lv_auth_ports);
		account.setText(getIntent().getStringExtra("account"));
		password.setText(getIntent().getStringExtra("password"));
		findViewById(R.id.btn_auth_submit).setOnClickListener(this);
		findViewById(R.id.tv_auth_refresh).setOnClickListener(this);
		findViewById(R.id.iv_auth_code).setOnClickListener(this);
		if (portId == null) {
			portName.setText(R.string.transceiver_auth_choose);
			portName.setOnClickListener(this);
			ports = new AddPublishPortAdapter(this);
			portList.setAdapter(ports);
			portList.setOnItemClickListener(this);
			showDialog();
			mControl.getAvailablePulishPortList();
		} else {
			portName.setText(getIntent().getStringExtra("webName"));
		}
	}

	public void getPortListCallBack() {
		List<SendPortEntity> data = mModel.getList(new ModelMap.GInteger(2));
		ports.getDate().clear();
		ports.getDate().addAll(data);
		ports.notifyDataSetChanged();
		portList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SendPortEntity port = ports.getItem(position);
		if (portId != null && !portId.equals(port.getId())) {
			authId = null;
			codeRow.setVisibility(View.GONE);
		}
		portId = port.getId();
		portName.setText(port.getName());
		portList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_auth_port:
				if (ports.getCount() > 0) {
					portList.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btn_auth_submit:
				submit();
				break;
			default:
				if (authId != null) {
					showDialog();
					mControl.refreshVerificationCode(authId);
				}
				break;
		}
	}

	private void submit() {
		String name = account.getText().toString().trim();
		String pwd = password.getText().toString();
		String typed = code.getText().toString().trim();
		if (portId == null) {
			TipTool.onCreateToastDialog(this, getString(R.string.transceiver_auth_choose));
		} else if (name.length() == 0 || pwd.length() == 0) {
			TipTool.onCreateToastDialog(this, getString(R.string.transceiver_auth_missing));
		} else if (codeRow.getVisibility() == View.VISIBLE && typed.length() == 0) {
			TipTool.onCreateToastDialog(this, getString(R.string.transceiver_auth_code_missing));
		} else {
			status.setText("");
			showDialog();
			mControl.sendPortAuthorize(name, pwd, codeRow.getVisibility() == View.VISIBLE ? typed : null, portId, authId);
		}
	}

	public void authSuccessCallBack() {
		TipTool.onCreateTip(this, getString(R.string.transceiver_auth_ok), TipTool.Status.RIGHT);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The site refused; the authorization it was given stays, so trying again edits it.
	 */
	public void authFailedCallBack() {
		authId = (String) mModel.get("auth_id");
		String desc = (String) mModel.get("status_desc");
		status.setText(desc == null || desc.length() == 0 ? getString(R.string.transceiver_auth_failed) : desc);
		codeRow.setVisibility(View.GONE);
	}

	public void needInputVerificationCode() {
		authId = (String) mModel.get("auth_id");
		status.setText((String) mModel.get("status_desc"));
		code.setText("");
		codeRow.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage((String) mModel.get("image_url"), (ImageView) findViewById(R.id.iv_auth_code));
	}
}
