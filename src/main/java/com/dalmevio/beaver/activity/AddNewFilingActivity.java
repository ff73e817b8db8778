package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.FilingControl;
import com.dalmevio.beaver.entity.PhoneValideEntity;
import com.dalmevio.beaver.util.TelephoneNumUtil;
import com.dalmevio.beaver.util.TipTool;

import org.holoeverywhere.widget.EditText;

/**
 * 新增报备：把客户报备到新房项目。项目来自 "project_id"/"project_name"（项目页面打开时），
 * 没有项目时由经纪人填写项目名。
 */
public class AddNewFilingActivity extends BaseActivity<FilingControl> {

	private EditText et_project;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_remarks;
	private String project_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_new_filing);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.newhouse_add_filing);
		et_project = (EditText) findViewById(R.id.filing_project);
		et_name = (EditText) findViewById(R.id.filing_client_name);
		et_phone = (EditText) findViewById(R.id.filing_client_phone);
		et_remarks = (EditText) findViewById(R.id.filing_remarks);
		project_id = getIntent().getStringExtra("project_id");
		String project_name = getIntent().getStringExtra("project_name");
		if (project_name != null && !"".equals(project_name)) {
			et_project.setText(project_name);
			et_project.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_submit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_submit) {
			submit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void submit() {
		String project = et_project.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		if ("".equals(project)) {
			TipTool.onCreateToastDialog(this, getString(R.string.newhouse_project_null));
			return;
		}
		if ("".equals(name)) {
			TipTool.onCreateToastDialog(this, getString(R.string.newhouse_client_null));
			return;
		}
		// 号码有误时 TelephoneNumUtil 已提示原因
		PhoneValideEntity phone = TelephoneNumUtil.isValide(this, et_phone.getText().toString().trim());
		if (!phone.isValide()) {
			return;
		}
		showDialog();
		mControl.submitNewFiling(project_id, project, name, phone.getPhoneResult(),
				et_remarks.getText().toString().trim());
	}

	public void addNewCallBackSuccess() {
		hideDialog();
		TipTool.onCreateToastDialog(this, getString(R.string.newhouse_filed));
		finish();
	}
}
