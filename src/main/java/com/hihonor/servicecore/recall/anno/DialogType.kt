/*
 * Defines the two allowed ways of hosting the recall dialog, in an activity or as a normal dialog,
 * which DialogType enforces at compile time through StringDef.
 */
package com.hihonor.servicecore.recall.anno

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

const val DIALOG_ACTIVITY = "dialog_activity"
const val DIALOG_NORMAL = "dialog_normal"

/**
 * 弹窗的类型
 *
 */
@StringDef(value = [DIALOG_ACTIVITY, DIALOG_NORMAL])
@Retention(AnnotationRetention.SOURCE)
annotation class DialogType
