package com.hihonor.hos.confusion

/**
 * Gives the sdk code the global that holds the application context.
 */
internal object ContextHolder {
    fun getInstance(): HosGlobalImpl = HosGlobalImpl.instance
}
