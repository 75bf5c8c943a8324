package com.velvolix.aisketch.vip;

import android.app.Dialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayConfig {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // The mask stops negative bytes sign-extending, so each byte is exactly two digits
                // and the result is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    /**
     * Places the WeChat-pay unified order for fee (in fen) with the pay server. VIP opens only
     * once a payment is made (VIPFileUtil.openVip); dialog is unused, as in PayUtil.postXml.
     */
    public static void sendUfdoder(String fee, Dialog dialog) {
        PayUtil.getPayParam(fee);
    }
}
