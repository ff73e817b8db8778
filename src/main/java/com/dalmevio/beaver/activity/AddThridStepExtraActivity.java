/*
 * Shows a picker of grouped rows, built in code from the list of lists passed in the "date" extra,
 * and returns the chosen row's fields to the caller. onCreate requests a custom title before
 * setting the content view. initView then adds one vertical block per group, with dividers between
 * rows and a spacer after each block. Tapping a row finishes with RESULT_OK and the row's tag as
 * "ids". The close icon finishes without setting a result.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ExtraElement;

import java.util.ArrayList;

/**
 * 
 * this is third info Activity 
 *
 */
public class AddThridStepExtraActivity extends BaseNormalActivity implements View.OnClickListener{
	/**
	 * These layout params are static and shared by every view added here. Sizes are in pixels, so
	 * the divider is 2 px and the spacer 30 px tall.
	 */
	private static LinearLayout.LayoutParams outparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
	private static LinearLayout.LayoutParams inparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
	private static LinearLayout.LayoutParams divparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,2);
	private static LinearLayout.LayoutParams hitparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,30);
	static{outparams.leftMargin=(20);}
	private ArrayList<ArrayList<ExtraElement>> extra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ac_extra);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		extra = (ArrayList<ArrayList<ExtraElement>>) getIntent().getSerializableExtra("date");
		initView((LinearLayout) findViewById(R.id.rootview));
	}
	private void initView(LinearLayout rootView){
		
		findViewById(R.id.iv_close).setOnClickListener(this);
		for(ArrayList<ExtraElement> arrayElements:extra){
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			int length=arrayElements.size();
			for(int i=0;i<length;i++){
				ExtraElement element = arrayElements.get(i);
				TextView tView=new TextView(this);
				tView.setText(element.getName());
				tView.setTag(element.getFields());
				tView.setOnClickListener(this);
				tView.setTextColor(getResources().getColor(R.color.background_dark));
				tView.setBackgroundResource(R.drawable.appkefu_selector_list_item);
				tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// This later color replaces the one set from R.color.background_dark.
				tView.setTextColor(Color.parseColor("#585858"));
				tView.setPadding(0,30,0,30);
				linearLayout.addView(tView, inparams);
				// There is no divider after the last row: a group of 3 elements yields 3 rows and
				// 2 dividers.
				if(i!=length-1){
					View view =new View(this);
					view.setBackgroundResource(R.color.div_color);
					linearLayout.addView(view, divparams);
				}
				
				
			}
			rootView.addView(linearLayout, outparams);
			View hitView=new View(this);
			hitView.setBackgroundResource(R.color.div_big_color);
			rootView.addView(hitView, hitparams);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_close://关闭
			finish();
			break;

		default://获取返回值
			// Any view other than the close icon is a row, whose tag was set in initView from
			// element.getFields().
			ArrayList<String> idsArrayList = (ArrayList<String>) view.getTag();
			Intent intent=new Intent();
			intent.putExtra("ids", idsArrayList);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}
	

}
