/*
 * Empty base class with only a no-argument constructor, giving message types a common parent.
 */
package com.hihonor.popularapps.sdk.base;

/**
 * 消息基类
 */
public class BaseMessage {

    public BaseMessage() {

    }

}
