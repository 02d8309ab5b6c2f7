package org.brivirel.card.api;

/**
 * Progress of rendering a card.
 */
public interface IRenderListener {
    void onRenderSuccess();

    void onRenderException(int errorCode, String message);

    /**
     * @return true if the host handled the failure
     */
    boolean onRenderFailed(int errorCode, String message);

    /**
     * @return true if the host handled the failure
     */
    boolean onRenderFailedEx(int errorCode, String message);

    /**
     * @return true if the host handled the progress
     */
    boolean onRenderProgress();
}
