/*
 * Connects house and client detail screens to the remote api and a local ORMLite cache. Most
 * methods call the api, place results in mModel under string keys or in a Bundle, and report the
 * outcome by posting named messages through sendMessage, passing failures to dealWithException.
 * Detail loads save the fetched detail to a cache table, mark the matching list entity as recent,
 * and fall back to the cached copy when the network call throws. Phone and collection calls update
 * cached rows to match the server. Many methods post "hideDialog" in finally, so it goes out on
 * success and failure alike.
 */
package com.dalmevio.beaver.control;

import android.os.Bundle;

import com.dalmevio.beaver.entity.AnonymousStatusEntity;
import com.dalmevio.beaver.entity.CallbackEntity;
import com.dalmevio.beaver.entity.ClientDetail;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.entity.ClientViewLogHistoryEntity;
import com.dalmevio.beaver.entity.HouseDetail;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.PhoneEntity;
import com.dalmevio.beaver.entity.PhoneNumberResult;
import com.dalmevio.beaver.module.api.EallApi.Transfer_From;
import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.AsynMethod.ArgeType;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap.GString;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.utils.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;

public class DetailControl extends BaseControl {

	public DetailControl(MessageProxy proxy) {
		super(proxy);
	}


	/**
	 * 获取房源可用状态列表
	 */
	@AsynMethod
	public ArrayList<String> getHouseAvailableStatus(String id, String server_code)
	{
		// Starts as an empty list, so a failed api call returns an empty list rather than null.
		ArrayList<String> status = new ArrayList<String>();
		try
		{
			status = api.getHouseStatus(id, server_code);
			// The model key "status" is shared with getCustomAvailableStatus and
			// getAnonymousStatus, which stores an AnonymousStatusEntity under it, so the last
			// caller's value wins.
			mModel.put(new GString("status"), status);
			sendMessage("getAvaliableStatusCallBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		return status;
	}


	/**
	 * 获取客户可用状态列表
	 */
	@AsynMethod
	public ArrayList<String> getCustomAvailableStatus(String id, String server_code)
	{
		ArrayList<String> status = new ArrayList<String>();
		try
		{
			status = api.getCustomStatus(id, server_code);
			mModel.put(new GString("status"), status);
			// Uses the same callback name as the house variant, so one receiver handles both
			// lists.
			sendMessage("getAvaliableStatusCallBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		return status;
	}


	/**
	 * 修改房源状态
	 */
	@AsynMethod
	public void sendChangedStatus(Transfer_From transfer_from,
			String name,
			String contracts,
			String status,
			String reason,
			String circulating,
			long close_date)
	{
		try
		{
			api.modifyHouseStatus(transfer_from, name, contracts, status, reason, circulating, close_date);
			sendMessage("submitSuccessCallBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		finally
		{
			// Sent after submitSuccessCallBack on success, or after dealWithException on failure.
			sendMessage("hideDialog");
		}
	}


	/**
	 * 推荐标签
	 */
	@AsynMethod
	public void sendHouseRecommendTag(String id,
			String type,
			String tag) {
		try {
			api.modifyHouseRecommendTag(id, type, tag);
			sendMessage("sendHouseRecommendTagCallBack");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			// Closes the progress dialog, not the "hideDialog" one the neighbouring methods use.
			sendMessage("hideProgressDialog");
		}
	}


	/**
	 * 举报房源
	 */
	@AsynMethod
	public void sendHouseReport(String server_code,
			String report,
			String type,
			String comment) {
		try {
			api.reportHouse(server_code, report, type, comment);
			sendMessage("sendHouseReportCallBack");
		} catch (Exception e) {
			dealWithException(e);
		} finally {
			sendMessage("hideDialog");
		}
	}


	/**
	 * 加载房源详情
	 */
	@AsynMethod
	public void getHouseDetail(String id, String type, String server_code, boolean fromNet)
	{
		HouseDetail detail = null;
		// Decides whether errorCallBack is posted; it becomes false only when a cached detail is
		// shown in place of network data.
		boolean sended = true;
		Dao<HouseDetail, String> houseDetailDao = null;
		try
		{
			houseDetailDao = getHelper().getDao(HouseDetail.class);
			String callback = "";
			// With no server_code the callback stays "", whereas getClientDetail leaves it null in
			// the same case.
			if (!IsNullOrEmpty.isEmpty(server_code)) {
				CallbackEntity callbackEntity = new CallbackEntity("housedetail",
						id,
						type,
						server_code);
				callback = callbackEntity.getCallback();
			}
			detail = api.getHouseDetailWithCallback(id, type, server_code, callback);
			sendHouseDetailMessage(detail);
			try
			{
				// Delete-then-create replaces any earlier cached copy; cache failures are ignored
				// because the detail has already been sent to the screen.
				houseDetailDao.deleteById(detail.getId());
				houseDetailDao.create(detail);
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
			dealWithException(e);
			try
			{
				houseDetailDao = getHelper().getDao(HouseDetail.class);
				// Fallback: the cache is read by the requested id after the network call has
				// thrown.
				detail = houseDetailDao.queryForId(id);
			}
			catch (SQLException e2)
			{
			}
			if (detail != null)
			{
				// Example: fromNet=true and a cached row exists gives errorCallBack with no
				// detail; fromNet=false gives getHouseCallBack with the cached detail and no
				// error.
				if (fromNet)
					sended = true;
				else
				{
					sendHouseDetailMessage(detail);
					sended = false;
				}
			}

			if (sended)
			{
				sendMessage("errorCallBack");
			}
		}
		finally
		{
			sendMessage("hideDialog");
			// Runs for network and cached details alike; detail stays null only when both sources
			// failed.
			if (detail != null)
			{
				try
				{

					Dao<HouseEntity, String> houseEntityDao = getHelper().getDao(HouseEntity.class);
					//如果数据库中不在就添加到数据库中.
					HouseEntity qhouse = houseEntityDao.queryForId(detail.getId());
					HouseEntity he = detail.transforHouseEntity();
					// A new row comes from the converted detail, while an existing row only has
					// its recent flag set, so its other columns, such as collect, are kept.
					if (qhouse == null)
					{
						he.setRecent(true);
						houseEntityDao.create(he);
					}
					else
					{
						qhouse.setRecent(true);
						houseEntityDao.update(qhouse);
					}
				}
				catch (Exception e)
				{
					L.e(e);
				}
			}
		}
	}


	private void sendHouseDetailMessage(HouseDetail detail)
	{
		Bundle data = new Bundle(1);
		data.putSerializable("detail", detail);
		sendMessage("getHouseCallBack", data);
	}


	/**
	 * The phone is sent to the screen before the cache is touched, so a cache failure is only
	 * logged and the caller is not told.
	 */
	@AsynMethod(methodType = ArgeType.atom)
	public void getHousePhone(String id, String department)
	{
		try
		{
			PhoneEntity entity = api.getHousePhone(id, department);
			Bundle data = new Bundle(1);
			data.putSerializable("phone", entity);
			sendMessage("getPhoneCallBack", data);

			// 缓存房源电话
			try
			{
				Dao<HouseDetail, String> houseDetailDao = getHelper().getDao(HouseDetail.class);
				HouseDetail detail = houseDetailDao.queryForId(id);
				// Only an already cached detail is updated; with no cached row the phone is not
				// stored.
				if (detail != null)
				{
					detail.setPhone_numbers(entity.getPhone_numbers());
					// The house variant also copies the contact name; getClientPhone copies only
					// the numbers.
					detail.setName(entity.getName());
					houseDetailDao.update(detail);
				}
			}
			catch (Exception e)
			{
				L.e(e);
			}
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		finally
		{
			sendMessage("hideDialog");
		}
	}


	@AsynMethod(methodType = ArgeType.atom)
	public void getClientPhone(String id, String server_code)
	{
		try
		{
			PhoneEntity entity = api.getClientPhone(id, server_code);
			Bundle data = new Bundle(1);
			data.putSerializable("phone", entity);
			sendMessage("getPhoneCallBack", data);
			try
			{
				Dao<ClientDetail, String> houseDetailDao = getHelper().getDao(ClientDetail.class);
				ClientDetail detail = houseDetailDao.queryForId(id);
				if (detail != null)
				{
					detail.setPhone_numbers(entity.getPhone_numbers());
					houseDetailDao.update(detail);
				}
			}
			catch (Exception e)
			{
				L.e(e);
			}
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		finally
		{
			sendMessage("hideDialog");
		}
	}


	/**
	 * 获取客户详情
	 */
	@AsynMethod
	public void getClientDetail(String id, String type, String server_code, boolean fromNet)
	{
		ClientDetail detail = null;
		boolean sended = true;
		Dao<ClientDetail, String> clentDao = null;
		try
		{

			clentDao = getHelper().getDao(ClientDetail.class);
			String callback = null;
			if (!IsNullOrEmpty.isEmpty(server_code))
			{
				CallbackEntity callbackEntity = new CallbackEntity("clientdetail",
						id,
						type,
						server_code);
				callback = callbackEntity.getCallback();
			}
			detail = api.getClientDetail(id, type, server_code, callback);
			// Network path: show the detail first, then replace the cached ClientDetail row and
			// ignore cache errors.
			showClientMessage(detail);
			try
			{
				clentDao.deleteById(detail.getId());
				clentDao.create(detail);
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
			dealWithException(e);
			try
			{
				clentDao = getHelper().getDao(ClientDetail.class);
				detail = clentDao.queryForId(id);

			}
			catch (SQLException e2)
			{
			}
			if (detail != null)
			{
				// Same rule as getHouseDetail: cached data is shown and errorCallBack suppressed
				// only when fromNet is false.
				if (fromNet)
					sended = true;
				else
				{
					sended = false;
					showClientMessage(detail);
				}
			}
			if (sended)
			{
				sendMessage("errorCallBack");
			}
		}
		finally
		{
			sendMessage("hideDialog");
			if (detail != null)
			{
				try
				{
					Dao<ClientEntity, String> houseEntityDao = getHelper().getDao(ClientEntity.class);
					ClientEntity qclient = houseEntityDao.queryForId(detail.getId());
					ClientEntity ce = detail.transforClientEntity();
					// 先删除再添加
					if (qclient != null)
					{
						houseEntityDao.delete(qclient);
					}
					ce.setRecent(true);
					houseEntityDao.create(ce);
				}
				catch (SQLException e)
				{
					L.e(e);
				}
			}
		}
	}


	private void showClientMessage(ClientDetail detail)
	{
		Bundle data = new Bundle(1);
		data.putSerializable("detail", detail);
		sendMessage("getClientCallBack", data);
	}


	@AsynMethod
	public void shareBack(String server_code, String id, String share_id)
	{
		try
		{
			// Two empty strings fill the api's last two arguments; no success message is posted.
			api.share(id, server_code, share_id, "", "");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
	}


	@AsynMethod(methodType = ArgeType.atom)
	public void houseCollection(String id, boolean isCollect)
	{
		try
		{
			// The server call comes first, so the local collect column changes only after
			// addHouseCollection or deleteHouseCollection returns.
			if (isCollect)
			{
				api.addHouseCollection(id);
				sendMessage("addCallback");
			}
			else
			{
				api.deleteHouseCollection(id);
				sendMessage("deleteCallBack");
			}
			Dao<HouseEntity, String> dao = getHelper().getDao(HouseEntity.class);
			UpdateBuilder<HouseEntity, String> ub = dao.updateBuilder();
			// Sets the collect flag on the HouseEntity row whose id matches; if no row matches,
			// nothing changes.
			ub.updateColumnValue("collect", isCollect);
			ub.where().eq("id", id);
			ub.update();
		}
		catch (Exception e)
		{
			// Any exception in the try, including from the local update after the success message
			// was posted, also posts the error message that matches isCollect.
			dealWithException(e);
			if (isCollect)
				sendMessage("addCollectError");
			else
				sendMessage("deleteCollectError");
		}
		finally
		{
			// Posted on every path, after the success or error message.
			sendMessage("checkEnable");
		}
	}


	@AsynMethod(methodType = ArgeType.atom)
	public void clientCollection(String id, boolean isCollect)
	{
		try
		{
			if (isCollect)
			{
				api.addClientCollection(id);
				sendMessage("addCallback");
			}
			else
			{
				api.deleteClientCollection(id);
				sendMessage("deleteCallBack");
			}
			// Same flow as houseCollection, applied to the ClientEntity table.
			Dao<ClientEntity, String> dao = getHelper().getDao(ClientEntity.class);
			UpdateBuilder<ClientEntity, String> ub = dao.updateBuilder();
			ub.updateColumnValue("collect", isCollect);
			ub.where().eq("id", id);
			ub.update();
		}
		catch (Exception e)
		{
			dealWithException(e);
			if (isCollect)
				sendMessage("addCollectError");
			else
				sendMessage("deleteCollectError");
		}
		finally
		{
			sendMessage("checkEnable");
		}
	}


	@AsynMethod
	public void houseAnonmouseCall(String type, String contractCode, String id, String number_index, String number)
	{
		try
		{
			// The api takes number before number_index, the reverse of this method's parameter
			// order.
			PhoneNumberResult phone_result = api.houseAnonmouse(type, contractCode, id, number, number_index);
			// If the server reports the call as already placed, one message is enough; otherwise
			// the candidate numbers go into the model under "phoneResult" for the screen to offer.
			if (phone_result.isHas_called()) {
				sendMessage("callPhoneBack");
			} else {
				mModel.put(new GString("phoneResult"), phone_result.getNumbers());
				sendMessage("callPhoneBackMutil");
			}
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		finally
		{
			sendMessage("hideDialog");
		}
	}


	@AsynMethod
	public void clientAnonmouseCall(String type, String contractCode, String id, String number_index, String number)
	{
		try
		{
			// Mirrors houseAnonmouseCall against the client api.
			PhoneNumberResult phone_result = api.clientAnonmouse(type, contractCode, id, number, number_index);
			if (phone_result.isHas_called()) {
				sendMessage("callPhoneBack");
			} else {
				mModel.put(new GString("phoneResult"), phone_result.getNumbers());
				sendMessage("callPhoneBackMutil");
			}
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		finally
		{
			sendMessage("hideDialog");
		}
	}


	@AsynMethod(methodType = ArgeType.atom)
	public void getVisitLogHistoryCount(String item_id)
	{
		try
		{
			int result = 0;
			// The count is the size of the list returned for argument 1; a null list counts as 0,
			// and three entries give 3.
			ArrayList<ClientViewLogHistoryEntity> follows = api.getClientVisitLogHistory(1, item_id);
			if (follows != null)
				result = follows.size();
			mModel.put(new GString("count"), Integer.valueOf(result));
		}
		catch (Exception e)
		{
			dealWithException(e);
			// On failure "count" is not written, so the callback in finally may read an earlier
			// value or none.
			sendMessage("getDateFail");
		}
		finally
		{
			// Posted on success and on failure, after getDateFail when there is one.
			sendMessage("getVisitLogHistoryCountCallBack");
		}
	}


	@AsynMethod
	public void saveAnonymousPhone(String number)
	{
		try
		{
			api.saveAnonymouseNumber(number);
			// The preference is written only after the server accepts the number, so a failed save
			// leaves the stored number unchanged.
			sharePreference.putString("anonymouse_phone", number);
			mModel.put(new GString("number"), number);
			sendMessage("savePhoneBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
	}


	@AsynMethod
	public void getAnonymousPhone()
	{
		try
		{
			String phone = api.getAnonymouseNumber();
			mModel.put(new GString("myphone"), phone);
			sendMessage("getPhoneBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
	}


	@AsynMethod
	public void getAnonymousStatus()
	{
		try
		{
			AnonymousStatusEntity entity = api.getAnonymousStatus();
			mModel.put(new GString("status"), entity);
			sendMessage("getAnonymousStatusCallBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
	}


	@AsynMethod(methodType = ArgeType.atom)
	public void invokeAnonymousVerify(String number)
	{
		try
		{
			String type = api.getAnonymousVerify(number, "");
			mModel.put(new GString("type"), type);
			// The number is kept in preferences once the verify call returns, whatever type it
			// reports.
			sharePreference.putString("anonymouse_phone", number);
			sendMessage("invokeVerifyCallBack");
		}
		catch (Exception e)
		{
			dealWithException(e);
		}
		finally
		{
			sendMessage("hideDialog");
		}
	}


	@AsynMethod
	public void checkPostCode(InputStream is, String udpate_code)
	{
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String mimeTypeLine = null;
		try
		{
			mimeTypeLine = br.readLine();
			while (mimeTypeLine != null)
			{
				// Whole-line exact match: with lines "a" and "b" and code "b", the second line
				// matches and no further lines are read.
				if (udpate_code.equals(mimeTypeLine))
				{
					mModel.put(new GString("result"), "1");
					sendMessage("checkPostCallBack");
					// The finally block still runs before returning, so here "hideDialog" follows
					// checkPostCallBack and the "0" result below is skipped.
					return;
				}
				mimeTypeLine = br.readLine();
			}
		}
		catch (IOException e)
		{
			dealWithException(e);
		}
		finally
		{
			// The reader is closed on every path.
			try
			{
				br.close();
			}
			catch (IOException e)
			{
			}
			sendMessage("hideDialog");
		}
		// Reached when no line matched, the stream was empty, or reading failed; in that case
		// "hideDialog" has already been posted before this result.
		mModel.put(new GString("result"), "0");
		sendMessage("checkPostCallBack");
	}
}
