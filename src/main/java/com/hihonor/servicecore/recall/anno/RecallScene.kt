/*
 * Defines the three scene identifiers for a recall, two typed variants and a normal one, which
 * RecallScene restricts through StringDef. The activity forwards the scene as a nullable string
 * without checking it.
 */
package com.hihonor.servicecore.recall.anno

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

const val RECALL_SCENE_TYPE_A = "meta_recall_scene_type_a"
const val RECALL_SCENE_TYPE_B = "meta_recall_scene_type_b"
const val RECALL_SCENE_TYPE_NORMAL = "meta_recall_scene_type_normal"

/**
 * 被召回的场景
 *
 */
@StringDef(
    RECALL_SCENE_TYPE_A,
    RECALL_SCENE_TYPE_B,
    RECALL_SCENE_TYPE_NORMAL
)
@Retention(AnnotationRetention.SOURCE)
annotation class RecallScene
