package com.ralrodex.cm;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrodex.framework.utils.LoginUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Accounts of a test's own at the stand-in server, and signing in as the login screen does on success. */
final class Accounts {

    /** An account of one's own, made at the server. */
    static JsonObject register(String phone) throws Exception {
        call("Account/getCaptcha", "areaCode=86&phone=" + phone + "&scene=1");
        String captcha = Start.Host.server.sentCaptcha(phone);
        return call("Account/register", "areaCode=86&phone=" + phone + "&password=x&captcha=" + captcha);
    }

    /** Signs in as the login screen does on success. */
    static void signIn(JsonObject user) {
        LoginUtils.saveLogin(user.get("userId").getAsString(), user.get("userToken").getAsString());
        Start.settle();
    }

    static JsonObject call(String path, String form) throws Exception {
        JsonObject envelope = answer(path, form);
        return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
    }

    /** The server's whole answer to the call (errorCode, errorMsg, data). */
    static JsonObject answer(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Start.Host.server.getBaseUrl() + "/Api/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Pays the order the action makes with Alipay, which a test's own calls make answer paid. */
    static void payNext(Runnable order) throws Exception {
        Start.Host.server.payNextOrder();
        PayTask.answerPaidOnce();
        Start.idle();
        order.run();
        Start.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ali_pay).performClick();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            Start.settle();
        }
    }
}
