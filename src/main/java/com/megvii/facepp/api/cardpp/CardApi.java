/*
 * Declares the card recognition contract: four endpoint URLs built from one base, and for each of
 * the four card kinds a pair of asynchronous methods, one taking image bytes and one without, each
 * reporting a typed response through a ResultCallback rather than returning it.
 */
package com.megvii.facepp.api.cardpp;

import com.megvii.facepp.api.ResultCallback;
import com.megvii.facepp.api.bean.BankCardResponse;
import com.megvii.facepp.api.bean.DriverLicenseResponse;
import com.megvii.facepp.api.bean.OcrIdCardResponse;
import com.megvii.facepp.api.bean.VehicleResponse;

import java.util.Map;

/**
 * Implementations return nothing to the caller; results and failures arrive only through the
 * callback argument.
 */
public interface CardApi {
    /**
     * Every endpoint constant below is this base plus a versioned path, so changing it moves all
     * four; the driver licence path uses v2 while the other three use v1.
     */
    public static final String BASE_URL = "https://api-cn.faceplusplus.com/cardpp";
    /**
     * 身份证
     */
    public static final String ID_CARD_URL = BASE_URL + "/v1/ocridcard";

    /**
     * 驾照
     */
    public static final String DRIVER_LICENSE_URL = BASE_URL + "/v2/ocrdriverlicense";

    /**
     * 行驶证
     */
    public static final String VEHICLE_LICENSE_URL = BASE_URL + "/v1/ocrvehiclelicense";

    /**
     * 银行卡
     */
    public static final String BANK_CARD_URL = BASE_URL + "/v1/ocrbankcard";

    /**
     * 识别身份证
     */
    void ocrIdCard(Map<String, String> params, byte[] file,
                   ResultCallback<OcrIdCardResponse> callback);

    /**
     * 识别驾驶证
     */
    void ocrDriverLicense(Map<String, String> params, byte[] file,
                          ResultCallback<DriverLicenseResponse> callback);

    /**
     * 识别行驶证
     */
    void ocrVehicleLicense(Map<String, String> params,
                           byte[] file, ResultCallback<VehicleResponse> callback);

    /**
     * 识别银行卡
     */
    void ocrBankCard(Map<String, String> params, byte[] file,
                     ResultCallback<BankCardResponse> callback);

    /**
     * 识别身份证
     */
    void ocrIdCard(Map<String, String> params, ResultCallback<OcrIdCardResponse> callback);

    /**
     * 识别驾驶证
     */
    void ocrDriverLicense(Map<String, String> params,
                          ResultCallback<DriverLicenseResponse> callback);

    /**
     * 识别行驶证
     */
    void ocrVehicleLicense(Map<String, String> params,
                           ResultCallback<VehicleResponse> callback);

    /**
     * 识别银行卡
     */
    void ocrBankCard(Map<String, String> params, ResultCallback<BankCardResponse> callback);
}
