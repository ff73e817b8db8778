/*
 * Intercepts calls on a dexmaker proxy. Methods without AsynMethod run the superclass
 * implementation on the caller's thread and return its result. Annotated methods run on a shared
 * thread pool at background priority, and the caller gets null at once. A Message returned by the
 * background call is forwarded to the MessageProxy. For the atom method type, a set of method
 * names lets only one call per name be pending; a second call made meanwhile returns null without
 * running.
 */
package com.dalmevio.beaver.proxy.callback;

import android.os.Message;

import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.google.dexmaker.stock.ProxyBuilder;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynMethodAtomInterceptor implements Interceptor {
    private MessageProxy mMethodCallBack;
    /**
     * Names of atom methods queued or running, shared across pool threads. Because the key is the
     * name alone, overloads of one name share a single slot.
     */
    private Set<String> methodHashSet;
    /**
     * Static, so all interceptors share one pool; a cached pool makes threads on demand and reuses
     * idle ones.
     */
    private static ExecutorService pool = Executors.newCachedThreadPool();

    public AsynMethodAtomInterceptor(MessageProxy mMethodCallBack) {
        this.mMethodCallBack = mMethodCallBack;
        methodHashSet = Collections.synchronizedSet(new HashSet<String>());
    }

    @Override
    public Object intercept(final Object proxy, final Method method, final Object[] args)
            throws Throwable {
        Object returnValue = null;
        final AsynMethod asynMethod = method.getAnnotation(AsynMethod.class);
        if (asynMethod != null) {
            switch (asynMethod.methodType()) {
                case atom:
                    // add returns false when the name is already present, meaning an earlier call
                    // is still pending, so this call is dropped.
                    if (!methodHashSet.add(method.getName())) {
                        return null;
                    } else {
                        methodHashSet.add(method.getName());
                    }
                    break;
                default:
                    break;

            }

            // The real return value never reaches the caller directly; it can only arrive as a
            // Message through the MessageProxy.
            pool.execute(new Runnable() {

                @Override
                public void run() {
                    Object retValue = null;
                    // Pool threads are reused, so this background priority stays on the thread for
                    // later tasks too.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        switch (asynMethod.methodType()) {
                            case normal:
                                retValue = ProxyBuilder.callSuper(proxy, method, args);
                                break;
                            case atom:
                                try {
                                    retValue = ProxyBuilder.callSuper(proxy, method, args);
                                } finally {
                                    // The name is freed once callSuper returns or throws.
                                    methodHashSet.remove(method.getName());
                                }
                                break;
                            default:
                                break;

                        }

                        // Results that are not a Message are discarded.
                        if (retValue != null && retValue.getClass() == Message.class) {
                            Message msg = (Message) retValue;
                            switch (msg.arg1) {
                                case 2:
                                    // When arg1 is 2 and obj is null, not a String or blank, obj
                                    // becomes the method name plus "CallBack"; a method named
                                    // upload yields "uploadCallBack".
                                    if (msg.obj == null || (msg.obj != null && (!(msg.obj instanceof String) ||
                                            "".equals(msg.obj.toString().trim())))) {
                                        msg.obj = method.getName() + "CallBack";
                                    }
                                    break;

                                default:
                                    break;

                            }

                            mMethodCallBack.sendMessage(msg);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

            });
        } else {
            returnValue = ProxyBuilder.callSuper(proxy, method, args);
        }
        return returnValue;
    }
}
