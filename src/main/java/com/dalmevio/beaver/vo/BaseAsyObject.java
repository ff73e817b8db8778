package com.dalmevio.beaver.vo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.TipTool;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base for a plain object (not a screen) that uses a control. T is read from the subclass's
 * generic superclass, as BaseActivity does. The control's messages come back on the main thread:
 * arg1 1 shows a toast, arg1 2 calls the public method of this object named in obj (with the
 * message's Bundle if it takes one).
 */
public abstract class BaseAsyObject<T extends BaseControl> {

	protected T mControl;
	protected ModelMap mModel;
	protected MessageProxy messageProxy;

	@SuppressWarnings("unchecked")
	public BaseAsyObject() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				messageProxy = new MessageProxy(new ObjectHandler(this));
				mControl = ControlFactory.getControlInstance((Class<T>) arg, messageProxy);
				mModel = new ModelMap();
				mControl.setModel(mModel);
			}
		}
	}

	private static class ObjectHandler extends Handler {
		private WeakReference<Object> mReference;

		ObjectHandler(Object target) {
			super(Looper.getMainLooper());
			mReference = new WeakReference<Object>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			Object target = mReference.get();
			if (target == null)
				return;
			EallApplication app = EallApplication.getInstance();
			switch (msg.arg1) {
			case 1:
				if (msg.obj instanceof Integer) {
					TipTool.onCreateToastDialog(app, app.getString((Integer) msg.obj));
				} else {
					TipTool.onCreateToastDialog(app, msg.obj + "");
				}
				break;
			case 2:
				if (!(msg.obj instanceof String))
					return;
				try {
					Method method;
					try {
						method = target.getClass().getMethod((String) msg.obj, Bundle.class);
						method.invoke(target, msg.getData());
					} catch (NoSuchMethodException e) {
						method = target.getClass().getMethod((String) msg.obj);
						method.invoke(target);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
