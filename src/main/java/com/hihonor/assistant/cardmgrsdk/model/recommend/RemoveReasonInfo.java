/*
 * Plain holder pairing a removal reason type string with an int resource ID; an unset resId reads
 * as 0 and an unset reason as null.
 */
package com.hihonor.assistant.cardmgrsdk.model.recommend;

public class RemoveReasonInfo {

    /**
     * 移除原因类型
     */
    private String reasonType;

    /**
     * 资源ID
     */
    private int resId;

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
