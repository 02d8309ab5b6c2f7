package com.hihonor.hos.api.operation.model;

/**
 * Widget parameters of a card resource (cardParam.widgetParam). It has no generated adapter, so
 * Moshi fills these fields by name through its reflective class adapter.
 */
public class WidgetParamModel {
    private String className;

    private String minAppVersion;

    private String packageName;

    public String getClassName() {
        return className;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public String getPackageName() {
        return packageName;
    }
}
