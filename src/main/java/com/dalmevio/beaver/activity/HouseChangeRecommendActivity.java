/*
 * Shows the stored recommend tags as a checklist and sends the checked set to the server. initView
 * picks the house or client tag object and its sale or rent list, adds one checkbox row per tag,
 * and pre-checks tags named in the intent's "recommendTag" list. It records each row's starting
 * state in originalChoice and its live state in choiceList. isCheckChanged compares the two lists,
 * so back and home can close the page directly or ask first. saveDate joins the checked names with
 * ";" and hands them to mControl. sendHouseRecommendTagCallBack then returns to
 * HomeDetailActivity.
 */
package com.dalmevio.beaver.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.DetailControl;
import com.dalmevio.beaver.util.TipTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改房源或客源推荐标签页面Activity
 */
public class HouseChangeRecommendActivity extends BaseActivity<DetailControl> implements CompoundButton.OnCheckedChangeListener{


	/**
	 * Tag names in display order; index i matches the checkbox tagged i and entry i of choiceList
	 * and originalChoice.
	 */
	private JSONArray recommend_tagJsonArray;
	//未修改前的选择情况
	private ArrayList<Boolean>originalChoice=new ArrayList<Boolean>(); 
	//当前输入源，true选择，
	private ArrayList<Boolean>choiceList=new ArrayList<Boolean>(); 
	private LayoutInflater inflater;

	private LinearLayout.LayoutParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One shared params object is used for every row: full width, height of its content.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
		
		View rootView = inflater.inflate(R.layout.activity_change_recommend, null);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("变更推荐标签");
		
		initView(rootView);
		
