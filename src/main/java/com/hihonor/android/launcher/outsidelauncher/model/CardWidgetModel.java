/*
 * Holds one card widget entry: its package and class names, a screen number, an int deleted
 * marker, append and show flags and a status bar mode, each with a getter and setter. Equality,
 * hashing and the string form look at only part of these fields.
 */
package com.hihonor.android.launcher.outsidelauncher.model;

import java.util.Objects;

public class CardWidgetModel {
    /**
     * Both name fields start as empty strings, so a new entry holds null there only if a setter is
     * given null.
     */
    public String packagename = "";
    public String className = "";
    public int screen;
    public int deleted = 0;
    public boolean append;
    public boolean show;
    public int statusBarMode = 0;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public boolean isAppend() {
        return append;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getStatusBarMode() {
        return statusBarMode;
    }

    public void setStatusBarMode(int statusBarMode) {
        this.statusBarMode = statusBarMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CardWidgetModel that = (CardWidgetModel) o;
        // Only packagename decides equality, so two entries for the same package with different
        // class, screen or flags count as equal, and a HashSet or list lookup treats them as one.
        return Objects.equals(packagename, that.packagename);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps hash-based collections
        // consistent with equals.
        return Objects.hash(packagename);
    }

    @Override
    public String toString() {
        // className and screen are left out of this text.
        return "CardWidgetModel{" + "packagename='" + packagename + '\'' + ", deleted=" + deleted + ", append="
                + append + ", show=" + show + ", statusBarMode=" + statusBarMode + '}';
    }
}
