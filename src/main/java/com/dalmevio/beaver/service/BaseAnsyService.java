/*
 * On creation, finds the control class among the type arguments of the service's direct superclass
 * and builds it through ControlFactory, with a MessageProxy over a ServiceHandler for this
 * service. It then gives the control a fresh ModelMap that the service keeps as mModel. If no
 * argument fits, mControl and mModel stay null.
 */
package com.dalmevio.beaver.service;

import android.app.Service;

import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.proxy.handler.ServiceHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Service whose control T is read from the subclass's type argument, as in BaseActivity. The
 * control's callbacks reach the service through a ServiceHandler until onDestroy.
 */
public abstract class BaseAnsyService<T extends BaseControl> extends Service {
	protected T mControl;
	protected ModelMap mModel;
	private boolean isDestory;

	@Override
	public void onCreate() {
		super.onCreate();
		controlInit();
	}

	@SuppressWarnings("unchecked")
	private void controlInit() {
		Type type = getClass().getGenericSuperclass();
		// A subclass of a subclass, or one without type arguments, is not parameterized here, so
		// no control is built.
		if (type instanceof ParameterizedType) {
			for (Type item : ((ParameterizedType) type).getActualTypeArguments()) {
				if (item instanceof Class) {
					Class<T> tClass = (Class<T>) item;
					// Only BaseControl or a direct subclass of it is accepted; a deeper subclass
					// is skipped.
					if (BaseControl.class.equals(tClass.getSuperclass()) || BaseControl.class.equals(tClass)) {
						MessageProxy messageProxy = new MessageProxy(new ServiceHandler<T>(this));
						mControl = ControlFactory.getControlInstance(tClass, messageProxy);
						mModel = new ModelMap();
						mControl.setModel(mModel);
						// The first matching argument wins; later ones are ignored.
						return;
					}
				}
			}
		}
	}

	public boolean isDestory() {
		return isDestory;
	}

	@Override
	public void onDestroy() {
		// Set first, so isDestory() already reports true while the control tears down.
		isDestory = true;
		if (mControl != null) {
			mControl.onDestroy();
		}
		super.onDestroy();
	}
}
