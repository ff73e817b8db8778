package com.dalmevio.beaver.control;

import android.os.Bundle;

import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.vo.HomeSpecialItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.nostra13.universalimageloader.utils.L;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页控制层
 */
public class HomeControl extends BaseControl {

	private int pagesize = 20;
	/**
	 * Shared by the recent and collect lists; a refresh of either resets it.
	 */
	private int page = 1;
	

	
	public HomeControl(MessageProxy messageProxy) {
		super(messageProxy);
	}
	@AsynMethod
	public void getHomeSpecialDate(){
		// Cleared once cached rows were shown, so a later network or database failure does not
		// send errorBack over data already displayed.
		boolean sendError=true;
		try {

			Dao<HomeSpecialItem, ?> homeSpecialDao=getHelper().getDao(HomeSpecialItem.class);
			List<HomeSpecialItem> results= homeSpecialDao.queryForAll();
			if (results.size()>0) {
				sendSpecialMessage(results);
				sendError=false;
			}
			// The network result is sent again after the cached one and replaces it on screen.
			ArrayList<HomeSpecialItem> homeSpecialList = api.getSpecial();
			sendSpecialMessage(homeSpecialList);
			// The cache is emptied only after the network list arrived, so a failed fetch keeps
			// the old rows.
			homeSpecialDao.deleteBuilder().delete();
			ConnectionSource connectionSource=getHelper().getConnectionSource();
			DatabaseConnection connection= connectionSource.getReadWriteConnection();
			// The inserts run between a savepoint and a commit on the read-write connection.
			Savepoint savepoint=connection.setSavePoint("point");
				for(HomeSpecialItem item :homeSpecialList){
					homeSpecialDao.create(item);
				}
			connection.commit(savepoint);
			
		} catch (Exception e) {
			dealWithException(e);
			if (sendError) {
				sendMessage("errorBack");
			}
		}finally{
			sendMessage("cancelDialog");
		}
		
	}
	
	/**
	 * Splits by isCustom and sends both lists in one Bundle under "list" and "customList"; empty
	 * input sends two empty lists.
	 */
	private void sendSpecialMessage(List<HomeSpecialItem> results) throws DalmevioCredentialsException, DalmevioIOException, DalmevioJSONException, DalmevioOtherException, DalmevioServiceException, DalmevioNetworkDisableException{
		ArrayList<HomeSpecialItem> customList=new ArrayList<HomeSpecialItem>();
		ArrayList<HomeSpecialItem> defaultList=new ArrayList<HomeSpecialItem>();
		for(HomeSpecialItem homeSpecialItem:results){
			if (homeSpecialItem.isCustom()) {
				customList.add(homeSpecialItem);
			}else{
				defaultList.add(homeSpecialItem);
			}
		}
		Bundle data=new Bundle();
		data.putSerializable("list", defaultList);
		data.putSerializable("customList", customList);
		sendMessage("initDateCallBack", data);
	}
	/**
	 * 经纪公司收藏列表(优先拿本地数据库，然后拿网络数据)
	 */
	@AsynMethod
	public void getHomeCollectDateFromDb(){
		// False when falling back to the network, because getHomeCollectDate sends its own
		// getDateComplete and this avoids a second one.
		boolean isNetWork = true;
		try {
			Dao<HouseEntity, Integer> houseDao=getHelper().getDao(HouseEntity.class);
			QueryBuilder<HouseEntity, Integer> builder=houseDao.queryBuilder();
			builder.where().eq("collect", true);
			builder.orderBy("currentTimes", false);
			List<HouseEntity> list=houseDao.query(builder.prepare());
			if (list.size()==0) {
				isNetWork = false;
				getHomeCollectDate();
			}else {
				mModel.put(new ModelMap.GInteger(1), list);
				if (list.size()>=pagesize) {
					sendMessage("getDateAdequate");
				}else {
					sendMessage("getDateInadequate");
				}
				
			}
		} catch (SQLException exception) {
			L.e("date base error");
			sendMessage("getDateFail");
		}finally{
			if (isNetWork) {
				sendMessage("getDateComplete");
			}
		}
	}
	
