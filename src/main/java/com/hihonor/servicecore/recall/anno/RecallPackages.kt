/*
 * Source-only annotation that serves only as a namespace for a package-name constant in its
 * companion object.
 */
package com.hihonor.servicecore.recall.anno

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class RecallPackages {
    companion object {

        const val SERVICE_CARD_CENTER = "com.hihonor.servicecenter"

    }
}
