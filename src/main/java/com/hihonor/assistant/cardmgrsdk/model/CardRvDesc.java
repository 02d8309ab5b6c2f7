/*
 * Holds one RemoteViews rendering of a card with its view type, size label and scene info string,
 * each set through an unchecked setter.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import android.widget.RemoteViews;

/**
 * Card rvdesc
 */
public class CardRvDesc {
    private int mCardViewType;
    /**
     * Not tied to the key under which CardAdditionInfo.putCardRvDescMap stores this object, so
     * callers must keep the two equal if they need them to match.
     */
    private String mRvSize;
    private RemoteViews mRemoteViews;
    private String SceneCardInfo;

    public int getCardViewType() {
        return mCardViewType;
    }

    public void setCardViewType(int cardViewType) {
        mCardViewType = cardViewType;
    }

    public String getRvSize() {
        return mRvSize;
    }

    public RemoteViews getRemoteViews() {
        return mRemoteViews;
    }

    public void setRemoteViews(RemoteViews remoteViews) {
        mRemoteViews = remoteViews;
    }

    public String getSceneCardInfo() {
        return SceneCardInfo;
    }

    public void setSceneCardInfo(String sceneCardInfo) {
        SceneCardInfo = sceneCardInfo;
    }

    public void setRvSize(String rvSize) {
        mRvSize = rvSize;
    }
}
