package com.hihonor.assistant.cardmgrsdk.model.promote;

/**
 * The card resources of a scene, as the assistant sends them in the scene JSON. The SDK keeps the
 * group with its SceneResourceInfo and hands it on as received.
 */
public class CardGroupInfo {
}
