/*
 * Implements the Card interface by forwarding every call through reflection to a target object
 * whose class declares methods of the same names, so callers work against the interface while the
 * real card lives in another class. Each forwarding method looks up its Method on targetClass the
 * first time it runs, makes it accessible, caches it in its own volatile field and invokes it on
 * target. Reflective and target-thrown exceptions are logged and become a null, false or no-op
 * result. Listener setters resolve the listener interface through the target's class loader and
 * hand the target a dynamic proxy. Each proxy's handler, one of the nested InvocationHandler
 * classes, unpacks arguments and calls the caller's listener, wrapping card objects in new
 * CardImpl instances.
 */
package com.fenreren.sdk;

import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardLifecycleCallback;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.api.ICardListener;
import org.brivirel.card.api.IRenderListener;
import org.brivirel.card.api.PackageListener;

public class CardImpl implements Card {
    /**
     * Class on which every method is looked up with getDeclaredMethod, which sees only methods
     * declared by that exact class and not inherited ones. The two-argument constructor lets a
     * caller name the declaring class when it differs from the target's runtime class.
     */
    public final Class<?> targetClass;
    public final Object target;

    public CardImpl(Object target) {
        // Uses the runtime class, so the forwarded methods must be declared on that class itself;
        // a null target throws NullPointerException here.
        this(target.getClass(), target);
    }

    public CardImpl(Class<?> targetClass, Object target) {
        this.targetClass = targetClass;
        this.target = target;
    }

    /**
     * Cached reflective handle shared by all threads. It is volatile so that a thread reading a
     * non-null value sees the Method another thread stored. Every cache field in this class
     * follows the same pattern.
     */
    public volatile Method getViewMethod;

