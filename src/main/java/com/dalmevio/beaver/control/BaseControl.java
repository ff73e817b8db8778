/*
 * Base class for screen controllers that report to the UI through a MessageProxy. Each result is
 * posted as a Message whose arg1 gives its kind. arg1 = 1 marks a toast, with text or a resource
 * id in obj. arg1 = 2 marks a callback named in obj, which may carry Bundle data and a delay.
 * Subclasses share a static api and preference wrapper, get their ModelMap through setModel, and
 * open an ORMLite DatabaseHelper lazily, which onDestroy releases. dealWithException turns known
 * failures into toasts.
 */
package com.dalmevio.beaver.control;

import android.database.SQLException;
import android.os.Bundle;
import android.os.Message;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.module.api.EallApi;
import com.dalmevio.beaver.module.dao.DatabaseHelper;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;
import com.dalmevio.beaver.module.exception.DalmevioNetworkDisableException;
import com.dalmevio.beaver.module.exception.DalmevioServiceException;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.utils.L;

import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class BaseControl implements Cloneable {
	/**
	 * Stays null until setModel is called. Subclasses that write to it need setModel to run first.
	 */
	protected ModelMap mModel;
	/**
	 * Read once when the class is initialised, so the application instance must already exist by
	 * then.
	 */
	protected static EallApi api = EallApplication.getInstance().getApi();
	protected static SharePreferenceWrap sharePreference = new SharePreferenceWrap();
	protected MessageProxy mMethodCallBack;
	//DatabaseHelper handle
	protected DatabaseHelper databaseHelper = null;

	public BaseControl(MessageProxy messageProxy) {
		this.mMethodCallBack = messageProxy;
	}

	public void setModel(ModelMap model) {
		this.mModel = model;
	}

	/**
	 * Opens the helper only once per control instance. One acquisition then matches the single
	 * releaseHelper in onDestroy, which keeps ORMLite's usage count balanced.
	 */
	protected DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(EallApplication.getInstance(),
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	public void onResume() {

	}

	public void onStop() {
		this.mMethodCallBack.clearAllMessage();
	}

	public void onDestroyView() {
		this.mMethodCallBack.clearAllMessage();
	}

	public void onDestroy() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			// Cleared so that a later getHelper acquires a new helper instead of using a released
			// one.
			databaseHelper = null;
		}
	}


	protected void dealWithException(Exception e) {

		// The checks run from top to bottom and only the first match is used. The toasts mean
		// "data error", "cannot connect to network", "download timed out" and "cannot connect to
		// server". InterruptedIOException also covers SocketTimeoutException.
		if (e instanceof DalmevioJSONException) {
			this.sendToastMessage("数据异常");
		} else if (e instanceof DalmevioServiceException) {
			this.sendToastMessage(e.getMessage());
		} else if (e instanceof DalmevioNetworkDisableException) {
			this.sendToastMessage("无法连接网络");
		} else if (e instanceof InterruptedIOException) {
			this.sendToastMessage("下载内容超时");
		} else if (e instanceof UnknownHostException
				|| e instanceof HttpHostConnectException) {
			this.sendToastMessage("无法连接到服务器");
		}  else if (e instanceof SQLException) {
			L.e(e);
		} else {
			L.e(e);
		}
	}
	
	protected void sendToastMessage(String msg) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		// arg1 = 1 tells the receiver to show obj as a toast.
		message.arg1 = 1;
		message.obj = msg;
		this.mMethodCallBack.sendMessage(message);
	}
	
	protected void sendToastMessage(int stringId) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 1;
		// The id is boxed into an Integer, so the receiver has to tell a String toast from a
		// resource-id toast.
		message.obj = stringId;
		this.mMethodCallBack.sendMessage(message);
	}

	protected void sendMessage(String methodName) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		// arg1 = 2 tells the receiver to call the method named in obj.
		message.arg1 = 2;
		message.obj = methodName;
		this.mMethodCallBack.sendMessage(message);
	}

	protected void sendMessage(String methodName, long delayMillis) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		message.obj = methodName;
		this.mMethodCallBack.sendMessageDelay(message, delayMillis);
	}

	protected void sendMessage(String methodName, Bundle data) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		message.obj = methodName;
		message.setData(data);
		this.mMethodCallBack.sendMessage(message);
	}

	protected void sendMessage(String methodName, Bundle data, long delayMillis) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		message.obj = methodName;
		message.setData(data);
		this.mMethodCallBack.sendMessageDelay(message, delayMillis);
	}

	/**
	 * Leaves obj unset and does not send the message, so the caller must send it.
	 */
	protected Message getDataMessage(Bundle data) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		message.setData(data);
		return message;
	}
	
	protected Message getDataMessage(String methodName, Bundle data) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		message.obj = methodName;
		message.setData(data);
		return message;
	}

	protected Message getMessage() {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		return message;
	}

	protected Message getMessage(String methodName) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 2;
		message.obj = methodName;
		return message;
	}

	/**
	 * Builds the same message as sendToastMessage(String) but returns it unsent.
	 */
	protected Message getToastMessage(String msg) {
		Message message = this.mMethodCallBack.ObtionMessage(0);
		message.arg1 = 1;
		message.obj = msg;
		return message;
	}
}
