/*
 * Stand-in for the device OS framework's capsule data, sent by the interaction service. The
 * platform has no such service, so nothing carries it.
 */
package com.hihonor.android.app;

public class CapsuleData {
}
