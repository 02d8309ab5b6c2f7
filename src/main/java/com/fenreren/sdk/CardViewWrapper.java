/*
 * Exposes a native card object through the Inset interface. Every Inset method passes its
 * arguments unchanged to a CardImpl built at construction and returns its result as is, so the
 * wrapper adds no state, checks or threading of its own. Loading, messaging, visibility, lifecycle
 * and editing behavior all come from CardImpl.
 */
package com.fenreren.sdk;

import android.view.View;

import org.brivirel.card.api.CardLifecycleCallback;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.api.ICardListener;
import org.brivirel.card.api.IRenderListener;
import org.brivirel.card.api.Inset;
import org.brivirel.card.api.PackageListener;

public class CardViewWrapper implements Inset {
  /**
   * Set once in the constructor; every call goes through this one delegate.
   */
  public final CardImpl delegate;

  public CardViewWrapper(Object nativeInstance) {
    // CardImpl receives the superclass of the instance's runtime class, not the class itself,
    // together with the instance; a null nativeInstance throws NullPointerException here.
    Class<?> superClass = nativeInstance.getClass().getSuperclass();
    delegate = new CardImpl(superClass, nativeInstance);
  }

  @Override
  public View getView() {
    return delegate.getView();
  }

  /**
   * The three load overloads map one to one onto the CardImpl overloads with the same parameters.
   */
  @Override
  public void load() {
    delegate.load();
  }

  @Override
  public void load(String params) {
    delegate.load(params);
  }

  @Override
  public void load(String packageName, String params) {
    delegate.load(packageName, params);
  }

  @Override
  public String getUri() {
    return delegate.getUri();
  }

  @Override
  public void setVisible(boolean visible) {
    delegate.setVisible(visible);
  }

  @Override
  public void setAutoDestroy(boolean autoDestroy) {
    delegate.setAutoDestroy(autoDestroy);
  }

  /**
   * Destroyed state is kept by the delegate, and isDestroyed reads it back from there.
   */
  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public boolean isDestroyed() {
    return delegate.isDestroyed();
  }

  @Override
  public void setMessageCallback(CardMessageCallback callback) {
    delegate.setMessageCallback(callback);
  }

  @Override
  public void sendMessage(int action, String params) {
    delegate.sendMessage(action, params);
  }

  @Override
  public void fold(boolean visible) {
    delegate.fold(visible);
  }

  @Override
  public void setLifecycleCallback(CardLifecycleCallback callback) {
    delegate.setLifecycleCallback(callback);
  }

  @Override
  public void setRenderListener(IRenderListener render) {
    delegate.setRenderListener(render);
  }

  @Override
  public void setCardListener(ICardListener listener) {
    delegate.setCardListener(listener);
  }

  @Override
  public void onShow() {
    delegate.onShow();
  }

  @Override
  public void onHide() {
    delegate.onHide();
  }

  @Override
  public void changeVisibilityManually(boolean visible) {
    delegate.changeVisibilityManually(visible);
  }

  @Override
  public void setPackageListener(PackageListener listener) {
    delegate.setPackageListener(listener);
  }

  @Override
  public void reload() {
    delegate.reload();
  }

  @Override
  public void reloadCurrentPage() {
    delegate.reloadCurrentPage();
  }

  @Override
  public String getJsThreadId() {
    return delegate.getJsThreadId();
  }

  @Override
  public void refreshStyles() {
    delegate.refreshStyles();
  }

  /**
   * Scroll offsets are forwarded as given, without clamping.
   */
  @Override
  public void onCardScrollChanged(int scrollX, int scrollY) {
    delegate.onCardScrollChanged(scrollX, scrollY);
  }

  @Override
  public void updateAutoScrollConfig(int duration) {
    delegate.updateAutoScrollConfig(duration);
  }

  @Override
  public boolean isEditable() {
    return delegate.isEditable();
  }

  /**
   * The editing methods return the delegate's boolean or string result without interpreting it.
   */
  @Override
  public boolean startEditActivity(String elementId, String editJson) {
    return delegate.startEditActivity(elementId, editJson);
  }

  @Override
  public String getEditableInfos() {
    return delegate.getEditableInfos();
  }

  @Override
  public boolean updateElementEditValue(String updateData) {
    return delegate.updateElementEditValue(updateData);
  }

  @Override
  public boolean applyEditInfos(String revealId, String colorsData) {
    return delegate.applyEditInfos(revealId, colorsData);
  }
}
