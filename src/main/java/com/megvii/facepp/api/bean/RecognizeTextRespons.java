package com.megvii.facepp.api.bean;

/**
 * Reply of the text recognition (imagepp recognizetext); the app reads none of its fields.
 */
public class RecognizeTextRespons {
}