    @Override
    public View getView() {
        try {
            // The lookup race is harmless: two threads may both resolve the method, each stores an
            // equivalent Method, and the last write wins.
            if (getViewMethod == null) {
                Method method = targetClass.getDeclaredMethod("getView");
                // Accessibility is set before the Method is stored in the field, so no thread can
                // pick up a cached handle that would still fail the access check on a non-public
                // method.
                method.setAccessible(true);
                getViewMethod = method;
            }
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
            // logged below, so a getView that throws looks to the caller like one that returned
            // null.
            return (View) getViewMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "getView", e);
            return null;
        }
    }

    public volatile Method loadMethod;

    @Override
    public void load() {
        try {
            if (loadMethod == null) {
                Method method = targetClass.getDeclaredMethod("load");
                method.setAccessible(true);
                loadMethod = method;
            }
            loadMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "load", e);
        }
    }

    public volatile Method loadUriMethod;

    @Override
    public void load(String uri) {
        try {
            if (loadUriMethod == null) {
                // The parameter types choose the overload, so the one-String load is cached
                // separately from the no-argument and two-String variants.
                Method method = targetClass.getDeclaredMethod("load", String.class);
                method.setAccessible(true);
                loadUriMethod = method;
            }
            loadUriMethod.invoke(target, uri);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "load", e);
        }
    }

    public volatile Method loadUriWithPathMethod;

    @Override
    public void load(String uri, String path) {
        try {
            if (loadUriWithPathMethod == null) {
                // Both strings are passed through unchanged, including null.
                Method method = targetClass.getDeclaredMethod("load", String.class, String.class);
                method.setAccessible(true);
                loadUriWithPathMethod = method;
            }
            loadUriWithPathMethod.invoke(target, uri, path);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "load", e);
        }
    }

    public volatile Method getUriMethod;

    @Override
    public String getUri() {
        try {
            if (getUriMethod == null) {
                Method method = targetClass.getDeclaredMethod("getUri");
                method.setAccessible(true);
                getUriMethod = method;
            }
            return (String) getUriMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "getUri", e);
            return null;
        }
    }

    public volatile Method setVisibleMethod;

    @Override
    public void setVisible(boolean visible) {
        try {
            if (setVisibleMethod == null) {
                Method method = targetClass.getDeclaredMethod("setVisible", boolean.class);
                method.setAccessible(true);
                setVisibleMethod = method;
            }
            // The boolean is boxed for invoke and unboxed again by reflection to match the
            // primitive parameter.
            setVisibleMethod.invoke(target, visible);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "setVisible", e);
        }
    }

    public volatile Method setAutoDestroyMethod;

    @Override
    public void setAutoDestroy(boolean destroy) {
        try {
            if (setAutoDestroyMethod == null) {
                Method method = targetClass.getDeclaredMethod("setAutoDestroy", boolean.class);
                method.setAccessible(true);
                setAutoDestroyMethod = method;
            }
            setAutoDestroyMethod.invoke(target, destroy);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "setAutoDestroy", e);
        }
    }

    public volatile Method destroyMethod;

    @Override
    public void destroy() {
        try {
            if (destroyMethod == null) {
                Method method = targetClass.getDeclaredMethod("destroy");
                method.setAccessible(true);
                destroyMethod = method;
            }
            destroyMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "destroy", e);
        }
    }

    public volatile Method isDestroyedMethod;

    @Override
    public boolean isDestroyed() {
        try {
            if (isDestroyedMethod == null) {
                Method method = targetClass.getDeclaredMethod("isDestroyed");
                method.setAccessible(true);
                isDestroyedMethod = method;
            }
            // On any caught failure the card reports not destroyed, so a caller cannot tell a live
            // card from one whose forwarding failed.
            return (boolean)isDestroyedMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "isDestroyed", e);
            return false;
        }
    }

    public volatile Method setMessageCallbackMethod;

    @Override
    public void setMessageCallback(CardMessageCallback callback) {
        // A null callback returns before the target is touched, so this call cannot clear a
        // callback the target already holds.
        if (callback == null) {
            return;
        }
        try {
            // The interface is loaded through the target's own loader, so the Class used for the
            // lookup and for the proxy is the one the target's method declares. If the loaders
            // differ, a copy loaded by this class's loader would be a different Class, and
            // getDeclaredMethod would not match it.
            ClassLoader classLoader = targetClass.getClassLoader();
            Class<?> callbackClass = Class.forName("org.brivirel.card.api.CardMessageCallback", true, classLoader);
            if (setMessageCallbackMethod == null) {
                Method method = targetClass.getDeclaredMethod("setMessageCallback", callbackClass);
                method.setAccessible(true);
                setMessageCallbackMethod = method;
            }
            // Each call builds a fresh proxy implementing the target-side interface, so the target
            // never receives the caller's own callback object.
            setMessageCallbackMethod.invoke(target, Proxy.newProxyInstance(classLoader, new Class<?>[]{callbackClass}, new MessageCallbackHandler(callback)));
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            Log.e("CardImplClass", "setMessageCallback", e);
        }
    }

    /**
     * Bridges calls made on the target-side CardMessageCallback proxy to the caller's callback.
     */
    public static final class MessageCallbackHandler implements InvocationHandler {

        public final CardMessageCallback messageCallback;

        private MessageCallbackHandler(CardMessageCallback messageCallback) {
            this.messageCallback = messageCallback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (messageCallback != null) {
                // Reflection passes primitives boxed, so the int arrives as an Integer; the string
                // may be null. A call with any other name or argument shape is ignored, and the
                // handler returns null.
                if ("onMessage".equals(method.getName())
                        && args != null
                        && args.length == 2
                        && args[0] instanceof Integer
                        && (args[1] == null || args[1] instanceof String)) {
                    messageCallback.onMessage((int) args[0], (String) args[1]);
                }
            }
            return null;
        }

    }

    public volatile Method sendMessageMethod;

    @Override
    public void sendMessage(int code, String message) {
        try {
            if (sendMessageMethod == null) {
                Method method = targetClass.getDeclaredMethod("sendMessage", int.class, String.class);
                method.setAccessible(true);
                sendMessageMethod = method;
            }
            // The code is boxed for invoke and the message is passed as is, even when null.
            sendMessageMethod.invoke(target, code, message);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "sendMessage", e);
        }
    }

    public volatile Method foldMethod;

    @Override
    public void fold(boolean foldStatus) {
        try {
            if (foldMethod == null) {
                Method method = targetClass.getDeclaredMethod("fold", boolean.class);
                method.setAccessible(true);
                foldMethod = method;
            }
            foldMethod.invoke(target, foldStatus);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "fold", e);
        }
    }

    public volatile Method setLifecycleCallbackMethod;

    @Override
    public void setLifecycleCallback(CardLifecycleCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            ClassLoader classLoader = targetClass.getClassLoader();
            // This follows the same loader rule as setMessageCallback, here for the lifecycle
            // interface.
            Class<?> callbackClass = Class.forName("org.brivirel.card.api.CardLifecycleCallback", true, classLoader);
            if (setLifecycleCallbackMethod == null) {
                Method method = targetClass.getDeclaredMethod("setLifecycleCallback", callbackClass);
                method.setAccessible(true);
                setLifecycleCallbackMethod = method;
            }

            setLifecycleCallbackMethod.invoke(target, Proxy.newProxyInstance(classLoader, new Class<?>[]{callbackClass}, new LifecycleCallbackHandler(callback)));
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            Log.e("CardImplClass", "setLifecycleCallback", e);
        }
    }

    /**
     * Maps the two lifecycle notifications by name alone; the argument array is never inspected.
     */
    public static final class LifecycleCallbackHandler implements InvocationHandler {

        public final CardLifecycleCallback lifecycleCallback;

        private LifecycleCallbackHandler(CardLifecycleCallback lifecycleCallback) {
            this.lifecycleCallback = lifecycleCallback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (lifecycleCallback != null) {
                if ("onCreateFinish".equals(method.getName())) {
                    lifecycleCallback.onCreateFinish();
                } else if ("onDestroy".equals(method.getName())) {
                    lifecycleCallback.onDestroy();
                }
            }
            return null;
        }
    }

    public volatile Method setRenderListenerMethod;

    @Override
    public void setRenderListener(IRenderListener listener) {
        if (listener == null) {
            return;
        }
        try {
            ClassLoader classLoader = targetClass.getClassLoader();
            Class<?> listenerClass = Class.forName("org.brivirel.card.api.IRenderListener", true, classLoader);
            if (setRenderListenerMethod == null) {
                Method method = targetClass.getDeclaredMethod("setRenderListener", listenerClass);
                method.setAccessible(true);
                setRenderListenerMethod = method;
            }
            // The proxy's handler may return values to the target; see RenderListenerHandler.
            setRenderListenerMethod.invoke(target, Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerClass}, new RenderListenerHandler(listener)));
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            Log.e("CardImplClass", "setRenderListener", e);
        }
    }

    /**
     * Unlike the other handlers, this one hands values back to the target. The results of
     * onRenderFailed, onRenderFailedEx and onRenderProgress are returned through the proxy, while
     * onRenderSuccess and onRenderException yield null.
     */
    public static final class RenderListenerHandler implements InvocationHandler {

        public final IRenderListener renderListener;

        private RenderListenerHandler(IRenderListener renderListener) {
            this.renderListener = renderListener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (renderListener != null) {
                if ("onRenderSuccess".equals(method.getName())) {
                    renderListener.onRenderSuccess();
                } else if ("onRenderException".equals(method.getName())
                        && args != null
                        && args.length == 2
                        && args[0] instanceof Integer
                        && (args[1] == null || args[1] instanceof String)) {
                    renderListener.onRenderException((int) args[0], (String) args[1]);
                } else if ("onRenderFailed".equals(method.getName())
                        && args != null
                        && args.length == 2
                        && args[0] instanceof Integer
                        && (args[1] == null || args[1] instanceof String)) {
                    // If the name matches but the arguments fail the shape check, for example a
                    // null first argument, control falls through the remaining name tests, none of
                    // which match, and ends at return null.
                    return renderListener.onRenderFailed((int) args[0], (String) args[1]);
                } else if ("onRenderFailedEx".equals(method.getName())
                        && args != null
                        && args.length == 2
                        && args[0] instanceof Integer
                        && (args[1] == null || args[1] instanceof String)) {
                    return renderListener.onRenderFailedEx((int) args[0], (String) args[1]);
                } else if ("onRenderProgress".equals(method.getName())) {
                    return renderListener.onRenderProgress();
                }
            }
            return null;
        }

    }

    public volatile Method setCardListenerMethod;

    @Override
    public void setCardListener(ICardListener listener) {
        if (listener == null) {
            return;
        }
        try {
            ClassLoader classLoader = targetClass.getClassLoader();
            Class<?> listenerClass = Class.forName("org.brivirel.card.api.ICardListener", true, classLoader);
            if (setCardListenerMethod == null) {
                Method method = targetClass.getDeclaredMethod("setCardListener", listenerClass);
                method.setAccessible(true);
                setCardListenerMethod = method;
            }
            setCardListenerMethod.invoke(target, Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerClass}, new CardListenerHandler(listener)));
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            Log.e("CardImplClass", "setCardListener", e);
        }
    }

    /**
     * Translates onCardInvalid, whose single argument is a target-side card object, into a call
     * carrying a CardImpl that wraps it.
     */
    public static final class CardListenerHandler implements InvocationHandler {

        public final ICardListener cardListener;

        private CardListenerHandler(ICardListener cardListener) {
            this.cardListener = cardListener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (cardListener != null) {
                if ("onCardInvalid".equals(method.getName())
                        && args != null
                        && args.length == 1
                        && args[0] != null) {
                    // The wrapper uses the argument's runtime class. Each notification creates a
                    // new CardImpl with an empty method cache, so its first forwarded calls repeat
                    // the lookups.
                    cardListener.onCardInvalid(new CardImpl(args[0]));
                }
            }
            return null;
        }

    }

    public volatile Method onShowMethod;

    @Override
    public void onShow() {
        try {
            if (onShowMethod == null) {
                Method method = targetClass.getDeclaredMethod("onShow");
                method.setAccessible(true);
                onShowMethod = method;
            }
            onShowMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "onShow", e);
        }
    }

    public volatile Method onHideMethod;

    @Override
    public void onHide() {
        try {
            if (onHideMethod == null) {
                Method method = targetClass.getDeclaredMethod("onHide");
                method.setAccessible(true);
                onHideMethod = method;
            }
            onHideMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "onHide", e);
        }
    }

    public volatile Method changeVisibilityManuallyMethod;

    @Override
    public void changeVisibilityManually(boolean isVisible) {
        try {
            if (changeVisibilityManuallyMethod == null) {
                Method method = targetClass.getDeclaredMethod("changeVisibilityManually", boolean.class);
                method.setAccessible(true);
                changeVisibilityManuallyMethod = method;
            }
            changeVisibilityManuallyMethod.invoke(target, isVisible);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "changeVisibilityManually", e);
        }
    }

    public volatile Method setPackageListenerMethod;

    @Override
    public void setPackageListener(PackageListener listener) {
        if (listener == null) {
            return;
        }
        try {
            ClassLoader classLoader = targetClass.getClassLoader();
            Class<?> listenerClass = Class.forName("org.brivirel.card.api.PackageListener", true, classLoader);
            if (setPackageListenerMethod == null) {
                Method method = targetClass.getDeclaredMethod("setPackageListener", listenerClass);
                method.setAccessible(true);
                setPackageListenerMethod = method;
            }
            setPackageListenerMethod.invoke(target, Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerClass}, new PackageListenerHandler(listener)));
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            Log.e("CardImplClass", "setPackageListener", e);
        }
    }

    /**
     * Both package events carry a package name, which may be null, and a non-null target-side card
     * that is wrapped in a new CardImpl before it reaches the caller.
     */
    public static final class PackageListenerHandler implements InvocationHandler {

        public final PackageListener packageListener;

        private PackageListenerHandler(PackageListener packageListener) {
            this.packageListener = packageListener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (packageListener != null) {
                if ("onPackageUpdated".equals(method.getName())
                        && args != null
                        && args.length == 2
                        && (args[0] == null || args[0] instanceof String)
                        && args[1] != null) {
                    // Any call whose second argument is null, or whose first argument is not a
                    // String, is ignored.
                    packageListener.onPackageUpdated((String) args[0], new CardImpl(args[1]));
                } else if ("onPackageRemoved".equals(method.getName())
                        && args != null
                        && args.length == 2
                        && (args[0] == null || args[0] instanceof String)
                        && args[1] != null) {
                    packageListener.onPackageRemoved((String) args[0], new CardImpl(args[1]));
                }
            }
            return null;
        }

    }

    public volatile Method reloadMethod;

    @Override
    public void reload() {
        try {
            if (reloadMethod == null) {
                Method method = targetClass.getDeclaredMethod("reload");
                method.setAccessible(true);
                reloadMethod = method;
            }
            reloadMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "reload", e);
        }
    }

    public volatile Method reloadCurrentPageMethod;

    @Override
    public void reloadCurrentPage() {
        try {
            if (reloadCurrentPageMethod == null) {
                Method method = targetClass.getDeclaredMethod("reloadCurrentPage");
                method.setAccessible(true);
                reloadCurrentPageMethod = method;
            }
            reloadCurrentPageMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "reloadCurrentPageMethod", e);
        }
    }

    public volatile Method getJsThreadIdMethod;

    @Override
    public String getJsThreadId() {
        try {
            if (getJsThreadIdMethod == null) {
                Method method = targetClass.getDeclaredMethod("getJsThreadId");
                method.setAccessible(true);
                getJsThreadIdMethod = method;
            }
            // The result is null both when the target returns null and when forwarding fails.
            return (String) getJsThreadIdMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "getJsThreadId", e);
            return null;
        }
    }

    public volatile Method refreshStylesMethod;

    @Override
    public void refreshStyles() {
        try {
            if (refreshStylesMethod == null) {
                Method method = targetClass.getDeclaredMethod("refreshStyles");
                method.setAccessible(true);
                refreshStylesMethod = method;
            }
            refreshStylesMethod.invoke(target);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            Log.e("CardImplClass", "refreshStyles", e);
        }
    }

    public volatile Method updateAutoScrollConfigMethod;

    @Override
    public void updateAutoScrollConfig(int scrollConfig) {
        // The argument is logged before forwarding. The catch below logs only the exception
        // message, not the stack trace.
        Log.i("CardImplClass", "updateAutoScrollConfig--scrollConfig: " + scrollConfig);
        try {
            if (updateAutoScrollConfigMethod == null) {
                Method method = targetClass.getDeclaredMethod("updateAutoScrollConfig", int.class);
                method.setAccessible(true);
                updateAutoScrollConfigMethod = method;
            }
            updateAutoScrollConfigMethod.invoke(target, scrollConfig);
        } catch (NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.e("CardImplClass", "updateAutoScrollConfig, e: " + e.getMessage());
        }
    }

    public volatile Method onCardScrollChangedMethod;

    @Override
    public void onCardScrollChanged(int scrollState, int trigger) {
        // Only scrollState is logged; trigger is forwarded but not logged.
        Log.i("CardImplClass", "onCardScrollChanged--scrollState: " + scrollState);
        try {
            if (onCardScrollChangedMethod == null) {
                Method method = targetClass.getDeclaredMethod("onCardScrollChanged",
                        int.class, int.class);
                method.setAccessible(true);
                onCardScrollChangedMethod = method;
            }
            onCardScrollChangedMethod.invoke(target, scrollState, trigger);
        } catch (NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {
            Log.e("CardImplClass", "onCardScrollChanged, e: " + e.getMessage());
        }
    }

    public volatile Method isEditableMethod;
    @Override
    public boolean isEditable() {
        try {
            if (isEditableMethod == null) {
                Method method = targetClass.getDeclaredMethod("isEditable");
                method.setAccessible(true);
                isEditableMethod = method;
            }
            // This and the methods after it catch Exception. A wrong-typed or null result that
            // fails the cast or unboxing is therefore also logged and turned into false or null.
            return (boolean) isEditableMethod.invoke(target);
        } catch (Exception e) {
            Log.e("CardImplClass", "isEditable", e);
            return false;
        }
    }

    public volatile Method startEditActivityMethod;
    @Override
    public boolean startEditActivity(String packageName, String className) {
        try {
            if (startEditActivityMethod == null) {
                Method method = targetClass.getDeclaredMethod("startEditActivity", String.class, String.class);
                method.setAccessible(true);
                startEditActivityMethod = method;
            }
            // A false result from the target and a failed reflective call look the same to the
            // caller.
            return (boolean) startEditActivityMethod.invoke(target, packageName, className);
        } catch (Exception e) {
            Log.e("CardImplClass", "startEditActivity", e);
            return false;
        }
    }

    public volatile Method getEditableInfosMethod;
    @Override
    public String getEditableInfos() {
        try {
            if (getEditableInfosMethod == null) {
                Method method = targetClass.getDeclaredMethod("getEditableInfos");
                method.setAccessible(true);
                getEditableInfosMethod = method;
            }
            return (String) getEditableInfosMethod.invoke(target);
        } catch (Exception e) {
            Log.e("CardImplClass", "getEditableInfos", e);
            return null;
        }
    }

    public volatile Method updateElementEditValueMethod;

    @Override
    public boolean updateElementEditValue(String value) {
        try {
            if (updateElementEditValueMethod == null) {
                Method method = targetClass.getDeclaredMethod("updateElementEditValue", String.class);
                method.setAccessible(true);
                updateElementEditValueMethod = method;
            }
            // Success is whatever boolean the target returns; any lookup, invocation, cast or
            // unboxing failure is reported as false.
            return (boolean) updateElementEditValueMethod.invoke(target, value);
        } catch (Exception e) {
            Log.e("CardImplClass", "updateEditValue", e);
            return false;
        }
    }

    public volatile Method applyEditInfosMethod;
    @Override
    public boolean applyEditInfos(String targetPkgName, String targetAbilityName) {
        // Both names are logged before the call; string concatenation renders a null name as the
        // text null.
        Log.i("CardImplClass", "applyEditInfos targetPackage:" + targetPkgName + "----targetAction: " + targetAbilityName);
        try {
            if (applyEditInfosMethod == null) {
                Method method = targetClass.getDeclaredMethod("applyEditInfos", String.class, String.class);
                method.setAccessible(true);
                applyEditInfosMethod = method;
            }
            return (boolean) applyEditInfosMethod.invoke(target, targetPkgName, targetAbilityName);
        } catch (Exception e) {
            Log.e("CardImplClass", "applyEditInfosMethod", e);
            return false;
        }
    }
}
