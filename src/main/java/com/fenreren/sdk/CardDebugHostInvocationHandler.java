/*
 * Backs the dynamic CardDebugHost proxies built by the debug proxies, dispatching each call by
 * method name to the local host it wraps. launch is forwarded only when it has exactly two
 * arguments, a Context and a String. getArchiveHost and getRuntimeHost are forwarded whatever
 * their arguments. Any other call, a non-matching launch or a null host yields null.
 */
package com.fenreren.sdk;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.brivirel.card.api.debug.CardDebugHost;

public class CardDebugHostInvocationHandler implements InvocationHandler {

    public final CardDebugHost host;

    public CardDebugHostInvocationHandler(CardDebugHost host) {
        this.host = host;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (host != null) {
            // Matching on the name rather than on the Method object is needed because the proxied
            // interface comes from another loader, so its Method instances differ from the local
            // ones.
            if ("launch".equals(method.getName())) {
                if (args != null && args.length == 2) {
                    if (args[0] instanceof Context) {
                        if (args[1] instanceof String) {
                            return host.launch((Context) args[0],
                                    (String) args[1]);
                        }
                    }
                }
            }
            if ("getArchiveHost".equals(method.getName())) {
                return host.getArchiveHost();
            }
            if ("getRuntimeHost".equals(method.getName())) {
                return host.getRuntimeHost();
            }
        }
        return null;
    }
}
