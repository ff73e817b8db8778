/*
 * House counterpart of the client first step. It uses the same preference-key and hint methods
 * with house values and validates through getHouseValidateResult. Its callback reads the "houses"
 * array from the "jsonobj" result to choose between AddHouseSecondStepActivity and
 * ValideResultActivity. Screens it launches get the entity as "firststep", "from" set to "house"
 * and the caller's "title".
 */
package com.dalmevio.beaver.vo;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddHouseSecondStepActivity;
import com.dalmevio.beaver.activity.ValideResultActivity;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.proxy.ModelMap;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;
import org.json.JSONObject;

public class AddHouseFirstStep extends BaseAsyObject<SingleControl> implements
		IAddFirstStep {

	private AddFirstStepEntity mEntity;
	private ValidateBackListener mListener;
	private Activity mContext;

	@Override
	public String getPreferenceNew() {

		return "house_new";
	}

	@Override
	public int getResourceNameHit() {

		return R.string.name_own;
	}

	@Override
	public String getPreferenceTelDesc() {
		 
		return "house_tel_desc";
	}

	@Override
	public String getPreferenceAppellation() {
		 
		return "house_appellation";
	}

	public AddHouseFirstStep(AddFirstStepEntity mEntity,
			ValidateBackListener mListener, Activity mActivity) {
		super();
		this.mEntity = mEntity;
		this.mListener = mListener;
		this.mContext = mActivity;
	}

	@Override
	public void valide() {
		mControl.getHouseValidateResult(mEntity,null);

	}

	public void gotoNext() {
		Intent intent = new Intent(mContext,
				AddHouseSecondStepActivity.class);
		intent.putExtra("firststep", mEntity);
		intent.putExtra("from", "house");
		intent.putExtra("title", mContext.getIntent().getStringExtra("title"));
		mContext.startActivity(intent);
	}

	public void gotoCNext(List<HouseEntity> clientEntities, boolean can_continue) {
		Intent intent = new Intent(mContext, ValideResultActivity.class);
		intent.putExtra("firststep", mEntity);
		intent.putExtra("from", "house");
		intent.putExtra("title", mContext.getIntent().getStringExtra("title"));
		// A null list becomes an empty one and any list is copied into an ArrayList, so the extra
		// is sent as a Serializable list the receiver can always read.
		intent.putExtra("list", clientEntities == null ? new ArrayList<HouseEntity>()
				: new ArrayList<HouseEntity>(clientEntities));
		intent.putExtra("can_continue",can_continue);
		mContext.startActivity(intent);

	}

	@Override
	public void validateCallback() {
		JSONObject json=mModel.get(new ModelMap.GString("jsonobj"));
		// A missing "can_continue" key reads as false.
		boolean can_continue=json.optBoolean("can_continue");
		List<HouseEntity> houseEntities=null;
		if(json.has("houses")){
			houseEntities=JSON.parseArray(json.optString("houses"), HouseEntity.class);
		}
		// Here the listener plays no part in the choice: the result screen opens only when houses
		// came back or can_continue is false; e.g. an empty "houses" array with can_continue true
		// leads to the second step.
		if(houseEntities!=null && houseEntities.size()!=0 || !can_continue){
			gotoCNext(houseEntities, can_continue);
		}else{
			gotoNext();
		}

	}

	@Override
	public void hideDialog() {
		mListener.hideDialog();

	}

	@Override
	public String getTelephoneToast() {
 
		return "请输入业主电话号码";
	}

}
