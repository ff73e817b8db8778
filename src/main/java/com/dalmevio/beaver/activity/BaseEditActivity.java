/*
 * Builds an edit form from the "params" ParamsCollections held in the model: getDataBack creates
 * editor views through EditorViewFactory, puts them in the container and shows the add button only
 * while extra groups remain. The add button opens AddThridStepExtraActivity with those groups; a
 * RESULT_OK reply carrying "ids" consumes the matching element and shows the views with those ids.
 * Submitting checks every view with invalide(), then joins the non-null getRealResult pairs into
 * one list for the subclass's submit. Back and home finish directly or show a warning dialog,
 * depending on each view's isChange(). viewsCreate stays null until getDataBack runs, so it must
 * run before any handler that loops over the views.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.ExtraElement;
import com.dalmevio.beaver.entity.ParamsCollections;
import com.dalmevio.beaver.module.EditorViewFactory;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.KeyBoardUtil;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.view.EditorViewInterface;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.holoeverywhere.widget.LinearLayout;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEditActivity extends BaseActivity<SingleControl>
		implements View.OnClickListener, EditorViewInterface.Ibridge, View.OnTouchListener {
	/**
	 * Separates the extra-picker reply from the results that are only forwarded to the editor
	 * views.
	 */
	private static final int REQUEST_CODE = 100;
	private LinearLayout rootView;
	private ArrayList<EditorViewInterface> viewsCreate;
	/**
	 * Groups of extra elements not yet added; an element leaves its group once used, and an
	 * emptied group is dropped, which hides the add button.
	 */
	private ArrayList<ArrayList<ExtraElement>> extra;
	/**
	 * Stays null when no supplement was given or it could not be parsed as JSON.
	 */
	private JSONObject suplement;
	private ScrollView rootScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_editcontainer);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String title = getIntent().getStringExtra("title");
		if (title != null && !title.equals("")) {
			getSupportActionBar().setTitle(title);
		}
		// Views are bound before initData so the subclass hook can already use the container and
		// listeners.
		initView();
		initData();
	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.ll_container);
		rootScrollView = (ScrollView) findViewById(R.id.root_scrollview);
		// Lets onTouch hide the keyboard while the form is scrolled.
		rootScrollView.setOnTouchListener(this);
		findViewById(R.id.iv_add).setOnClickListener(this);
	}

	abstract void initData();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuItemLayout(), menu);
		return super.onCreateOptionsMenu(menu);
	}

	abstract int getMenuItemLayout();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// False from checkedChange brings up the warning; true leaves the screen at once.
			if (!checkedChange()) {
				TipDialog.onWarningDialog(this);
			} else {
				finish();
			}
			result = true;
			break;
		case R.id.menu_submit:
			if (valide()) {
				submit();
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Returns false at the first view that has a non-null result and reports isChange() as false;
	 * views with a null result are skipped, so an empty form returns true.
	 */
	private boolean checkedChange() {
		boolean check = true;
		for (EditorViewInterface view : viewsCreate) {
			NameValuePair[] p = view.getRealResult();
			if (p != null) {
				if (!view.isChange()) {
					check = false;
					break;
				}
			}

		}
		return check;
	}

	private void submit() {
		// The keyboard is hidden before the subclass takes over, for example to show progress.
		KeyBoardUtil.hideKeyboard(this);
		ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
		for (EditorViewInterface view : viewsCreate) {
			NameValuePair[] p = view.getRealResult();
			if (p != null) {
				// Pairs are appended in view order, so the subclass receives fields in form order.
				result.addAll(Arrays.asList(p));
			}
		}
		submit(result);

	}

	/**
	 * 提交数据的方法
	 * @param result
	 */
	abstract void submit(ArrayList<NameValuePair> result);

	/**
	 * Stops at the first view whose invalide() is false; with no views the form counts as valid.
	 */
	private boolean valide() {
		boolean b = true;
		for (EditorViewInterface view : viewsCreate) {
			if (!view.invalide()) {
				b = false;
				break;
			}
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every view sees every result first, whatever the request code, so views that started
		// their own requests can handle them.
		for (EditorViewInterface view : viewsCreate) {
			view.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				// "ids" is the list of field ids the picker chose; other result codes change
				// nothing.
				getExtraBack((ArrayList<String>) data
						.getSerializableExtra("ids"));
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	private void getExtraBack(ArrayList<String> addedInfos) {

		// 把用过的extra移出
		ArrayList<String> rentList = addedInfos;
		// In each group the first element whose field list equals the ids (same elements, same
		// order) is removed. A group left empty is dropped and the scan stops there; for example
		// groups [[A],[B,C]] with A's ids leaves [[B,C]].
		for (ArrayList<ExtraElement> data : extra) {
			int len = data.size();
			for (int i = 0; i < len; i++) {
				ExtraElement ee = data.get(i);
				if (ee.getFields().equals(rentList)) {
					data.remove(i);
					break;
				}
			}
			if (data.size() == 0) {
				extra.remove(data);
				break;
			}

		}

		// The add button is updated before the chosen views are shown.
		checkExtra();
		for (String viewId : rentList) {
			setViewVisiable(viewId, true);
		}

	}

	/**
	 * Only the first view with a matching id changes visibility.
	 */
	private void setViewVisiable(String viewId, boolean visiable) {
		for (EditorViewInterface view : viewsCreate) {
			if (viewId.equals(view.getId())) {
				view.setVisiable(visiable);
				break;
			}
		}
	}

	/**
	 * The supplement and extra groups are stored before the views are built, and CallBack runs
	 * last so subclasses see the filled form.
	 */
	public void getDataBack() {
		ParamsCollections viewParamsCollections = mModel
				.get(new ModelMap.GString("params"));
		setSuplement(viewParamsCollections.getSuplement());
		extra = viewParamsCollections.getExtra();
		viewsCreate = EditorViewFactory.tranformDataToView(this,
				viewParamsCollections.getBase(), this);
		EditorViewFactory.fillRootView(rootView, viewsCreate);
		checkExtra();
		CallBack(viewParamsCollections);
	}

	/**
	 * Empty by default; subclasses override it to act on the loaded collections.
	 */
	protected void CallBack(ParamsCollections viewParamsCollections) {

	}

	/**
	 * A null or unparsable string leaves the previous value in place; the parse error is dropped.
	 */
	private void setSuplement(String _suplement) {
		if (_suplement != null) {
			try {
				suplement = new JSONObject(_suplement);
			} catch (JSONException e) {
			}
		}

	}

	private void checkExtra() {
		if (extra != null && extra.size() > 0) {
			findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_add).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			Intent i = new Intent(BaseEditActivity.this,
					AddThridStepExtraActivity.class);
			// The picker receives the remaining groups under the key "date".
			i.putExtra("date", extra);
			startActivityForResult(i, REQUEST_CODE);
			break;

		default:
			break;
		}

	}

	@Override
	public void setVisiable(String viewId, boolean visiable) {
		setViewVisiable(viewId, visiable);
	}

	@Override
	public void useCurrentValue(String viewId, boolean checked) {
		// Forwarded only to the first view whose id matches.
		for (EditorViewInterface view : viewsCreate) {
			if (viewId.equals(view.getId())) {
				view.useCurrentValue(checked);
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_MOVE hides the keyboard; returning false lets the ScrollView still handle
		// the touch.
		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_MOVE:
			KeyBoardUtil.hideKeyboard(this);
			break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!checkedChange()) {
				// A null message from getWariningMessage means the dialog's default text is used.
				if (getWariningMessage() == null) {
					TipDialog.onWarningDialog(this);
				} else {
					TipDialog.onWarningDialog(BaseEditActivity.this,
							getWariningMessage());
				}

			} else {
				finish();
			}
			return true;
		}
		// Only back is consumed here; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns null here; subclasses override it to give the back-key warning their own text.
	 */
	public String getWariningMessage() {
		return null;
	}

	public JSONObject getSuplement() {
		return suplement;
	}

}
