package com.megvii.facepp.api.bean;

/**
 * Reply of the licence-plate call (imagepp licenseplate); the app reads none of its fields.
 */
public class LicensePlatResponse {
}
