/*
 * Builds and submits the last step of an add flow, either for a client or for a house record,
 * chosen by the "from" extra. initData collects the name-value pairs carried over from earlier
 * steps and asks mControl for this step's parameters. submit appends the pairs entered here and
 * sends the combined array. saveBack then reads the returned id and house flag from mModel and
 * either opens the house confirmation screen or returns to the first step.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.NameValueUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.AddFirstStepEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class AddThridStepActivity extends BaseEditActivity{
	private AddFirstStepEntity entity;
	/**
	 * Pairs gathered by earlier steps. initData sets them and submit reuses them, so initData has
	 * to run first.
	 */
	private NameValuePair[] nameValuePairs;
	@Override
	void initData() {
		showDialog();
		if("client".equals(getIntent().getStringExtra("from"))){//从客户的入库
			entity= (AddFirstStepEntity) getIntent().getSerializableExtra("firststep");
			nameValuePairs=entity.getNameValuePairs();
			mControl.getClientParams(entity.getType(), entity.getPurpose());
		}else{//房客源入库
			entity= (AddFirstStepEntity) getIntent().getSerializableExtra("secondstep");
			ArrayList<NameValueUtil.NameValue> nameValues = (ArrayList<NameValueUtil.NameValue>) getIntent().getSerializableExtra("pairs");
			 // In the house branch the "pairs" list from the previous screen comes first, followed
			 // by the entity's own pairs.
			 nameValuePairs=StringUtils.concat(
					StringUtils.transformation(nameValues,NameValuePair.class),  entity.getNameValuePairs(),NameValuePair.class);
			mControl.getHouseParams(entity.getType(), entity.getPurpose(), "3", entity.getRelate_house_id(),entity.getMedia());
		}
	}

	@Override
	void submit(ArrayList<NameValuePair> list) {
		// Earlier-step pairs come before this step's fields in the submitted array.
		NameValuePair[] results=StringUtils.concat(nameValuePairs, StringUtils.transformation(list,NameValuePair.class),NameValuePair.class);
		showDialog();
		if("client".equals(getIntent().getStringExtra("from"))){//从客户的入库
			mControl.submitClient(results);
			MobclickAgent.onEvent(this,"CLICK_CLIENT_ADD");
		}else{//房客源入库
			mControl.submitHouse(results);
			MobclickAgent.onEvent(this,"CLICK_HOUSE_ADD");
		}
		
	}
	@Override
	int getMenuItemLayout() {
		return R.menu.menu_submit;
	}
	public void saveBack(){
		String id= (String) mModel.get(new ModelMap.GString("id"));
		boolean house =(Boolean) mModel.get(new ModelMap.GString("house"));
		if(house){//房源  进入房源提醒页面
			Intent intent=new Intent(this,AddHouseFinishSure.class);
			intent.putExtra("addHouseBack", house);
			intent.putExtra("addClientBack", !house);
			intent.putExtra("id", id);
			intent.putExtra("type", entity.getType());
			intent.putExtra("count", 10);
			intent.putExtra("countExtract", 0);
			intent.putExtra("house_id", id);
			intent.putExtra("from", getIntent().getStringExtra("from"));
			// The tips extra is added only when media is not the empty string. A null media also
			// gets it, because "".equals(null) is false.
			if(null!=entity&&!"".equals(entity.getMedia()))
			intent.putExtra("tips", getString(R.string.erp_booked));
			startActivity(intent);
		}else{//客户返回
			backToOrgin(id, house);
		}
	}
	
	//返回房客源  ：页面重置
	private void backToOrgin(String id,boolean house){
		TipTool.onCreateToastDialog(this, "客户录入成功！");
		Intent intent=new Intent(this,AddFirstStepActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings back an existing AddFirstStepActivity and
		// removes the screens above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("addHouseBack", house);
		intent.putExtra("addClientBack", !house);
		intent.putExtra("id", id);
		intent.putExtra("type", entity.getType());
		startActivity(intent);
	}

}
