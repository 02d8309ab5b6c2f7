/*
 * Joins ICardLaunchAnimationInfo and IPluginClampView into one type and adds no methods of its
 * own.
 */
package com.hihonor.plugin.launcher.animation;

public interface ICardLaunchAnimation extends ICardLaunchAnimationInfo, IPluginClampView {}
