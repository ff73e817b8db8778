/*
 * Dispatches messages to a service held only weakly, using msg.arg1 to pick the action: 1 shows a
 * toast built from msg.obj, and 2 calls a public method of the service named by msg.obj. A method
 * taking a Bundle is tried first and gets msg.getData(); if none exists, a no-argument method of
 * that name is called instead. Messages that arrive after the service is gone or reports
 * isDestory() are dropped.
 */
package com.dalmevio.beaver.proxy.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.service.BaseAnsyService;
import com.dalmevio.beaver.util.TipTool;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 安卓端服务用handler<br>
 * 根据传来的标记，调用服务中，指定的方法。
 * 
 */
public class ServiceHandler<T extends BaseControl> extends Handler {
	/**
	 * Weak so that pending messages do not keep the service from being collected.
	 */
	private WeakReference<BaseAnsyService<T>> mReference;

	public ServiceHandler(BaseAnsyService<T> baseService) {
		mReference = new WeakReference<BaseAnsyService<T>>(baseService);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseAnsyService<T> service = mReference.get();
		if (service == null || service.isDestory())
			return;
		// Other arg1 values are ignored.
		switch (msg.arg1) {
		case 1:
			// 提示消息
			if (msg.obj instanceof String) {
				TipTool.onCreateToastDialog(service, msg.obj + "");
			} else if (msg.obj instanceof Integer) {
				// An Integer is read as a string resource id of the service.
				TipTool.onCreateToastDialog(service, service.getString((Integer) msg.obj) + "");
			} else {
				TipTool.onCreateToastDialog(service, msg.obj + "");
			}
			break;
		case 2:
			// 调用服务中的方法
			invokeMethod(service, msg);
			break;
		}
	}

	private void invokeMethod(BaseAnsyService<T> service, Message msg) {
		try {
			if (msg.obj instanceof String) {
				Method method;
				try {
					// getMethod only finds public methods, inherited ones included; for example,
					// obj "start" looks up start(Bundle) before start().
					method = service.getClass().getMethod(msg.obj + "", new Class[] { Bundle.class });
					if (method == null) {
						return;
					}
				} catch (NoSuchMethodException e) {
					// If the no-argument lookup also fails, its NoSuchMethodException reaches the
					// outer catch and is shown as a toast.
					invokeNoArgMethod(service, msg);
					return;
				}
				// 屏蔽Java内置访问权限检查
				method.setAccessible(true);
				// 服务方法传参值
				method.invoke(service, new Object[] { msg.getData() });
			} else {
				TipTool.onCreateToastDialog(service, "Method error:" + msg.obj);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TipTool.onCreateToastDialog(service, "NoSuchMethodException" + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TipTool.onCreateToastDialog(service, "IllegalAccessException" + e.getMessage());
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the called method are only logged, with no toast.
			e.printStackTrace();
		}
	}

	private void invokeNoArgMethod(BaseAnsyService<T> service, Message msg) throws NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = service.getClass().getMethod(msg.obj + "");
		if (method == null) {
			throw new NoSuchMethodException(msg.obj + "");
		}
		// 屏蔽Java内置访问权限检查
		method.setAccessible(true);
		method.invoke(service);
	}
}
