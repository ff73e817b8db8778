/*
 * Runs background data loads for the filing screens: each @AsynMethod method calls the api, stores
 * any result in mModel, and reports the outcome to the view as a named message through
 * sendMessage. The six list loaders share one page counter. A refresh method resets it to 1 and
 * stores its rows under key 1; the matching More method goes on from wherever the counter stands
 * and stores its rows under key 2. Port authorization sends the credentials, then either handles
 * the returned status or polls for it, with handleAuthResult choosing the callback. Requests held
 * in map are aborted before each authorization call and on onDestroy.
 */
package com.dalmevio.beaver.control;

import com.dalmevio.beaver.entity.FilingItemEntity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.entity.SendPortEntity;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 报备中控制层
 */
public class FilingControl extends BaseControl {
	
	/**
	 * Page size sent to every list request; a reply with at least this many rows is reported as
	 * Adequate (more may follow), and a shorter reply is reported as Inadequate.
	 */
	private int pagesize = 20;
	/**
	 * Next page number to request. A refresh call sets it to 1 and passes page++, so after a
	 * successful first load it is 2. It is shared by all list methods, so a More call continues
	 * from whichever refresh ran last.
	 */
	private int page;
	/**
	 * Handed to sendPublishPortAuthorize; destoryHttp aborts every request in it and then empties
	 * it.
	 */
	private HashMap<Integer, HttpRequestBase> map=new HashMap<Integer, HttpRequestBase>();
	

	public FilingControl(MessageProxy messageProxy) {
		super(messageProxy);

	}
	/**
	 * 报备带看
	 * @param projectId
	 * @param projectName
	 * @param clientName
	 * @param clientPhone
	 * @param clientRemarks
	 */
	@AsynMethod
	public void submitNewFiling(String projectId,String projectName,String clientName,String clientPhone,String clientRemarks){
		
		// The preference key "compay_name" is read exactly as written; a missing value gives an
		// empty string.
		String company_name=sharePreference.getString("compay_name", "");
		String agent_name=sharePreference.getString("user_name", "");
		
		try {
			api.applyFollow(company_name, agent_name, projectId, projectName, clientName, clientPhone, clientRemarks);
			sendMessage("addNewCallBackSuccess");
		} catch (Exception e) {
			dealWithException(e);
		}
		// Outside the try, so hideDialog is sent after both success and failure.
		sendMessage("hideDialog");
	}
	/**
	 * 获取报备中数据（新，下拉刷新）
	 * @param keycode
	 */
	@AsynMethod
	public void getFiledData(String keycode){
		try {
			page=1;
			// page++ passes 1 and leaves page at 2, so the next More call asks for page 2.
			ArrayList<FilingItemEntity> list=api.getFiledData(keycode,sharePreference.getString("company_code",""), pagesize, page++);
			// On an empty reply only getDateNo is sent, and the list already under key 1 stays as
			// it was.
			if (list.size()==0) {
				sendMessage("getDateNo");
				
			}else {
				mModel.put(new ModelMap.GInteger(1), list);
				// With pagesize 20, a 20-row reply gives getDateAdequate and a 13-row reply gives
				// getDateInadequate.
				if (list.size()>=pagesize) {
					sendMessage("getDateAdequate");
				}else {
					sendMessage("getDateInadequate");
				}
			}
		} catch (Exception e) {
			// Undoes the increment made while building the call, so page goes back to 1.
			page--;
			dealWithException(e);
			sendMessage("getDateFail");
		}finally{
			// Sent last whether the load worked or failed, so the view can always end its refresh
			// state.
			sendMessage("getDateComplete");
		}
		
	}
	
