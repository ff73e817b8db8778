package com.dalmevio.beaver.proxy.handler;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dalmevio.beaver.util.TipTool;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of a screen (an activity or a fragment): arg1 1 shows the tip in obj, arg1 2 calls the
 * screen's public method named in obj. Messages that arrive while the screen is gone, finishing
 * or stopped are dropped.
 */
public class ActivityHandler extends Handler {
	private WeakReference<LifecycleOwner> mReference;

	public ActivityHandler(LifecycleOwner screen) {
		super(Looper.getMainLooper());
		mReference = new WeakReference<LifecycleOwner>(screen);
	}

	@Override
	public void handleMessage(Message msg) {
		LifecycleOwner screen = mReference.get();
		if (screen == null || !screen.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
			return;
		Context context = screen instanceof Fragment ? ((Fragment) screen).getActivity() : (Context) screen;
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
			return;
		switch (msg.arg1) {
		case 1:
			if (msg.obj instanceof Integer) {
				// An Integer obj is a string resource id.
				TipTool.onCreateToastDialog(context, context.getString((Integer) msg.obj));
			} else {
				TipTool.onCreateToastDialog(context, msg.obj + "");
			}
			break;
		case 2:
			invokeMethod(screen, context, msg);
			break;
		}
	}

	/**
	 * The public method taking one Bundle gets msg.getData(); without one, the public no-arg
	 * method of that name is called.
	 */
	private void invokeMethod(Object screen, Context context, Message msg) {
		if (!(msg.obj instanceof String)) {
			TipTool.onCreateToastDialog(context, "Method error:" + msg.obj);
			return;
		}
		try {
			Method method;
			try {
				method = screen.getClass().getMethod((String) msg.obj, Bundle.class);
			} catch (NoSuchMethodException e) {
				method = screen.getClass().getMethod((String) msg.obj);
				method.setAccessible(true);
				method.invoke(screen);
				return;
			}
			method.setAccessible(true);
			method.invoke(screen, msg.getData());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			TipTool.onCreateToastDialog(context, "NoSuchMethodException" + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			TipTool.onCreateToastDialog(context, "IllegalAccessException" + e.getMessage());
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the called method are only logged.
			e.printStackTrace();
		}
	}
}
