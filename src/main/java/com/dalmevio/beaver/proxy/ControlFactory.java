package com.dalmevio.beaver.proxy;

import android.content.Context;

import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.proxy.callback.AsynMethodAtomInterceptor;
import com.dalmevio.beaver.proxy.callback.AsynMethodInterceptor;
import com.dalmevio.beaver.proxy.callback.Interceptor;
import com.google.dexmaker.stock.ProxyBuilder;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Builds controls as proxies whose calls go through an Interceptor, so @AsynMethod methods run in
 * the background and report back through the given MessageProxy.
 */
public class ControlFactory {
	private static File dexCache;

	public static void init(Context context) {
		dexCache = context.getDir("dx", Context.MODE_PRIVATE);
	}

	/**
	 * A control with any atom method gets the atom interceptor, the others the plain one.
	 */
	public static <T extends BaseControl> T getControlInstance(Class<T> clazz, MessageProxy messageProxy) {
		final Interceptor interceptor = hasAtomMethod(clazz) ? new AsynMethodAtomInterceptor(messageProxy)
				: new AsynMethodInterceptor(messageProxy);
		try {
			return ProxyBuilder.forClass(clazz).dexCache(dexCache)
					.constructorArgTypes(MessageProxy.class).constructorArgValues(messageProxy)
					.handler(new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							return interceptor.intercept(proxy, method, args);
						}
					}).build();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + clazz.getName(), e);
		}
	}

	private static boolean hasAtomMethod(Class<?> clazz) {
		for (Method method : clazz.getMethods()) {
			AsynMethod asynMethod = method.getAnnotation(AsynMethod.class);
			if (asynMethod != null && asynMethod.methodType() == AsynMethod.ArgeType.atom) {
				return true;
			}
		}
		return false;
	}
}
