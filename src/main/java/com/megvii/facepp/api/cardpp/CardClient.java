/*
 * Implements the card recognition calls by handing each request to FaceApiRequest.request with the
 * matching endpoint, the caller's parameters and optional image bytes. The parameter-only overload
 * of each kind delegates to the byte overload with a null file, so every request takes one path. A
 * JsonResponseCallback wraps the caller's callback and is given the response class for that card
 * kind.
 */
package com.megvii.facepp.api.cardpp;

import com.megvii.facepp.api.FaceApiRequest;
import com.megvii.facepp.api.JsonResponseCallback;
import com.megvii.facepp.api.ResultCallback;
import com.megvii.facepp.api.bean.BankCardResponse;
import com.megvii.facepp.api.bean.DriverLicenseResponse;
import com.megvii.facepp.api.bean.OcrIdCardResponse;
import com.megvii.facepp.api.bean.VehicleResponse;

import java.util.Map;

public class CardClient implements CardApi {

    @Override
    public void ocrIdCard(Map<String, String> params, ResultCallback<OcrIdCardResponse> callback) {
        // Passing null keeps a single request path; the request is then built from params alone.
        ocrIdCard(params, null, callback);
    }

    @Override
    public void ocrIdCard(Map<String, String> params, byte[] file,
                          ResultCallback<OcrIdCardResponse> callback) {
        // The class given here must match the callback's type parameter, since it is what
        // JsonResponseCallback receives to produce the callback's result.
        FaceApiRequest.request(ID_CARD_URL, params, file, new JsonResponseCallback<>(
                callback, OcrIdCardResponse.class));
    }

    @Override
    public void ocrDriverLicense(Map<String, String> params,
                                 ResultCallback<DriverLicenseResponse> callback) {
        ocrDriverLicense(params, null, callback);

    }

    @Override
    public void ocrDriverLicense(Map<String, String> params, byte[] file,
                                 ResultCallback<DriverLicenseResponse> callback) {
        FaceApiRequest.request(DRIVER_LICENSE_URL, params, file,
                new JsonResponseCallback<>(callback, DriverLicenseResponse.class));
    }

    @Override
    public void ocrVehicleLicense(Map<String, String> params,
                                  ResultCallback<VehicleResponse> callback) {
        ocrVehicleLicense(params, null, callback);
    }

    @Override
    public void ocrVehicleLicense(Map<String, String> params, byte[] file,
                                  ResultCallback<VehicleResponse> callback) {
        FaceApiRequest.request(VEHICLE_LICENSE_URL, params, file,
                new JsonResponseCallback<>(callback, VehicleResponse.class));
    }

    @Override
    public void ocrBankCard(Map<String, String> params, ResultCallback<BankCardResponse> callback) {
        ocrBankCard(params, null, callback);
    }

    @Override
    public void ocrBankCard(Map<String, String> params, byte[] file,
                            ResultCallback<BankCardResponse> callback) {
        FaceApiRequest.request(BANK_CARD_URL, params, file,
                new JsonResponseCallback<>(callback, BankCardResponse.class));
    }

}
