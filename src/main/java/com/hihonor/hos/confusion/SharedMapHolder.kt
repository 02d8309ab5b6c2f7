package com.hihonor.hos.confusion

object SharedMapHolder {
    /**
     * Created once, on first access. The HashMap itself has no locking.
     */
    val map by lazy {
        HashMap<Any, Any>()
    }

    /**
     * The show ids of HosGlobal.getShowId, card tag to id, kept in [map].
     */
    @Suppress("UNCHECKED_CAST")
    val showIdMap: HashMap<String, String>
        get() = map as HashMap<String, String>
}
