/*
 * Intercepts calls on a dexmaker proxy. Methods without AsynMethod run the superclass
 * implementation on the caller's thread. Annotated methods go to a static cached thread pool and
 * return null at once, with no limit on concurrent calls of the same method and no change of
 * thread priority. A Message returned by the background call is passed to the MessageProxy. When
 * its arg1 is 2 and its obj is not a non-blank String, obj is set to the method name plus
 * "CallBack".
 */
package com.dalmevio.beaver.proxy.callback;

import android.os.Message;

import com.dalmevio.beaver.proxy.AsynMethod;
import com.dalmevio.beaver.proxy.MessageProxy;
import com.google.dexmaker.stock.ProxyBuilder;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynMethodInterceptor implements Interceptor {
    private MessageProxy mMethodCallBack;
    private static ExecutorService pool = Executors.newCachedThreadPool();

    public AsynMethodInterceptor(MessageProxy mMethodCallBack) {
        this.mMethodCallBack = mMethodCallBack;
    }

    @Override
    public Object intercept(final Object proxy, final Method method, final Object[] args)
            throws Throwable {
        Object returnValue = null;
        final AsynMethod asynMethod = method.getAnnotation(AsynMethod.class);
        if (asynMethod != null) {
            // The caller gets null; the result comes back only if it is a Message sent through the
            // MessageProxy.
            pool.execute(new Runnable() {

                @Override
                public void run() {
                    Object retValue = null;
                    try {
                        retValue = ProxyBuilder.callSuper(proxy, method, args);
                        if (retValue != null && retValue.getClass() == Message.class) {
                            Message msg = (Message) retValue;
                            switch (msg.arg1) {
                                case 2:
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
                        // Any Throwable is printed and swallowed, and no message is sent for that
                        // call.
                        e.printStackTrace();
                    }

                }

            });
        } else {
            // Unannotated calls run synchronously, and their exceptions reach the caller.
            returnValue = ProxyBuilder.callSuper(proxy, method, args);
        }
        return returnValue;
    }
}
