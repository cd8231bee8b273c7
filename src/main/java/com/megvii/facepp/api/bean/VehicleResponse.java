package com.megvii.facepp.api.bean;

/**
 * Reply of the vehicle-licence OCR (cardpp ocrvehiclelicense); the app reads none of its fields.
 */
public class VehicleResponse {
}
