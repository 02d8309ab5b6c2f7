/*
 * Holds the data for one shortcut-card report. Callers fill the title, type, span sizes, title
 * lists and an exposure duration through setters, and the reporters read them back as ready-made
 * strings. Sizes come out as "XxY" text built from the span pairs, and lists come out as
 * comma-joined text, so each value can go straight into a JSON template.
 */
package com.hihonor.android.launcher.setshortcut.reporter;

/**
 * Data reported for shortcut card events.
 */
public class SetShortCutReportInfo {
    public String title;

    public String type;

    public int originalSpanX;

    public int originalSpanY;

    public int newSpanX;

    public int newSpanY;

    /**
     * The setters store the caller's Iterable reference without copying it, and the comma-joined
     * text is built only when a getter runs.
     */
    public Iterable<? extends CharSequence> list;

    public Iterable<? extends CharSequence> originalList;

    public Iterable<? extends CharSequence> newList;

    public String duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the new span pair, so it always equals getNewSize. For example, newSpanX 2 and newSpanY
     * 4 give "2x4", and spans that were never set read as "0x0".
     */
    public String getSize() {
        return newSpanX + "x" + newSpanY;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalSize() {
        return originalSpanX + "x" + originalSpanY;
    }

    public void setOriginalSpanX(int spanX) {
        this.originalSpanX = spanX;
    }

    public void setOriginalSpanY(int spanY) {
        this.originalSpanY = spanY;
    }

    public String getNewSize() {
        return newSpanX + "x" + newSpanY;
    }

    public void setNewSpanX(int spanX) {
        this.newSpanX = spanX;
    }

    public void setNewSpanY(int spanY) {
        this.newSpanY = spanY;
    }

    public String getList() {
        // A null list yields the empty string rather than "null", and titles A and B give "A,B".
        return list != null ? String.join(",", list) : "";
    }

    public void setList(Iterable<? extends CharSequence> list) {
        this.list = list;
    }

    public String getOriginalList() {
        return originalList != null ? String.join(",", originalList) : "";
    }

    public void setOriginalList(Iterable<? extends CharSequence> originalList) {
        this.originalList = originalList;
    }

    public String getNewList() {
        return newList != null ? String.join(",", newList) : "";
    }

    public void setNewList(Iterable<? extends CharSequence> newList) {
        this.newList = newList;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