	/**
	 * 首页最近列表(优先拿本地数据库，然后拿网络数据)
	 */
	@AsynMethod
	public void getHomeRecentDateFromDb(){
		boolean isNetWork = true;
		try {
			Dao<HouseEntity, Integer> houseDao = getHelper().getDao(HouseEntity.class);
			QueryBuilder<HouseEntity, Integer> builder = houseDao.queryBuilder();
			// At most 20 cached rows; they are always reported as inadequate.
			builder.limit(20);
			builder.where().eq("recent", true);
			builder.orderBy("currentTimes", false);
			List<HouseEntity> list = houseDao.query(builder.prepare());
			if (list.size()==0) {
				isNetWork = false;
				getHomeRecentDate();
			}else {
				mModel.put(new ModelMap.GInteger(1), list);
				sendMessage("getDateInadequate");
			}
		} catch (SQLException exception) {
			sendMessage("getDateFail");
		}finally{
			if (isNetWork) {
					sendMessage("getDateComplete");
			}
		}
		
	}
	/**
	 * 首页异步获取最近列表
	 */
	@AsynMethod
	public void getHomeRecentDate(){
		try {
			page=1;
			ArrayList<HouseEntity> list =api.getHousesRecentList(pagesize, page++);
			if (list.size()==0) {
				sendMessage("getDateNo");
				
			}else {
				mModel.put(new ModelMap.GInteger(1), list);
				if (list.size()>=pagesize) {
					sendMessage("getDateAdequate");
				}else {
					sendMessage("getDateInadequate");
				}
				
			}
			try {
				Dao<HouseEntity, String> dao = getHelper().getDao(HouseEntity.class);
				UpdateBuilder<HouseEntity, String> builder = dao.updateBuilder();
				// Clears the recent flag on every stored row, then writes the fetched list back
				// from last to first.
				builder.updateColumnValue("recent", false);
				builder.update();
				if (list.size()>0){
					int size = list.size();
					for (int i = size-1; i>=0; i--) {
						HouseEntity item = list.get(i);
						HouseEntity qhouseEntity = dao.queryForId(item.getId());
						if (qhouseEntity==null) {
							dao.create(item);
						}else {
							// Carries the stored delegate agent generid onto the fetched item so
							// the update keeps it.
							item.getDelegateAgentEntity().setGenerid(qhouseEntity.getDelegateAgentEntity().getGenerid());
							dao.update(item);
						}
					}
				}
			} catch (Exception e) {
				L.e(e);
			}
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getDateFail");

		}finally{
			sendMessage("getDateComplete");		
		}
	}
	
	/**
	 * 根据home主页的位置，加载更多历史
	 */
	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public void getHomeMoreRecentDate(){
		try {

			ArrayList<HouseEntity> list = api.getHousesRecentList(pagesize, page++);
			if (list.size()==0) {
				sendMessage("getMoeDateNo");
			}else{

				if (list.size()>=pagesize) {
					mModel.put(new ModelMap.GInteger(2), list);
					sendMessage("getMoreDateAdequate");
				}else {
					//是否需要模拟“没有更多”这个状态？？？
					mModel.put(new ModelMap.GInteger(2), list);
					sendMessage("getMoreDateInadequate");
				}
			}
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getMoeDateNo");
		}
	}
	
	
	
	
	
	/**
	 * 经纪公司收藏列表（新，下拉刷新）
	 */
	@AsynMethod
	public void getHomeCollectDate(){
		try {
			page=1;
			ArrayList<HouseEntity> list=api.getHouseCollection(pagesize, page++);
			if (list.size()==0) {
				sendMessage("getDateNo");
			}else {
				mModel.put(new ModelMap.GInteger(1), list);
				if (list.size()>=pagesize) {
					sendMessage("getDateAdequate");
					
				}else {
					sendMessage("getDateInadequate");
				}
				
			}
			try{
				Dao<HouseEntity, String> dao=getHelper().getDao(HouseEntity.class);
				UpdateBuilder<HouseEntity, String> builder=dao.updateBuilder();
				builder.updateColumnValue("collect", false);
				builder.update();
				if (list.size()>0){
					int size=list.size();
					for(int i=size-1;i>=0;i--){ 
						HouseEntity item=list.get(i);
						// Set before storing because the collect column was just cleared on all
						// rows.
						item.setCollected(true);
						HouseEntity qhouseEntity= dao.queryForId(item.getId());
						if (qhouseEntity!=null) {
							// The old row is deleted and recreated, so every column comes from the
							// fetched item.
							dao.deleteById(qhouseEntity.getId());
						}
						dao.create(item);
					}
					
				}
				
			}catch(Exception e){
				L.e(e);
			}
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getDateFail");
		}finally{
			sendMessage("getDateComplete");		
		}
		
	}
	
	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public void getHomeMoreCollectDate(){
		try {
			ArrayList<HouseEntity> list = api.getHouseCollection(pagesize, page++);
			if (list.size()==0) {
				sendMessage("getMoeDateNo");
			}else{
				if (list.size()>=pagesize) {
					mModel.put(new ModelMap.GInteger(2), list);
					sendMessage("getMoreDateAdequate");
				}else {
					mModel.put(new ModelMap.GInteger(2), list);
					sendMessage("getMoreDateInadequate");
				}
			}
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getMoeDateNo");
		}
	}
	
	/**
	 * 获取未读数
	 */
	@AsynMethod
	public void getGatherUnreadCount(){
		try {
			JSONObject json = api.getUnreadCount();
			// getInt throws on a missing key, so then nothing is stored and no callback is sent.
			int subscription = json.getInt("subscription");		//通知数
			int publish_failure = json.getInt("publish_failure");	//发布失败数
			sharePreference.putInt("subscription", subscription);
			sharePreference.putInt("publish_failure", publish_failure);
			sendMessage("getGatherUnreadCountCallback");
		} catch (Exception e) {
			dealWithException(e);
		}
	}

}
