/*
 * Builds dynamic proxies whose real implementation is fetched lazily. While the shared switch is
 * off, calls are buffered and answered with a default. Once it is on, through the registered
 * listener or on a later call, the target is fetched and the buffered calls replay on it first. If
 * fetching yields no target, the buffers are dropped and every later call just gets the default.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.OnOffSwitch;
import com.moat.analytics.mobile.OnOffSwitch.OnOrOff;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedList;

class LazyProxyHandler<T> implements InvocationHandler {
    final static Object[] EMPTY_ARGS = new Object[0];
    private final OnOffSwitch moatSwitch;
    private final TargetProvider<T> targetProvider;
    private final ClassProvider<T> classProvider;
    private final LinkedList pendingCalls;
    private final LinkedList overflowCalls;
    /**
     * Set once the provider has been asked, whether or not it produced a target;
     * HandlerSwitchListener treats it as expiry.
     */
    boolean targetResolved;

    private T target;

    LazyProxyHandler(OnOffSwitch moatSwitch, TargetProvider<T> targetProvider, ClassProvider<T> classProvider) {
        Preconditions.checkNotNull(moatSwitch);
        Preconditions.checkNotNull(targetProvider);
        Preconditions.checkNotNull(classProvider);
        this.moatSwitch = moatSwitch;
        this.targetProvider = targetProvider;
        this.classProvider = classProvider;
        // Lets a switch change to ON trigger flushPending without another proxy call.
        moatSwitch.addListener(new HandlerSwitchListener(this));
        pendingCalls = new LinkedList<>();
        overflowCalls = new LinkedList<>();
    }

    static <T> T create(OnOffSwitch moatSwitch, TargetProvider<T> targetProvider, ClassProvider<T> classProvider) {
        Class<T> type = classProvider.getTargetClass();
        ClassLoader loader = type.getClassLoader();
        InvocationHandler handler = new LazyProxyHandler<>(moatSwitch, targetProvider, classProvider);
        @SuppressWarnings("unchecked")
        T result = (T)Proxy.newProxyInstance(loader, new Class[]{type}, handler);
        return result;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object result;
        try {
            result = invokeTarget(method, args);
        } catch (Exception e) {
            ErrorLogger.log(e);
            result = defaultReturn(method);
        }
        return result;
    }

    private Object invokeTarget(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object result;
        // Object methods run on the handler itself rather than on the target.
        if (Object.class.equals(method.getDeclaringClass())) {
            String name = method.getName();
            Class clazz = classProvider.getTargetClass();
            if ("getClass".equals(name)) {
                result = clazz;
            } else if ("toString".equals(name)) {
                String descrip = "" + method.invoke(this, args);
                // With VideoTracker as target class, com.meldelix.scramble.LazyProxyHandler@1f
                // becomes com.meldelix.scramble.VideoTracker@1f.
                result = descrip.replace(LazyProxyHandler.class.getName(), clazz.getName());
            } else {
                result = method.invoke(this, args);
            }
        } else if (targetResolved && target == null) {
            clearPending();
            result = defaultReturn(method);
        } else {
            // Flushing before invoking keeps buffered calls ahead of this one on the target.
            if (moatSwitch.getState() == OnOrOff.ON) {
                flushPending();
                if (target != null) {
                    return method.invoke(target, args);
                }
            }
            // Only calls made while OFF are buffered; ON with no target falls through to the
            // default without buffering.
            if (moatSwitch.getState() == OnOrOff.OFF && (!targetResolved || target != null)) {
                enqueue(method, args);
            }
            result = defaultReturn(method);
        }
        return result;
    }

    final void flushPending() {
        // The lookup runs only while targetResolved is false; an exception counts as no target,
        // and because the flag is set regardless, the lookup is not retried.
        if (!targetResolved) {
            try {
                target = targetProvider.provideTarget().orElse(null);
            } catch (Exception e) {
                //Ignored
            }
            targetResolved = true;
        }
        if (target != null) {
            // Replays pendingCalls before overflowCalls, each in arrival order, ignoring per-call
            // failures, then clears each list.
            for (LinkedList list : Arrays.asList(this.pendingCalls, overflowCalls)) {
                for (Object o : list) {
                    QueuedCall call = (QueuedCall) o;
                    try {
                        Object[] args = new Object[call.argRefs.length];
                        int i = 0;
                        for (WeakReference argRef : call.argRefs) {
                            // An argument collected since queuing is passed as null.
                            args[i++] = argRef.get();
                        }
                        call.method.invoke(target, args);
                    } catch (Exception ignored) {
                        //Ignore, just best effort
                    }
                }
                list.clear();
            }
        }
    }

    // The first five calls are kept; after that only the latest ten are buffered.
    private void enqueue(Method method, Object[] args) {
        if (pendingCalls.size() < 5) {
            pendingCalls.add(new QueuedCall(this, method, args));
        } else {
            // For example, after 20 OFF calls, pendingCalls holds calls 1 to 5 and overflowCalls
            // holds calls 11 to 20.
            if (overflowCalls.size() >= 10) {
                overflowCalls.removeFirst();
            }
            overflowCalls.add(new QueuedCall(this, method, args));
        }
    }

    private void clearPending() {
        pendingCalls.clear();
        overflowCalls.clear();
    }

    /**
     * Primitive boolean methods report true and all others get null, although no target ran.
     */
    private Object defaultReturn(Method method) {
        try {
            if (boolean.class.equals(method.getReturnType())) {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

}
