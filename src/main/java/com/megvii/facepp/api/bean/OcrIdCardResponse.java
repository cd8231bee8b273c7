package com.megvii.facepp.api.bean;

/**
 * Reply of the ID-card OCR (cardpp ocridcard); the app reads none of its fields.
 */
public class OcrIdCardResponse {
}
