package com.megvii.facepp.api.bean;

/**
 * Reply of the bank-card OCR (cardpp ocrbankcard); the app reads none of its fields.
 */
public class BankCardResponse {
}
