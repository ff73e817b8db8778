/*
 * Base fragment that, on creation, builds its control from the generic type argument, wires the
 * control to this fragment through a MessageProxy over an ActivityHandler and gives it a fresh
 * ModelMap. onStop, onDestroyView and onDestroy hand off to the control before the framework's own
 * handling. showDialog and hideDialog put up and take down one reused progress dialog.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;

import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.proxy.ControlFactory;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.proxy.handler.ActivityHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.holoeverywhere.app.Fragment;

/**
 * Fragment counterpart of BaseActivity: the control T is read from the type argument and its
 * callbacks are called on this fragment by name.
 */
public abstract class BaseAsynFragment<T extends BaseControl> extends Fragment {
	private DialogsProgressFragment dialog;
	protected T mControl;
	protected MessageProxy messageProxy;
	protected ModelMap mModel;
	protected SharePreferenceWrap eallSharePreferenceWrap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controlInit();
		eallSharePreferenceWrap = new SharePreferenceWrap();
	}

	/**
	 * Reads the type argument of the class's own generic superclass, then one level up.
	 */
	private void controlInit() {
		genertControl(getClass());
		if (mControl == null) {
			genertControl(getClass().getSuperclass());
		}
	}

	@SuppressWarnings("unchecked")
	private void genertControl(Class<?> clazz) {
		Type type = clazz.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			for (Type item : ((ParameterizedType) type).getActualTypeArguments()) {
				if (item instanceof Class) {
					Class<T> tClass = (Class<T>) item;
					// Only a type argument whose class is BaseControl, or extends it directly, is
					// taken; a control that extends a subclass of BaseControl is skipped, and the
					// first matching argument wins.
					if (BaseControl.class.equals(tClass.getSuperclass()) || BaseControl.class.equals(tClass)) {
						// The proxy and the model are made only when a control is found, so
						// mControl, messageProxy and mModel are either all set or all null.
						messageProxy = new MessageProxy(new ActivityHandler(this));
						mControl = ControlFactory.getControlInstance(tClass, messageProxy);
						mModel = new ModelMap();
						mControl.setModel(mModel);
						return;
					}
				}
			}
		}
	}

	public void showDialog() {
		hideDialog();
		if (dialog == null) {
			dialog = new DialogsProgressFragment();
		}
		dialog.setCancelable(false);
		dialog.show(getFragmentManager(), null);
	}

	public void hideDialog() {
		dismissCallBack();
	}

	public void dismissCallBack() {
		// dismiss can throw, for example once the fragment's state has been saved; the exception
		// is dropped so that hiding never fails.
		if (dialog != null && !dialog.isHidden()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStop() {
		// mControl is null when no type argument matched, so every lifecycle hand-off checks it
		// first.
		if (mControl != null) {
			mControl.onStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (mControl != null) {
			mControl.onDestroyView();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mControl != null) {
			mControl.onDestroy();
			// mModel is set together with mControl, so clearing it inside this check is enough.
			mModel.clear();
		}
		super.onDestroy();
	}
}
