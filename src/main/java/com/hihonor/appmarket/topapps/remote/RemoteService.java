package com.hihonor.appmarket.topapps.remote;

/**
 * 远程服务的接口
 *
 */
public interface RemoteService {

}
