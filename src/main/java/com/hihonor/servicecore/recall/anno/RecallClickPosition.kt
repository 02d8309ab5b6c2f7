/*
 * Defines the strings that describe how the recall dialog was closed. The activity's close
 * receiver sends the literal outside_recall, which equals POSITION_OUTSIDE_CANCEL.
 */
package com.hihonor.servicecore.recall.anno

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

const val POSITION_DIALOG_CANCEL = "dialog_cancel"
const val POSITION_DIALOG_RECALL = "dialog_recall"
const val POSITION_KEYCODE_CANCEL = "keycode_recall"
const val POSITION_OUTSIDE_CANCEL = "outside_recall"

@StringDef(value = [POSITION_DIALOG_CANCEL, POSITION_OUTSIDE_CANCEL, POSITION_KEYCODE_CANCEL, POSITION_DIALOG_RECALL])
@Retention(AnnotationRetention.SOURCE)
annotation class RecallClickPosition
