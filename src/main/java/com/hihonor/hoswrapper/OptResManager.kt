/*
 * Creates an operation-resource wrapper for an area code, initialising HosGlobal with the
 * application context first if it is not yet initialised.
 */
package com.hihonor.hoswrapper

import android.content.Context
import app.error.BoothResourceWrapper
import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hoswrapper.api.OperationResourceWrapper

/**
 * 运营位资源管理器
 */
object OptResManager {
    /**
     * 运营位资源对象
     *
     * @param context Context
     * @param areaCode String 运营位区域编码
     * @return OperationResourceWrapper
     */
    fun createOperationResource(
        context: Context,
        areaCode: String
    ): OperationResourceWrapper {
        // This runs on every call, so init happens only while checkInit reports false.
        if (!HosGlobal.checkInit()) {
            HosGlobal.init(context.applicationContext)
        }
        return BoothResourceWrapper(context.applicationContext, areaCode)
    }
}
