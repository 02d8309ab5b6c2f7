/*
 * Declares the calls a host makes on one card: loading by uri, visibility and fold state, messages
 * both ways, listeners, reloads and edit info. CardService.createCard returns these, and
 * CardClientManager tracks them to match reports and to remove them.
 */
package org.brivirel.card.api;

import android.view.View;

/**
 * A JS card rendered by the card engine. The client wraps the engine's card object and forwards
 * each call to it.
 */
public interface Card {
    /**
     * CardClientManager adds this view to a container only when it has no parent, and detaches it
     * from its parent in removeCard.
     */
    View getView();

    void load();

    void load(String uri);

    void load(String uri, String path);

    String getUri();

    void setVisible(boolean visible);

    void setAutoDestroy(boolean destroy);

    void destroy();

    /**
     * removeCard calls destroy only while this is false, so a card is not destroyed twice.
     */
    boolean isDestroyed();

    void setMessageCallback(CardMessageCallback callback);

    void sendMessage(int code, String message);

    void fold(boolean foldStatus);

    void setLifecycleCallback(CardLifecycleCallback callback);

    void setRenderListener(IRenderListener listener);

    void setCardListener(ICardListener listener);

    void onShow();

    void onHide();

    void changeVisibilityManually(boolean isVisible);

    void setPackageListener(PackageListener listener);

    void reload();

    void reloadCurrentPage();

    /**
     * The engine's JS thread reports name a thread by this id, and CardClientManager finds the
     * card by equals on it.
     */
    String getJsThreadId();

    void refreshStyles();

    void updateAutoScrollConfig(int scrollConfig);

    void onCardScrollChanged(int scrollState, int trigger);

    boolean isEditable();

    boolean startEditActivity(String packageName, String className);

    String getEditableInfos();

    boolean updateElementEditValue(String value);

    boolean applyEditInfos(String targetPkgName, String targetAbilityName);
}
