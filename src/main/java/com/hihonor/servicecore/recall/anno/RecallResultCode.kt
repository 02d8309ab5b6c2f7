/*
 * Source-only marker for the codes passed to onRecall; it lists no allowed values.
 */
package com.hihonor.servicecore.recall.anno

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class RecallResultCode
