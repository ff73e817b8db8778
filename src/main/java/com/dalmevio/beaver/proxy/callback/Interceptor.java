package com.dalmevio.beaver.proxy.callback;

import java.lang.reflect.Method;

/**
 * Handles every call made on a control proxy built by ControlFactory.
 */
public interface Interceptor {
	Object intercept(Object proxy, Method method, Object[] args) throws Throwable;
}
