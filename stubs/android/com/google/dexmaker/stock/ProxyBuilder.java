// Stands in for dexmaker's com.google.dexmaker.stock.ProxyBuilder, whose served build makes Dalvik
// bytecode the JVM cannot run. Same calls, handed on to Byte Buddy: a subclass (defined in the
// proxied class's package and class loader) whose public and protected methods, except Object's,
// go to the handler; callSuper runs the superclass method. Calls made before the handler is set
// (from the constructor) run the superclass method. dexCache is not needed on the JVM.
package com.google.dexmaker.stock;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.dynamic.scaffold.subclass.ConstructorStrategy;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.FieldValue;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.This;
import net.bytebuddy.matcher.ElementMatchers;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProxyBuilder<T> {
	private static final String HANDLER = "$__handler";
	private static final Map<Class<?>, Class<?>> PROXIES = new ConcurrentHashMap<Class<?>, Class<?>>();
	private static final Map<List<Object>, MethodHandle> SUPERS = new ConcurrentHashMap<List<Object>, MethodHandle>();
	private final Class<T> mBaseClass;
	private Class<?>[] mArgTypes = new Class<?>[0];
	private Object[] mArgValues = new Object[0];
	private InvocationHandler mHandler;

	private ProxyBuilder(Class<T> baseClass) {
		mBaseClass = baseClass;
	}

	public static <T> ProxyBuilder<T> forClass(Class<T> clazz) {
		return new ProxyBuilder<T>(clazz);
	}

	public ProxyBuilder<T> dexCache(File dexCache) {
		return this;
	}

	public ProxyBuilder<T> constructorArgTypes(Class<?>... types) {
		mArgTypes = types.clone();
		return this;
	}

	public ProxyBuilder<T> constructorArgValues(Object... values) {
		mArgValues = values.clone();
		return this;
	}

	public ProxyBuilder<T> handler(InvocationHandler handler) {
		mHandler = handler;
		return this;
	}

	/**
	 * build never throws the declared IOException here, since no generated code is written to
	 * disk; dexmaker's build can throw it when writing its dex cache fails.
	 */
	public T build() throws IOException {
		if (mHandler == null) {
			throw new IllegalArgumentException("handler == null");
		}
		try {
			Class<? extends T> proxyClass = proxyClass().asSubclass(mBaseClass);
			T proxy = proxyClass.getConstructor(mArgTypes).newInstance(mArgValues);
			proxyClass.getField(HANDLER).set(proxy, mHandler);
			return proxy;
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			// A checked exception thrown by the proxied class's constructor comes out here wrapped
			// in an IllegalArgumentException, whereas dexmaker rethrows it as an
			// UndeclaredThrowableException.
			throw new IllegalArgumentException("Cannot build a proxy of " + mBaseClass.getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot build a proxy of " + mBaseClass.getName(), e);
		}
	}

	private Class<?> proxyClass() throws IllegalAccessException {
		Class<?> proxyClass = PROXIES.get(mBaseClass);
		if (proxyClass == null) {
			proxyClass = new ByteBuddy().subclass(mBaseClass, ConstructorStrategy.Default.IMITATE_SUPER_CLASS_OPENING)
					.defineField(HANDLER, InvocationHandler.class, Visibility.PUBLIC)
					.method(ElementMatchers.not(ElementMatchers.isDeclaredBy(Object.class))
							.and(ElementMatchers.not(ElementMatchers.isFinal()))
							.and(ElementMatchers.isPublic().or(ElementMatchers.isProtected())))
					.intercept(MethodDelegation.to(Dispatcher.class))
					.make()
					.load(mBaseClass.getClassLoader(), ClassLoadingStrategy.UsingLookup.of(
							MethodHandles.privateLookupIn(mBaseClass, MethodHandles.lookup())))
					.getLoaded();
			PROXIES.put(mBaseClass, proxyClass);
		}
		return proxyClass;
	}

	/** Runs the superclass's implementation of method on proxy. */
	public static Object callSuper(Object proxy, Method method, Object... args) throws Throwable {
		Class<?> proxyClass = proxy.getClass();
		List<Object> key = Arrays.<Object>asList(proxyClass, method);
		MethodHandle handle = SUPERS.get(key);
		if (handle == null) {
			handle = MethodHandles.privateLookupIn(proxyClass, MethodHandles.lookup()).findSpecial(method.getDeclaringClass(),
					method.getName(), MethodType.methodType(method.getReturnType(), method.getParameterTypes()), proxyClass);
			SUPERS.put(key, handle);
		}
		// invokeWithArguments lets whatever the superclass method throws pass out as it is.
		// dexmaker's callSuper calls through reflection and wraps it in an
		// InvocationTargetException, so a handler that catches that wrapper never sees it with
		// this stub.
		return handle.bindTo(proxy).invokeWithArguments(args == null ? new Object[0] : args);
	}

	public static final class Dispatcher {
		private Dispatcher() {
		}

		@RuntimeType
		public static Object intercept(@This Object proxy, @Origin Method method, @AllArguments Object[] args,
				@FieldValue(HANDLER) InvocationHandler handler) throws Throwable {
			return handler == null ? callSuper(proxy, method, args) : handler.invoke(proxy, method, args);
		}
	}
}
