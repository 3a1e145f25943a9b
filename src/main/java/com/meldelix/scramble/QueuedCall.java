/*
 * Records one proxied method and its arguments for later replay by a LazyProxyHandler. The
 * arguments are kept only as weak references, so queuing does not keep them alive. A null argument
 * array is stored as zero arguments.
 */
package com.meldelix.scramble;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

class QueuedCall {
    final LazyProxyHandler owner;
    final WeakReference[] argRefs;
    final Method method;

    QueuedCall(LazyProxyHandler owner, Method method, Object... args) {
        this.owner = owner;
        if (args == null) {
            args = LazyProxyHandler.EMPTY_ARGS;
        }
        this.argRefs = map(args, new WeakReference[args.length]);
        this.method = method;
    }


    private static WeakReference[] map(Object[] from, WeakReference[] to) {
        int i = 0;
        for (Object current : from) {
            to[i++] = new WeakReference<>(current);
        }
        return to;
    }

}