	/**
	 * Requests the current page without resetting it; after a refresh with page at 2 it fetches
	 * page 2 and leaves page at 3.
	 */
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getFiledDataMore(String keycode){
		try {
			ArrayList<FilingItemEntity> list=api.getFiledData(keycode,sharePreference.getString("company_code",""), pagesize, page++);
			if (list.size()==0) {
				// An empty page keeps the increment, so another More call asks for the following
				// page number. Failure sends this same message.
				sendMessage("getMoeDateNo");
				
			}else {
				if (list.size()>=pagesize) {
					// Both branches store the rows under key 2; only the message sent differs.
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
	public void getCollectData(String token){
		try {
			page=1;
			// Same paging as getFiledData, but the request takes a token instead of keycode and
			// company code.
			ArrayList<HouseTransceiverEntity> list=api.getHouseTransceiver(token, pagesize, page++);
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
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getDateFail");
		}finally{
			sendMessage("getDateComplete");
		}
		
	}
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getCollectDataMore(String token){
		try {
			ArrayList<HouseTransceiverEntity> list = api.getHouseTransceiver(token, pagesize, page++);
			if (list.size()==0) {
				sendMessage("getMoeDateNo");
				
			}else {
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
	 * 经纪公司楼盘列表数据列表（新，下拉刷新）
	 */
	@AsynMethod
	public void getHouseInErpData(String token){
		try {
			page=1;
			// Same refresh pattern, applied to the house list.
			ArrayList<HouseEntity> list=api.getHouseInErp(token, pagesize, page++);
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
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getDateFail");
		}finally{
			sendMessage("getDateComplete");
		}
		
	}
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getHouseInErpDataMore(String token){
		try {
			ArrayList<HouseEntity> list=api.getHouseInErp(token, pagesize, page++);
			if (list.size()==0) {
				sendMessage("getMoeDateNo");
				
			}else {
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
	@AsynMethod
	public void getBookMarkData(){
		try {
			page=1;
			// Same refresh pattern, with no token or filter passed.
			ArrayList<HouseTransceiverEntity> list=api.getHouseTransceiverBookMark(pagesize, page++);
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
		} catch (Exception e) {
			page--;
			dealWithException(e);
			sendMessage("getDateFail");
		}finally{
			sendMessage("getDateComplete");
		}
		
	}
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getBookMarkMore(){
		try {
			ArrayList<HouseTransceiverEntity> list=api.getHouseTransceiverBookMark(pagesize, page++);
			if (list.size()==0) {
				sendMessage("getMoeDateNo");
				
			}else {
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
	 * 分享返回（用作统计）
	 * 
	 */
	@AsynMethod
	public void shareBack(String shareType,String shareId,String shareKey){
		try {
			// Only errors are handled; success sends no message to the view.
			api.share(shareId, shareType, shareKey, "", "");
		} catch (Exception e) {
			dealWithException(e);
		}
	}
	
	/**
	 * 获取授权端口列表
	 */
	@AsynMethod 
	public void getAvailablePulishPortList(){
		
		try {
			ArrayList<SendPortEntity> data=api.getAvailableListPort("1");
			// A null or empty list sends no port message, so the view receives only hideDialog.
			if (data!=null&&data.size()>0) {
				mModel.put(new ModelMap.GInteger(2), data);
				sendMessage("getPortListCallBack");
			}
		} catch (Exception e) {
			dealWithException(e);
		}finally{
			sendMessage("hideDialog");
		}
			
	}

	/**
	 * 发送账号密码开始获取授权
	 * @param account
	 * @param pwd
	 * @param code
	 * @param port
	 * @param auth_id
	 */
	@AsynMethod
	public void sendPortAuthorize(String account, String pwd, String code, String port, String auth_id){
        // Aborts earlier requests in map before a new authorization request is started.
        destoryHttp();
		try {
			//auth_id为空时使用后台返回的id
			String json = api.sendPublishPortAuthorize(account, pwd, code, port, auth_id, map);
			JSONObject jb = new JSONObject(json);
			String jsonAuth_id = jb.optString("id");
			//设置任务id
			auth_id = auth_id == null ? jsonAuth_id : auth_id;
			mModel.put("auth_id", auth_id);
			JSONObject jsonStatus = jb.optJSONObject("status");
			// With no status object, the method polls every 3 seconds. It stops when
			// handleAuthResult reports a final state. After the 10th unresolved poll, about 30
			// seconds of sleeping, it sends authFailedCallBack.
			if (jsonStatus == null) {
				//如果后台返回的json中不包含status，则循环进行轮询后台（轮询30S）
                int count=0;
				while (true) {
                    count++;
					Thread.sleep(3000);
					json = api.getPortAuthStatus(auth_id);
					jb = new JSONObject(json);
					if (handleAuthResult(jb)) break;
                    if (count>=10) {
                        sendMessage("authFailedCallBack");
                        break;
                    }
				}
			}else{
				// A status in the first reply is handled once, with no polling; a pending state
				// sends nothing but hideDialog.
				handleAuthResult(jsonStatus);
			}
			
		} catch (Exception e) {
			// Errors become a toast of the exception message rather than going through
			// dealWithException.
			if (e!=null) {
				sendToastMessage(e.getMessage());
			}
		}finally{
			sendMessage("hideDialog");
		}
	
	}
	
	/**
	 * 处理授权结果
	 * @param jb
	 * @return
	 */
	private boolean handleAuthResult(JSONObject jb){
		// optInt yields 0 when state is absent, which falls into the pending branch and returns
		// false. The return value means the outcome is final: 1 is success, 3 needs a verification
		// code, any negative value is failure.
		int state = jb.optInt("state");
		mModel.put("status", state);
		// org.json's optString returns an empty string for a missing key, so status_desc is
		// written on every call.
		if (jb.optString("desc") !=null) {
			mModel.put("status_desc", jb.optString("desc"));
		}
		if (state == 1) {
			//授权成功
			sendMessage("authSuccessCallBack");
			return true;
		}else if(state == 3){
			//需要输入验证码
			String url = jb.optString("url");
			// The verification image address is stored for the view before
			// needInputVerificationCode is sent.
			mModel.put("image_url", url);
			sendMessage("needInputVerificationCode");
			return true;
		}else if (state < 0) {
			//授权失败
			sendMessage("authFailedCallBack");
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 刷新验证码
	 * @param auth_id
	 */
	@AsynMethod
	public void refreshVerificationCode(String auth_id){
        // Requests a new verification code after aborting pending requests. If the reply lacks
        // state, it polls up to 6 times at 3-second intervals. If the sixth poll (i == 5) is still
        // pending, it sends authFailedCallBack.
        destoryHttp();
		try {
			String json = api.refreshVerificationCode(auth_id);
			JSONObject jb = new JSONObject(json);
			mModel.put("auth_id", auth_id);
			if (!jb.has("state")) {
				for (int i = 0; i < 6; i++) {
					Thread.sleep(3000);
					json = api.getPortAuthStatus(auth_id);
					jb = new JSONObject(json);
					int state = jb.optInt("state");
					mModel.put("status", state);
				    if (handleAuthResult(jb)) break;
					if (i == 5) {
						sendMessage("authFailedCallBack");
					}
				}
			}else{
				// A reply that already has state is handled at once.
				handleAuthResult(jb);
			}
		} catch (Exception e) {
			sendToastMessage(e.getMessage());
		}finally{
			sendMessage("hideDialog");
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so that HTTP requests still open are aborted when the
        // controller is destroyed.
        destoryHttp();
    }
    private void destoryHttp(){
        // Clearing after the aborts means a later call never aborts the same requests twice.
        if (map!=null) {
            Set<Map.Entry<Integer,HttpRequestBase>> results=map.entrySet();
            for(Map.Entry<Integer,HttpRequestBase> entry:results){
                entry.getValue().abort();
            }
            map.clear();
        }
    }
}
