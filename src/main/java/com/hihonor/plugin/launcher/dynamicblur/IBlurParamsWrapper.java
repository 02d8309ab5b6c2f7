package com.hihonor.plugin.launcher.dynamicblur;

/**
 * 动态模糊参数
 */
public interface IBlurParamsWrapper {
}
