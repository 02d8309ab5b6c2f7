/*
 * NegativeScreenClient subclass with no overrides, used below as the fallback client.
 */
package com.hihonor.android.launcher.hiboard;

public class NegativeScreenClientDummy extends NegativeScreenClient {
}
