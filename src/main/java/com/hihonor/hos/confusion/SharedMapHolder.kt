package com.hihonor.hos.confusion

object SharedMapHolder {
    /**
     * Created once, on first access. The HashMap itself has no locking.
     */
    val map by lazy {
        HashMap<Any, Any>()
    }
}
