package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.LoginControl;
import com.dalmevio.beaver.util.TipTool;

/**
 * Change of password from Settings: the current one and the new one twice. Success returns
 * RESULT_OK to Settings.
 */
public class EditorPasActivity extends BaseActivity<LoginControl> implements View.OnClickListener {
	private EditText etOld;
	private EditText etNew;
	private EditText etConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_pas);
		setTitle(R.string.editor_pas_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		etOld = (EditText) findViewById(R.id.editor_pas_old);
		etNew = (EditText) findViewById(R.id.editor_pas_new);
		etConfirm = (EditText) findViewById(R.id.editor_pas_confirm);
		findViewById(R.id.editor_pas_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldPas = etOld.getText().toString();
		String newPas = etNew.getText().toString();
		if (oldPas.length() == 0 || newPas.length() == 0) {
			TipTool.onCreateToastDialog(this, getString(R.string.editor_pas_empty));
		} else if (!newPas.equals(etConfirm.getText().toString())) {
			TipTool.onCreateToastDialog(this, getString(R.string.editor_pas_mismatch));
		} else {
			showDialog();
			mControl.modifityPas(newPas, oldPas);
		}
	}

	public void editSuccess() {
		hideDialog();
		// kept for the QR-code log-in, which confirms with the stored password
		eallSharePreferenceWrap.putString("init_pass", etNew.getText().toString());
		setResult(RESULT_OK);
		finish();
	}

	public void dissmissDigCallBack() {
		hideDialog();
	}
}
