/*
 * Marker type with no fields, usable where a payload or result carries no data.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

@Keep
public class EmptyData {
}
