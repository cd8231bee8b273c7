package com.megvii.facepp.api.bean;

/**
 * Reply of the driver-licence OCR (cardpp ocrdriverlicense); the app reads none of its fields.
 */
public class DriverLicenseResponse {
}
