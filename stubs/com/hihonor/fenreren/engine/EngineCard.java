/*
 * Stand-in for a card of the card engine app (com.hihonor.fenreren): the engine renders JS
 * cards; this stand-in renders a card as a plain text view showing the card's uri and the last
 * data the host sent it, and drives the card's listeners as a rendered card would.
 */
package com.hihonor.fenreren.engine;

import android.app.Activity;
import android.widget.TextView;

import org.brivirel.card.api.CardLifecycleCallback;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.api.ICardListener;
import org.brivirel.card.api.Inset;
import org.brivirel.card.api.IRenderListener;
import org.brivirel.card.api.PackageListener;

public class EngineCard implements Inset {
    private final TextView mView;

    private String mUri;

    private String mData = "";

    private boolean mDestroyed;

    private boolean mAutoDestroy = true;

    private CardMessageCallback mMessageCallback;

    private CardLifecycleCallback mLifecycleCallback;

    private IRenderListener mRenderListener;

    private ICardListener mCardListener;

    private PackageListener mPackageListener;

    public EngineCard(Activity activity, String uri) {
        mView = new TextView(activity);
        mUri = uri;
        render();
    }

    public android.view.View getView() {
        return mView;
    }

    public void load() {
        load(mUri);
    }

    public void load(String uri) {
        mUri = uri;
        render();
        if (mLifecycleCallback != null) {
            mLifecycleCallback.onCreateFinish();
        }
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess();
        }
    }

    public void load(String uri, String path) {
        load(path == null || path.isEmpty() ? uri : uri + "/" + path);
    }

    public String getUri() {
        return mUri;
    }

    public void setVisible(boolean visible) {
        mView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    public void setAutoDestroy(boolean autoDestroy) {
        mAutoDestroy = autoDestroy;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mLifecycleCallback != null) {
            mLifecycleCallback.onDestroy();
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void setMessageCallback(CardMessageCallback callback) {
        mMessageCallback = callback;
    }

    /**
     * The host's data for the card: shown, and acknowledged with the same code.
     */
    public void sendMessage(int code, String message) {
        mData = message == null ? "" : message;
        render();
        if (mMessageCallback != null) {
            mMessageCallback.onMessage(code, "ok");
        }
    }

    public void fold(boolean foldStatus) {
        mView.setMaxLines(foldStatus ? 1 : Integer.MAX_VALUE);
    }

    public void setLifecycleCallback(CardLifecycleCallback callback) {
        mLifecycleCallback = callback;
    }

    public void setRenderListener(IRenderListener listener) {
        mRenderListener = listener;
    }

    public void setCardListener(ICardListener listener) {
        mCardListener = listener;
    }

    public void setPackageListener(PackageListener listener) {
        mPackageListener = listener;
    }

    public void onShow() {
        setVisible(true);
    }

    public void onHide() {
        setVisible(false);
    }

    public void changeVisibilityManually(boolean isVisible) {
        setVisible(isVisible);
    }

    public void reload() {
        load(mUri);
    }

    public void reloadCurrentPage() {
        render();
    }

    /**
     * The stand-in runs no JS; every card reports the main thread.
     */
    public String getJsThreadId() {
        return "main";
    }

    public void refreshStyles() {
        mView.invalidate();
    }

    public void updateAutoScrollConfig(int scrollConfig) {
        mView.setHorizontallyScrolling(scrollConfig != 0);
    }

    public void onCardScrollChanged(int scrollState, int trigger) {
        mView.setSelected(scrollState != 0);
    }

    /**
     * Cards of the stand-in have no editable elements.
     */
    public boolean isEditable() {
        return false;
    }

    public boolean startEditActivity(String packageName, String className) {
        return false;
    }

    public String getEditableInfos() {
        return "[]";
    }

    public boolean updateElementEditValue(String value) {
        return false;
    }

    public boolean applyEditInfos(String targetPkgName, String targetAbilityName) {
        return false;
    }

    /**
     * Called by the service when the card's package is updated or removed.
     */
    void onPackageChanged(String pkg, boolean removed) {
        if (mPackageListener == null || mUri == null || !mUri.contains(pkg)) {
            return;
        }
        if (removed) {
            mPackageListener.onPackageRemoved(pkg, this);
            if (mCardListener != null) {
                mCardListener.onCardInvalid(this);
            }
        } else {
            mPackageListener.onPackageUpdated(pkg, this);
        }
    }

    /**
     * Whether the card is destroyed together with its activity.
     */
    boolean isAutoDestroy() {
        return mAutoDestroy;
    }

    private void render() {
        mView.setText(mData.isEmpty() ? String.valueOf(mUri) : mUri + "\n" + mData);
    }
}