		setContentView(rootView);
	}

	/**
	 * 初始化布局
	 */
	private void initView(View rootView) {
		LinearLayout mContainer=(LinearLayout)rootView.findViewById(R.id.house_change_recommend_layout);
		mContainer.removeAllViews();
		//之前已经选择的标签信息
		ArrayList<String> recommendTag=getIntent().getStringArrayListExtra("recommendTag");
		
		// The house tag object is used only when "from" is "HomeDetail"; any other value,
		// including null, switches to the client tags. A null stored object leaves the page empty.
		JSONObject jsonObject = eallSharePreferenceWrap
				.getJSONObject("house_recommend_tag", null);
		if(!"HomeDetail".equals(getIntent().getStringExtra("from"))){
			jsonObject = eallSharePreferenceWrap
					.getJSONObject("client_recommend_tag", null);
		}
		if (jsonObject != null) {
			// A "rental_state" of "1" selects the "rent" list; any other value keeps "sale".
			recommend_tagJsonArray = jsonObject.optJSONArray("sale");
			if("1".equals(getIntent().getStringExtra("rental_state"))){
				recommend_tagJsonArray = jsonObject.optJSONArray("rent");
			}
			if (recommend_tagJsonArray!=null) {
				for (int i = 0; i < recommend_tagJsonArray.length(); i++) {
					View itemview=inflater.inflate(R.layout.activity_change_recommend_item, null);
					TextView mtextview=(TextView)itemview.findViewById(R.id.activity_change_recommend_item_tv);
					CheckBox mcheckbox=(CheckBox)itemview.findViewById(R.id.activity_change_recommend_item_checkbox);
					// The row index is stored as the checkbox tag so onCheckedChanged can find the
					// matching choiceList entry.
					mcheckbox.setTag(i);
					mcheckbox.setOnCheckedChangeListener(this);
					try {
						String text=recommend_tagJsonArray.getString(i);
						mtextview.setText(text);
						mContainer.addView(itemview, params);
						boolean ischecked=false;
						for(int j=0;recommendTag!=null&&j<recommendTag.size();j++){
							if(text.equals(recommendTag.get(j))){
								ischecked=true;
								break;
							}
						}
						if(ischecked){
							// The listener is already attached, so this fires onCheckedChanged
							// while choiceList still holds only i entries; that call is ignored,
							// and the add below records the true state.
							mcheckbox.setChecked(true);
							choiceList.add(true);
							originalChoice.add(true);
						}else{
							choiceList.add(false);
							originalChoice.add(false);
						}
						// Rows for these two tags are locked: the user cannot toggle them, but
						// their pre-checked state is kept and still sent on save.
						if("急切".equals(text)||"全款".equals(text)){
							mcheckbox.setClickable(false);
							mcheckbox.setEnabled(false);
						}
					} catch (JSONException e) {}
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			// With no change the page closes with the slide-out animation; otherwise the
			// save/discard/cancel dialog is shown.
			if(!isCheckChanged()){
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}else{
				callDialog();
			}
			ret=true;
			break;

		case R.id.menu_save:
			saveDate();
			MobclickAgent.onEvent(this, "CLICK_HOUSE_CHANGE_STATUS");
			ret=true;
			break;
		}

		return ret;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The size check skips calls made before the row's entry exists, for example
		// setChecked(true) on row 0 during initView, when size() is 0.
		int position=Integer.valueOf(buttonView.getTag().toString());
		if(choiceList!=null&&choiceList.size()>position){
			if(isChecked){
				choiceList.set(position, true);
			}else{
				choiceList.set(position, false);
			}
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isCheckChanged()){
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}else{
				callDialog();
			}
			ret=true;

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}	
	
	/**
	 * 保存信息
	 */
	public void saveDate(){
		// Saving with no change just closes the page, the same as back.
		if (!isCheckChanged()) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		} else {
			showDialog();
			String tags = "";
			// Builds the joined list: if rows 0 and 2 are checked, tags becomes name0 + ";" +
			// name2. With nothing checked an empty string is sent.
			for (int i = 0; i < choiceList.size(); i++) {
				if (choiceList.get(i)) {
					try {
						if ("".equals(tags)) {
							tags = recommend_tagJsonArray.getString(i);
						} else {
							tags = tags + ";"
									+ recommend_tagJsonArray.getString(i);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The progress dialog stays up until sendHouseRecommendTagCallBack, or until
			// hideProgressDialog is called.
			mControl.sendHouseRecommendTag(getIntent().getStringExtra("id"),getIntent().getStringExtra("type"),
					tags);
		}
	}

	/**
	 * 判断选择是否有改变
	 */
	private boolean isCheckChanged(){
		boolean ret=false;
		// Returns true at the first index whose state differs from the start. Autoboxed true and
		// false are the cached Boolean instances, so != compares values here.
		for(int i=0;i<choiceList.size();i++){
			if(choiceList.get(i)!=originalChoice.get(i)){
				ret=true;
				break;
			}
		}
		return ret;
	}
	
	public void callDialog(){
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		final AlertDialog dia=alert.create();
		// show() comes first so the dialog's window exists before its content is replaced with the
		// custom layout.
		dia.show();
		Window window=dia.getWindow();
		window.setContentView(R.layout.long_click_select_address_dialog);
		TextView titleView = (TextView) window.findViewById(R.id.title_action);
		TextView saveView =(TextView) window.findViewById(R.id.change);
		TextView giveupView =(TextView) window.findViewById(R.id.remove);
		TextView cancelView =(TextView) window.findViewById(R.id.cancel);
		titleView.setText("您确定要放弃更改么？");
		saveView.setText("保存");
		giveupView.setText("放弃");
		
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When choices have changed, saveDate starts the send and the page stays open
				// until the callback.
				saveDate();
				dia.dismiss();
			}
		});
		
		giveupView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				dia.dismiss();
			}
		});
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	}
	
	public void hideProgressDialog(){
		hideDialog();
	}
	
	/**
	 * Called after the tag send succeeds. CLEAR_TOP with SINGLE_TOP brings back the existing
	 * detail screen and drops the activities above it, then this page closes with the slide
	 * animation.
	 */
	public void sendHouseRecommendTagCallBack(){
		hideProgressDialog();
		TipTool.onCreateTip(
				getApplicationContext(), "标签已变更",
				TipTool.Status.RIGHT);
		Intent intent=new Intent(
				HouseChangeRecommendActivity.this,
				HomeDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
}
