/*
 * Carries the first step of adding a client. It supplies the preference keys, the name hint and
 * the phone prompt that the shared step screen asks for, and hands the entered AddFirstStepEntity
 * to the control for validation. In validateCallback it reads the JSON result stored under
 * "jsonobj" to pick the next screen. Both launch paths put the entity under "firststep", set
 * "from" to "client" and forward the caller's "title" extra.
 */
package com.dalmevio.beaver.vo;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.AddThridStepActivity;
import com.dalmevio.beaver.activity.ValideResultActivity;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.proxy.ModelMap;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;
import org.json.JSONObject;

public class AddClientFirstStep extends BaseAsyObject<SingleControl> implements
		IAddFirstStep {

	private AddFirstStepEntity mEntity;
	private ValidateBackListener mListener;
	private Activity mActivity;

	public AddClientFirstStep(AddFirstStepEntity mEntity,
			ValidateBackListener mListener, Activity mContext) {
		super();
		this.mEntity = mEntity;
		this.mListener = mListener;
		this.mActivity = mContext;
	}

	@Override
	public String getPreferenceNew() {
		
		return "client_new";
	}

	@Override
	public int getResourceNameHit() {
 
		return R.string.name_client;
	}

	@Override
	public String getPreferenceTelDesc() {
 
		return "client_tel_desc";
	}

	@Override
	public String getPreferenceAppellation() {
		 
		return "client_appellation";
	}

	@Override
	public void valide() {
		mControl.getClientValidateResult(mEntity);

	}

	public void gotoNext() {
		Intent intent=new Intent(mActivity, AddThridStepActivity.class);
		intent.putExtra("firststep", mEntity);
		intent.putExtra("from", "client");
		intent.putExtra("title", mActivity.getIntent().getStringExtra("title"));
		mActivity.startActivity(intent);
	}

	public void gotoCNext(List<ClientEntity> clientEntities,boolean can_continue) {
		Intent intent=new Intent(mActivity, ValideResultActivity.class);
		intent.putExtra("firststep", mEntity);
		intent.putExtra("from", "client");
		intent.putExtra("title", mActivity.getIntent().getStringExtra("title"));
		// A null list becomes an empty one and any list is copied into an ArrayList, so the
		// receiver always gets a list and the extra goes through the Serializable overload.
		intent.putExtra("list", clientEntities == null ? new ArrayList<ClientEntity>()
				: new ArrayList<ClientEntity>(clientEntities));
		intent.putExtra("can_continue", can_continue);
		mActivity.startActivity(intent);
	}

	@Override
	public void validateCallback() {
		JSONObject json=mModel.get(new ModelMap.GString("jsonobj"));
		// optBoolean yields false when the key is missing, and that sends the user to the result
		// screen.
		boolean can_continue=json.optBoolean("can_continue");
		List<ClientEntity> clientEntities=null;
		if(json.has("clients")){
			clientEntities=JSON.parseArray(json.optString("clients"),ClientEntity.class);
		}
		// Since && binds tighter than ||, the result screen opens when matching clients came back,
		// when continuing is not allowed, or when there is no listener; e.g. an empty "clients"
		// array with can_continue true and a listener set goes straight to the third step.
		if(clientEntities!=null && clientEntities.size()!=0 || !can_continue || mListener==null){
			gotoCNext(clientEntities, can_continue);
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

		return "请输入客户电话号码";
	}

}
