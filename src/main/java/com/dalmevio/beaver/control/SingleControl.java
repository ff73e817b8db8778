/*
 * Runs the screen's background requests for house and client editing, gather subscriptions,
 * publishing ports and published-house lists, through methods marked @AsynMethod that mostly call
 * the api. Results go into the inherited mModel under string or integer keys, and a named message
 * then tells the UI to read them. Caught failures go to dealWithException, often followed by a
 * failure message. Many methods also send dismissCallBack or hideDialog from finally, so that
 * message follows whichever outcome occurred. The paged list loaders share the page and pageSize
 * fields: a first-page load resets page to 1, each request post-increments it, and a failed
 * request steps it back by one.
 */
package com.dalmevio.beaver.control;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.AuthorizePortEntity;
import com.dalmevio.beaver.entity.GatherPublishEntity;
import com.dalmevio.beaver.entity.GatherSettingEntity;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.ParamsCollections;
import com.dalmevio.beaver.entity.PortStatusEntity;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.VoteEntity;
import com.dalmevio.beaver.module.exception.DalmevioCredentialsException;
import com.dalmevio.beaver.module.exception.DalmevioIOException;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.module.exception.DalmevioOtherException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.vo.AddFirstStepEntity;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SingleControl extends BaseControl {

	/**
	 * Next page number to request. It is shared by every paged list in this class, so a first-page
	 * load of any list resets it for the others too. After a successful first-page load it holds
	 * 2.
	 */
	int page = 1;
	/**
	 * Rows per request, and also the threshold for the size messages. With 20, a first batch of 20
	 * counts as adequate, 1 to 19 as inadequate, and 0 as none.
	 */
	int pageSize = 20;

	public SingleControl(MessageProxy proxy) {
		super(proxy);
	}

	/**
	 * Stores the loaded parameters under "params". Success sends getDataBack and failure sends
	 * finish; dismissCallBack is sent last in both cases.
	 */
	@AsynMethod
	public void getHouseParams(String type, String purpose, String step,
			String relate_id, String media) {
		try {
			ParamsCollections params = api.getHouseParams(type, purpose,
					step, relate_id, media);
			mModel.put(new ModelMap.GString("params"), params);
			sendMessage("getDataBack");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("finish");
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	// 获取编辑页基础参数
	@AsynMethod
	public void getClientParams(String type, String purpose) {
		try {
			ParamsCollections params = api.getClientParams(type, purpose);
			mModel.put(new ModelMap.GString("params"), params);
			sendMessage("getDataBack");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("finish");
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	// 获取编辑页基础参数
	@AsynMethod
	public void getGatherParams(String type, String erp_house_id,
			String relate_house_id, String publish_id) {
		try {
			ParamsCollections params = api.getGatherParams(type, erp_house_id,
					relate_house_id, publish_id);
			mModel.put(new ModelMap.GString("params"), params);
			sendMessage("getDataBack");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("finish");
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	// 客源编辑的基础参数
	@AsynMethod
	public void getClientEditParams(NameValuePair[] pairs) {
		try {
			ParamsCollections params = api.getClientEditParams(pairs);
			mModel.put(new ModelMap.GString("params"), params);
			sendMessage("getDataBack");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("finish");
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	// 房源编辑的基础参数
	@AsynMethod
	public void getHouseEditParams(NameValuePair[] pairs) {
		try {
			ParamsCollections params = api.getHouseEditParams(pairs);
			mModel.put(new ModelMap.GString("params"), params);
			sendMessage("getDataBack");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("finish");
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	/**
	 * A null result sends nothing but hideDialog. Errors are handed to dealWithException without
	 * any failure message.
	 */
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getSubscribeConditions() {
		ArrayList<HomeSpecialItem> specials;
		try {
			specials = api.getSubscribe();
			if (specials != null) {
				sendSpecialMessage(specials);
			}
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}
	}

	private void sendSpecialMessage(List<HomeSpecialItem> list)
			throws DalmevioCredentialsException, DalmevioIOException,
			DalmevioJSONException, DalmevioOtherException, DalmevioServiceException,
			DalmevioNetworkDisableException {
		// Copies into a concrete ArrayList because Bundle.putSerializable needs a Serializable
		// value, and an arbitrary List is not guaranteed to be one.
		ArrayList<HomeSpecialItem> specialList = new ArrayList<HomeSpecialItem>();
		for (HomeSpecialItem item : list) {
			specialList.add(item);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("customList", specialList);
		sendMessage("initDateCallBack", bundle);
	}

	// 保存编辑客源
	@AsynMethod
	public void updateClient(NameValuePair[] pairs) {
		try {
			api.updateClientParam(pairs);

			sendMessage("saveBack");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	/* 保存编辑房源 */
	@AsynMethod
	public void updateHouse(NameValuePair[] paramNameValuePairs) {
		try {
			api.updateHouseParam(paramNameValuePairs);
			sendMessage("saveBack");
		} catch (Exception localException) {
			dealWithException(localException);
		} finally {
			sendMessage("dismissCallBack");
		}

	}

	/* 保存添加客源 */
	@AsynMethod
	public void submitClient(NameValuePair[] paramArrayOfNameValuePair) {
		try {
			String id = api.saveClient(paramArrayOfNameValuePair);

			// The shared saveBack handler receives id and the house flag; false here marks a saved
			// client, while submitHouse stores true.
			mModel.put(new ModelMap.GString("id"), id);
			mModel.put(new ModelMap.GString("house"), false);
			sendMessage("saveBack");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	/* 保存添加房源 */
	@AsynMethod
	public void submitHouse(NameValuePair[] paramArrayOfNameValuePair) {
		try {
			String id = api.saveHouse(paramArrayOfNameValuePair);

			mModel.put(new ModelMap.GString("id"), id);
			mModel.put(new ModelMap.GString("house"), true);
			sendMessage("saveBack");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("dismissCallBack");
		}
	}

	// 举报采集房源
	@AsynMethod
	public void reportGatherHouse(String id) {
		// There is no finally block, so no dialog message is sent; the outcome reaches the UI only
		// as reportSuccess or reportFailed.
		try {
			api.reportGatherHouse(id);
			sendMessage("reportSuccess");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("reportFailed");
		}
	}

	// 收藏采集房源
	@AsynMethod
	public void addGatherHouseToBookmark(String id) {
		try {
			api.addGatherHouseBookmark(id);
			sendMessage("addBookmarkSuccess");
		} catch (Exception e) {
			dealWithException(e);
		}
	}

	// 验证添加页第一步房源的验证
	@AsynMethod
	public void getHouseValidateResult(AddFirstStepEntity item,
			ArrayList<NameValuePair> pairs) {
		// The server JSON is stored under "jsonobj" without parsing. validateCallback fires only
		// when the api call returns without throwing.
		try {
			JSONObject jsonobj = api.getHouseVaildate(item, pairs);

			mModel.put(new ModelMap.GString("jsonobj"), jsonobj);
			sendMessage("validateCallback");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}
	}

	// 验证添加页第一步客源的验证
	@AsynMethod
	public void getClientValidateResult(AddFirstStepEntity item) {
		try {
			JSONObject jsonobj = api.getClientVaildate(item);
			mModel.put(new ModelMap.GString("jsonobj"), jsonobj);
			sendMessage("validateCallback");

		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}

	}

	// 获取区域的二级选项
	@AsynMethod
	public void getDistrictSetting() {
		// Reads the cached filter JSON saved under "filter". There is no try block here, so any
		// exception from this parsing leaves the method instead of reaching dealWithException.
		JSONObject jsonObject = sharePreference.getJSONObject("filter", null);
		jsonObject.optJSONArray("district");
		List<SettingDistrictChild> districtList = JSON.parseArray(
				jsonObject.optString("district"), SettingDistrictChild.class);
		// Overwrites the first district's title and the first child of every district with the
		// "请选择" placeholder, so index 0 at each level stands for no selection. This requires the
		// list and every children list to be non-empty.
		districtList.get(0).setTitle("请选择");
		for (int i = 0; i < districtList.size(); i++) {
			districtList.get(i).getChildren().set(0, "请选择");
		}

		// Capacity 1 matches the single entry put below. Wrapping the result in a new ArrayList
		// gives putSerializable a Serializable list, whatever type parseArray returned.
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("districtList", new ArrayList<SettingDistrictChild>(
				districtList));
		sendMessage("getDistrictSettingCallBack", bundle);

	}

	// 检查端口列表有效性
	@AsynMethod
	public void getCheckPortListValidity() {
		// Only triggers the server-side check. Nothing is stored and no success message is sent,
		// only hideDialog.
		try {
			api.getCheckPortListValidity();
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}
	}

	// 轮询端口状态，最多10次，全部完成后停止
	@AsynMethod
	public void getPortListStatus() {
		// Counts polls, so the loop ends after at most 10 status fetches.
		int index = 0;
		try {
			// Starts the server check first, then polls its progress.
			api.getCheckPortListValidity();
			while (true) {
				index++;
				boolean runable = false;
				ArrayList<PortStatusEntity> status = api.getPortListStatus();
				// runable becomes true if any port is still unfinished. A null status leaves it
				// false, which ends polling after this pass.
				if (status != null) {

					for (int i = 0; i < status.size(); i++) {
						if (status.get(i).isFinished() == false) {
							runable = true;

						}
					}

					// Each pass publishes the full status list, so the UI can show progress before
					// all ports finish.
					mModel.put(new ModelMap.GString("stateMap"), status);
					sendMessage("getPortListStatusCallback");
				}
				// Stops when no port is unfinished or the 10th poll is done. For example, if all
				// ports finish on poll 3, there are three fetches and two 3-second sleeps; at most
				// nine sleeps, about 27 seconds, can happen in total.
				if (index >= 10 || !runable) {
					return;
				}
				Thread.sleep(3000);
			}
		} catch (Exception e) {
			// Any exception, including an interrupt during sleep, ends polling without a further
			// status callback.
			dealWithException(e);
		}

	}

	// 获取授权的端口
	@AsynMethod
	public void getAuthPortList() {
		try {
			ArrayList<AuthorizePortEntity> entities = api.getAuthListPort();
			mModel.put("ports", entities);
			sendMessage("getPortBack");

		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}

	}

	// 删除授权端口
	@AsynMethod
	public void deleteAuthorizePort(String id) {
		try {
			api.deleteAuthorizePort(id);
			sendMessage("deleteProtCallBack");

		} catch (Exception e) {
			dealWithException(e);
		}

	}

	// 获取端口的建议列表
	@AsynMethod
	public void getVotePortList(String type) {
		try {
			// Resets paging, passes page 1 to the api, and leaves page at 2 for
			// getVotePortListMore.
			page = 1;
			ArrayList<VoteEntity> items = api.getProposalPortList(type,
					pageSize, page++);

			// First-page results go under integer key 1 and later pages under key 2, so a first
			// page and an appended page are kept apart.
			mModel.put(new ModelMap.GInteger(1), items);

			// A full first page signals that more may exist.
			if (items.size() == pageSize) {
				// 请求数据足够
				sendMessage("getDateAdequate");
			} else if (items.size() == 0) {
				// 请求数据没有
				sendMessage("getDateNo");
			} else {
				// 请求数据不足
				sendMessage("getDateInadequate");
			}
		} catch (Exception e) {
			// Undoes the increment so that a retry requests the same page. getDateComplete still
			// follows from finally.
			--page;
			dealWithException(e);
			sendMessage("getDateFail");
		} finally {
			sendMessage("getDateComplete");
		}
	}

	// 获取端口建议列表更多
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getVotePortListMore(String type) {
		try {
			ArrayList<VoteEntity> items = api.getProposalPortList(type,
					pageSize, page++);
			// An empty page stores nothing in the model. Full pages are tested with >= pageSize
			// here, whereas the first-page loaders test ==.
			if (items.size() == 0) {

				// 请求数据没有
				sendMessage("getMoeDateNo");
			} else if (items.size() >= pageSize) {
				// 更多请求数据足够
				mModel.put(new ModelMap.GInteger(2), items);
				sendMessage("getMoreDateAdequate");
			} else {
				// 请求更多数据不足
				mModel.put(new ModelMap.GInteger(2), items);
				sendMessage("getMoreDateInadequate");
			}
		} catch (Exception e) {
			// Restores page, then reports the failure with the same getMoeDateNo message as an
			// empty page.
			--page;
			dealWithException(e);
			sendMessage("getMoeDateNo");
		}
	}

	// 获取采集定阅设置
	@AsynMethod
	public void GetGatherSetting() {
		try {
			// Stores the server setting under "entity" and the cached district list under
			// "district", then sends validateCallback as the ready signal.
			GatherSettingEntity entity = api.getGatherSetting();
			mModel.put(new ModelMap.GString("entity"), entity);
			JSONObject jsonObject = sharePreference.getJSONObject("filter",
					null);
			jsonObject.optJSONArray("district");
			List<SettingDistrictChild> districtList = JSON.parseArray(
					jsonObject.optString("district"),
					SettingDistrictChild.class);
			mModel.put(new ModelMap.GString("district"), districtList);
			sendMessage("validateCallback");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}

	}

	// 发布或者重新发布房源
	@AsynMethod
	public void publishHouse(NameValuePair[] pairs, String publish_id) {
		try {
			if (publish_id != null) {
				// publish_id only chooses between republish and first publish; its value is not
				// passed, and both api calls receive the same pairs.
				mModel.put("id", api.rePublishHouse(pairs));
			} else {
				mModel.put("id", api.publishHouse(pairs));
			}
			sendMessage("addGatherBack");

		} catch (Exception e) {

			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}
	}

	// 查询是否存在相同电话
	@AsynMethod
	public void viewHouse(String house_id, String type, String tel) {
		try {
			JSONObject jsonObject = api.getSameTelExist(house_id,
					type, tel);

			// getInt throws if the key is missing, and that exception lands in the catch below.
			mModel.put(new ModelMap.GString("same_tel_exist"),
					jsonObject.getInt("same_tel_exist"));
			sendMessage("viewHouseCallback");
		} catch (Exception e) {
			dealWithException(e);
			// On any failure, 0 is stored and viewHouseCallback is still sent, so the callback
			// always finds a value.
			mModel.put(new ModelMap.GString("same_tel_exist"), 0);
			sendMessage("viewHouseCallback");
		} finally {
			sendMessage("hideDialog");
		}

	}

	// 筛选自定义发布房源结果
	@AsynMethod
	public void getHomeFilterResult(FilterEntity item, boolean showHit) {
		try {
			page = 1;
			Map<String, Object> map = api.getHouseFilterResult(item, pageSize,
					page++);
			// The hint is sent only when showHit is true and the hint is neither null nor empty.
			if (showHit) {
				String hint = (String) map.get("hint");
				if (hint != null && !hint.equals("")) {
					Bundle extras = new Bundle(1);
					extras.putString("hint", hint);
					sendMessage("showHint", extras);
				}
			}

			// Unchecked cast: this expects the api map to carry an ArrayList<HouseEntity> under
			// "result".
			ArrayList<HouseEntity> results = (ArrayList<HouseEntity>) map
					.get("result");
			mModel.put(new ModelMap.GInteger(1), results);
			if (results.size() == pageSize) {
				// 请求数据足够
				sendMessage("getDateAdequate");
			} else if (results.size() == 0) {
				// 请求数据没有
				sendMessage("getDateNo");
			} else {
				// 请求数据不足
				sendMessage("getDateInadequate");
			}
		} catch (Exception e) {

			--page;
			dealWithException(e);
			sendMessage("getDateFail");

		} finally {
			sendMessage("getDateComplete");
		}
	}

	// 添加端口建议
	@AsynMethod
	public void getAddProposalPort(String name, String type, String url) {
		try {
			// The company name comes from preferences under the key "compay_name", defaulting to
			// an empty string when absent.
			String company_name = sharePreference.getString("compay_name", "");
			api.getAddProposalPort(name, company_name, type, url);
			sendMessage("addPortCallback");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("addPortCallbackFailed");
		} finally {
			sendMessage("hideDialog");
		}
	}

	// 端口投票
	@AsynMethod
	public void votePort(int position, String id) {
		try {
			String company_name = sharePreference.getString("compay_name", "");
			api.votePort(id, company_name);
			// position is stored so that voteCallback can update the voted row.
			mModel.put(new ModelMap.GString("position"), position);
			sendMessage("voteCallback");
		} catch (Exception e) {
			dealWithException(e);
		}
	}

	// 采集定阅设置
	@AsynMethod
	public void saveGatherSetting(String district1, String district2,
			String port_ids) {
		try {
			api.saveGatherSetting(district1, district2, port_ids);
			sendMessage("saveCallback");
		} catch (Exception e) {
			dealWithException(e);
		}
	}

	// 获取采集定阅和发布失败未读取数量
	@AsynMethod
	public void getGatherUnreadCount() {
		try {
			// The counts are written to preferences rather than the model, so handlers of
			// getGatherUnreadCountCallback must read them from there. A missing key throws and
			// skips the callback.
			JSONObject jsonObject = api.getUnreadCount();
			int subscription = jsonObject.getInt("subscription");
			int publish_failure = jsonObject.getInt("publish_failure");
			sharePreference.putInt("subscription", subscription);
			sharePreference.putInt("publish_failure", publish_failure);
			sendMessage("getGatherUnreadCountCallback");
		} catch (Exception e) {
			dealWithException(e);
		}
	}

	// 获取采集已发布房源结果列表
	@AsynMethod
	public void getGatherAnnounceResult(String type, int order) {
		try {
			page = 1;
			// Same paging pattern as getVotePortList, with order passed through to
			// publishTaskList.
			ArrayList<GatherPublishEntity> results = api.publishTaskList(type,
					order, pageSize, page++);
			mModel.put(new ModelMap.GInteger(1), results);
			if (results.size() == pageSize) {
				// 请求数据足够
				sendMessage("getDateAdequate");
			} else if (results.size() == 0) {
				// 请求数据没有

				sendMessage("getDateNo");
			} else {
				// 请求数据不足
				sendMessage("getDateInadequate");
			}
		} catch (Exception e) {
			--page;
			dealWithException(e);
			sendMessage("getDateFail");
		} finally {
			sendMessage("getDateComplete");
		}
	}

	// 获取采集已发布房源结果列表更多
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public void getGatherAnnounceResultMore(String type, int order) {
		try {
			ArrayList<GatherPublishEntity> results = api.publishTaskList(type,
					order, pageSize, page++);

			if (results.size() == 0) {
				// 更多请求数据没有

				sendMessage("getMoeDateNo");
			} else if (results.size() >= pageSize) {
				// 更多请求数据足够
				mModel.put(new ModelMap.GInteger(2), results);
				sendMessage("getMoreDateAdequate");
			} else {
				// 请求更多数据不足
				mModel.put(new ModelMap.GInteger(2), results);
				sendMessage("getMoreDateInadequate");
			}
		} catch (Exception e) {
			--page;
			dealWithException(e);
			sendMessage("getMoeDateNo");
		}
	}

	// 刷新发布房源
	@AsynMethod
	public void refreshPublishHouse(String source, String id,
			int position) {
		// Stored before the request, so both refreshCallback and refreshCallbackFailed can find
		// the row.
		mModel.put(new ModelMap.GString("position"), position);
		try {
			api.refreshPublishHouse(id);
			sendMessage("refreshCallback");
		} catch (Exception e) {
			dealWithException(e);
			sendMessage("refreshCallbackFailed");
		}
	}

	// 删除已发布房源
	@AsynMethod
	public void deletePublishedHouse(String id) {
		try {
			api.deletePublishedHouse(id);
			// The id is stored only after a successful delete, for deleteCallback to remove the
			// matching entry.
			mModel.put(new ModelMap.GString("id"), id);
			sendMessage("deleteCallback");

		} catch (Exception e) {
			dealWithException(e);
		}
	}

	// 重新发布
	@AsynMethod
	public void republishHouse(GatherPublishEntity item) {
		// Records whether the reload has started, so page is decremented only after it was reset
		// and incremented. A failed republish leaves paging untouched.
		boolean reloading = false;
		try {
			api.republishHouse(item);
			page = 1;
			reloading = true;
			// Reloads the first page of the item's type with order 0, then sends refreshCallback
			// rather than the getDate size messages.
			ArrayList<GatherPublishEntity> results = api.publishTaskList(
					item.getType(), 0, pageSize, page++);
			mModel.put(new ModelMap.GInteger(1), results);
			sendMessage("refreshCallback");
		} catch (Exception e) {

			if (reloading) {
				--page;
			}
			dealWithException(e);
			sendMessage("getDateFail");
		} finally {
			sendMessage("getDateComplete");
		}
	}

}
