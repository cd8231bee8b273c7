package com.megvii.facepp.api.bean;

/**
 * Reply of the scene and object detection (imagepp detectsceneandobject); the app reads none of its fields.
 */
public class SceneDetectResponse {
}
