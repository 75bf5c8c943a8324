/*
 * Provides a static client for sending and checking SMS verification codes. initSdk (or
 * setSMSSDKInfo) stores the context and secret, reads the app key from the common SDK by
 * reflection, and posts them with the package name and signing MD5 to an init endpoint; the reply
 * is decoded into apiKey and apiSecret. getVerificationCode and commitVerificationCode validate
 * input, guard overlapping calls with the shared running flag, and start GetCodeTask or
 * CheckCodeTask threads, initialising first when no credentials are held. requestSms sends a
 * signed HTTPS POST whose body is the RSA-encrypted phone numbers.
 */
package com.umeng.sms;

import sms.sdk.internal.CheckCodeTask;
import sms.sdk.internal.GetCodeTask;
import sms.sdk.internal.callback.RequestCallback;
import sms.sdk.internal.constant.RequestType;
import sms.sdk.internal.crypto.Base64Util;
import sms.sdk.internal.crypto.RsaUtil;
import sms.sdk.internal.http.ConnectionHostnameVerifier;
import sms.sdk.internal.http.HttpHelper;
import sms.sdk.internal.http.InitRequestTask;
import sms.sdk.internal.http.SmsResponse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.sms.listener.UMSMSCheckListener;
import com.umeng.sms.listener.UMSMSCodeListener;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UMSMS {
    /**
     * All state is static and shared by every caller; appContext is replaced by each initSdk call
     * with a non-null context, even one that fails later.
     */
    public static Context appContext;
    public static String appKey;
    public static String appSecret;
    /**
     * Decoded from the init response; hasCredentials treats either of apiKey or apiSecret being
     * non-empty as initialised.
     */
    public static String apiKey;
    public static String apiSecret;
    /**
     * Sent as it stands in check bodies; nothing in this class assigns it.
     */
    public static String token;
    /**
     * Cleared at the start of each requestSms signing and passed to HttpHelper.buildStringToSign;
     * one instance is shared by all callers.
     */
    public static final List<String> signHeaderNames = new ArrayList<>();
    /**
     * Busy flag for getVerificationCode and commitVerificationCode: while true, both return at
     * once without any callback or log.
     */
    public static boolean running = false;

    /**
     * Returns the value it was given, so a caller can set and test in one expression.
     */
    public static boolean setRunning(boolean running) {
        UMSMS.running = running;
        return running;
    }

    /**
     * Synchronized on the class so two init calls cannot interleave their writes to the shared
     * fields. Returns without calling back when credentials are already held, so a callback passed
     * in that case never fires.
     */
    public static synchronized void initSdk(Context context, final String umsmsSecret, final RequestCallback callback) {

        if(UMSMS.hasCredentials()) {
            return;
        }

        if (context == null) {
            if (callback == null) {
                Log.e("UMSMS", "context should not be null");
            } else {
                callback.onFailure(-10006, "context should not be null");
            }
            setRunning(false);
            return;
        }

        // Stored before the secret is validated, so a call that fails below still replaces the
        // context.
        appContext = context.getApplicationContext();

        /**
         * get appSecret
         */
        if (TextUtils.isEmpty(umsmsSecret)) {
            if (callback == null) {
                Log.e("UMSMS", "appSecret should not be null");
            } else {
                callback.onFailure(-10007, "appSecret should not be null");
            }
            setRunning(false);
            return;
        } else {
            UMSMS.appSecret = umsmsSecret;
        }

        /**
         * get appKey
         */
        String umengKey = "";
        if (appContext == null) {
            umengKey = "";
        } else {
            try {
                // The app key is read by reflection; if the class or method is absent, or invoke
                // throws, the Throwable catch leaves umengKey null and the empty check below
                // reports -10004.
                Class umUtilsClass = Class.forName("com.umeng.commonsdk.utils.UMUtils");
                Method getAppkeyMethod = umUtilsClass.getDeclaredMethod("getAppkey", new Class[]{Context.class});
                //利用反射获取umengkey
                if (getAppkeyMethod != null) {
                    getAppkeyMethod.setAccessible(true);
                    // getAppkey is called as a static method, for which invoke ignores its first
                    // argument.
                    Object object = getAppkeyMethod.invoke(umUtilsClass, new Object[]{appContext});
                    if (object != null && object instanceof String) {
                        umengKey = (String) object;
                    }
                }
            } catch (Throwable t) {
                umengKey = null;
            }
        }

        if (TextUtils.isEmpty(umengKey)) {
            if (callback == null) {
                Log.e("UMSMS", "please init common : UMConfigure.init(Context context, String appkey, String channel, int UMConfigure.DEVICE_TYPE_PHONE, String null)");
            } else {
                callback.onFailure(-10004, "please init common : UMConfigure.init(Context context, String appkey, String channel, int UMConfigure.DEVICE_TYPE_PHONE, String null)");
            }
            setRunning(false);
            return;
        } else {
            UMSMS.appKey = umengKey;
        }
        try {
            // buildInitBody reads appSecret and appContext from the fields, so both must be set
            // before this point.
            JSONObject initBody = buildInitBody(appKey);
            // get key and secret
            InitRequestTask initRequest = new InitRequestTask("https://ai.login.umeng.com/api/sms/init/v2", initBody, new RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) throws JSONException {
                    Integer key = jsonObject.getInt("key");
                    String obscure = jsonObject.getString("obscure");
                    Integer secret = jsonObject.getInt("secret");

                    Map<String, String> apiCredentials = new HashMap<String, String>();
                    try {
                        // decrypt apiCredentials
                        StringBuilder apiKey = new StringBuilder();
                        StringBuilder apiSecret = new StringBuilder();
                        // The smaller number picks the mode: key=3, secret=7 passes true and 3;
                        // key=7, secret=3 passes false and 3; equal values, e.g. 5 and 5, take the
                        // false branch with secret.
                        if (key.intValue() < secret.intValue()) {
                            HttpHelper.decodeCredentials(true, key, obscure, apiKey, apiSecret);
                        } else {
                            HttpHelper.decodeCredentials(false, secret, obscure, apiKey, apiSecret);
                        }

                        apiCredentials.put("key", apiKey.toString());
                        apiCredentials.put("secret", apiSecret.toString());
                    }
                    catch (Exception ex){
                        // A decoding failure is only printed: the map stays empty, the fields keep
                        // their previous values, and the success callback below still runs.
                        ex.printStackTrace();
                    }

                    if (apiCredentials.containsKey("key") && apiCredentials.containsKey("secret")) {
                        UMSMS.apiKey = apiCredentials.get("key");
                        UMSMS.apiSecret = apiCredentials.get("secret");
                    }
                    // Called for every successful response, so the caller cannot tell from this
                    // alone whether credentials were stored.
                    if (callback != null) {
                        callback.onSuccess(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            });
            // Starts the request; results reach the caller only through the callback above.
            initRequest.execute(new String[0]);
        } catch (Exception e) {
            // Exceptions while building or starting the request, such as an empty signature list
            // in buildInitBody, are printed and no callback is made.
            e.printStackTrace();
        }
    }

    public static boolean hasCredentials() {
        // Either value alone counts, so a half-set pair still makes initSdk skip initialisation.
        return !TextUtils.isEmpty(apiKey) || !TextUtils.isEmpty(apiSecret);
    }

    /**
     * The parameter fills "appkey", but "key" comes from the static appSecret; appContext must be
     * set, or getPackageName throws a NullPointerException that the JSONException catch does not
     * handle.
     */
    public static JSONObject buildInitBody(String appKey) {
        JSONObject body = new JSONObject();
        try {
            body.put("appkey", appKey);
            body.put("key", appSecret);
            body.put("packageName", appContext.getPackageName());

            // md5
            List<String> signNames = HttpHelper.getSignatures(appContext, appContext.getPackageName(), "MD5");
            // Only the first MD5 signature is sent; an empty list throws
            // IndexOutOfBoundsException, which propagates to the caller.
            body.put("signName", signNames.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Starts the task on a new thread with no validation and no running handling; used after a
     * successful init.
     */
    public static void getCodeAsync(String phoneNumber, String tempId, UMSMSCodeListener codeBack) {
        new Thread(new GetCodeTask(tempId, phoneNumber, codeBack)).start();
    }

    public static void checkCodeAsync(String phoneNumber, String vcode, UMSMSCheckListener checkBack) {
        new Thread(new CheckCodeTask(vcode, phoneNumber, checkBack)).start();
    }

    /**
     * Validation failures report through the listener or the log and clear running; on the thread
     * and init paths this method leaves running set.
     */
    public static void getVerificationCode(String phoneNumber, String tempId, UMSMSCodeListener codeListener) {
        if (running) {
            return;
        }
        running = true;

        // Requires exactly eleven ASCII digits: 13800138000 passes, while +8613800138000 and
        // 1380013800 fail.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("^(\\d{11})$")) {
            if (codeListener == null) {
                Log.e("UMSMS", "please enter a valid mobile phone number");
            } else {
                codeListener.getCodeFailed(-10001, "please enter a valid mobile phone number");
            }
            running = false;
            return;
        }

        if (TextUtils.isEmpty(tempId)) {
            if (codeListener == null) {
                Log.e("UMSMS", "tempId should not be null");
            } else {
                codeListener.getCodeFailed(-10002, "tempId should not be null");
            }
            running = false;
            return;
        }

        if (hasCredentials()) {
            new Thread(new GetCodeTask(tempId, phoneNumber, codeListener)).start();
            return;
        }

        // Without credentials but with a stored secret, init is retried with the saved context;
        // the request follows only on success, and running is cleared on failure.
        if (!TextUtils.isEmpty(UMSMS.appSecret)) {
            initSdk(appContext, appSecret, new RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) throws JSONException {
                    getCodeAsync(phoneNumber, tempId, codeListener);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (codeListener != null) {
                        codeListener.getCodeFailed(errorCode, errorMsg);
                    }
                    setRunning(false);
                }
            });
        } else {
            // Reached when no initSdk call has ever passed the secret check.
            if (codeListener == null) {
                Log.e("UMSMS", "please configure SMS : UMSMS.setSMSSDKInfo(Context context, String appSecret)");
            } else {
                codeListener.getCodeFailed(-10005, "please configure SMS : UMSMS.setSMSSDKInfo(Context context, String appSecret)");
            }
            running = false;
        }
    }

    /**
     * Mirrors getVerificationCode, using -10003 for an empty code and CheckCodeTask instead of
     * GetCodeTask; both share running, so a pending get blocks a commit and the reverse.
     */
    public static void commitVerificationCode(String phoneNumber, String code, UMSMSCheckListener checkListener) {
        if (running) {
            return;
        }
        running = true;

        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("^(\\d{11})$")) {
            if (checkListener == null) {
                Log.e("UMSMS", "please enter a valid mobile phone number");
            } else {
                checkListener.checkCodeFailed(-10001, "please enter a valid mobile phone number");
            }
            running = false;
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (checkListener == null) {
                Log.e("UMSMS", "code should not be null");
            } else {
                checkListener.checkCodeFailed(-10003, "code should not be null");
            }
            running = false;
            return;
        }

        if (hasCredentials()) {
            new Thread(new CheckCodeTask(code, phoneNumber, checkListener)).start();
            return;
        }

        if (!TextUtils.isEmpty(appSecret)) {
            initSdk(appContext, appSecret, new RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) throws JSONException {
                    checkCodeAsync(phoneNumber, code, checkListener);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (checkListener != null) {
                        checkListener.checkCodeFailed(errorCode, errorMsg);
                    }
                    setRunning(false);
                }
            });
        } else {
            if (checkListener == null) {
                Log.e("UMSMS", "please configure SMS : UMSMS.setSMSSDKInfo(Context context, String appSecret)");
            } else {
                checkListener.checkCodeFailed(-10005, "please configure SMS : UMSMS.setSMSSDKInfo(Context context, String appSecret)");
            }
            running = false;
        }
    }

    /**
     * Any exception while building yields an empty string rather than a partial body.
     */
    public static String buildTemplateBody(String tempId, String phoneNumber) {
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("templateId", tempId);
            json.put("phoneNumber", phoneNumber);
            // deviceInfo is nested as a JSON object, not as a string.
            json.put("deviceInfo", buildDeviceInfo(appContext));
            body = json.toString();
        } catch (Exception e) {
            body = "";
            e.printStackTrace();
        }
        return body;
    }

    public static String buildCheckBody(String code, String phoneNumber) {
        String body;
        try {
            JSONObject json = new JSONObject();
            // A null token leaves the "token" key out, because org.json removes the mapping when
            // put is given null.
            json.put("token", token);
            json.put("phoneNumber", phoneNumber);
            json.put("vcode", code);
            json.put("deviceInfo", buildDeviceInfo(appContext));
            body = json.toString();
        } catch (Exception e) {
            body = "";
            e.printStackTrace();
        }
        return body;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        String umid = "";
        String deviceId = "";
        String idType = "";

        // With a null context umid stays an empty string; reflection failures below set it to
        // null, which then drops the umid key from the JSON.
        if (context == null) {

        } else {
            try {
                Class umUtilsClass = Class.forName("com.umeng.commonsdk.utils.UMUtils");
                Method getUMIdMethod = umUtilsClass.getDeclaredMethod("getUMId", new Class[]{Context.class});
                if (getUMIdMethod != null) {
                    getUMIdMethod.setAccessible(true);
                    Object object = getUMIdMethod.invoke(umUtilsClass, new Object[]{context});
                    if (object != null && object instanceof String) {
                        umid = (String) object;
                    } else {
                        umid = null;
                    }
                } else {
                    umid = null;
                }
            } catch (Throwable t) {
                umid = null;
            }
        }

        try {
            deviceId = HttpHelper.getDeviceId(context);
        } catch (Exception ex) {
            // If fetching the device ID throws, an empty object is returned and none of the other
            // fields are added.
            return deviceInfo;
        }

        try {
            Class deviceConfigClass = Class.forName("com.umeng.commonsdk.statistics.common.DeviceConfig");
            Method getDeviceIdType = deviceConfigClass.getDeclaredMethod("getDeviceIdType", new Class[0]);
            if (getDeviceIdType != null) {
                getDeviceIdType.setAccessible(true);
                // getDeviceIdType takes no arguments and is called statically; any failure keeps
                // idType empty.
                Object object = getDeviceIdType.invoke(null, new Object[0]);
                if (object != null && object instanceof String) {
                    idType = (String) object;
                }
            }
        } catch (Throwable th) {
        }

        try {
            deviceInfo.put("umid", umid);
            deviceInfo.put("idType", idType);
            deviceInfo.put("deviceId", deviceId);
            deviceInfo.put("os", "Android");
            deviceInfo.put("zone", "86");
        } catch (Exception e) {

        }
        return deviceInfo;
    }

    /**
     * Passes no callback, so every failure here is reported only to the log.
     */
    public static void setSMSSDKInfo(final Context context, final String umsmsSecret) {
        initSdk(context, umsmsSecret, null);
    }

    public static String getVersion() {
        return "1.1.0";
    }


    /**
     * 请求短信接口
     *
     * @param verifyId     短信验证ID
     * @param mobilePhones 手机号码
     * @return 请求响应值
     * @throws Exception
     */
    public static SmsResponse requestSms(String umengAppKey, String path, String mobilePhones, String verifyId) throws Exception {
        // The phone numbers are encrypted with this embedded public key; the resulting string is
        // both the request body and the input to Content-MD5.
        String publicKeyRsa = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1uipmSMMo+7EWZVXY2IpC0RzaCU2yL58v3AEyg+I9CrY563/Q7wJ9ANOYkHpHkOOIQtv9A8akHi97wsPprQuxRpJiNlisnY4Q3UDOk1UGn5/aP/LMMeORkFnksiaAO534FDtQN+PgLNUAV2IU/4h5xe9fk1EplVoSmkMZdvUyAQIDAQAB"; //RSA公钥
        String mobilePhones_secret = RsaUtil.encrypt(publicKeyRsa, mobilePhones);
        Map<String, String> headers = new HashMap<String, String>(10);
        headers.put("Accept", "application/json");

        // 计算 MD5
        if (mobilePhones_secret == null) {
            // A null ciphertext stops the request here, before any header is signed.
            throw new IllegalArgumentException("inStr can not be null");
        }
        byte[] bytes = null;
        try {
            bytes = mobilePhones_secret.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        if (bytes == null) {
            throw new IllegalArgumentException("bytes can not be null");
        }
        String contentMd5;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(bytes);
            // Content-MD5 is the Base64 of the MD5 digest of the ciphertext's UTF-8 bytes.
            contentMd5 = new String(Base64Util.encode(md.digest()).getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown algorithm MD5");
        }

        headers.put("Content-MD5", contentMd5);
        headers.put("Content-Type", "application/text; charset=UTF-8");

        //AppKey和AppSecret
        String appKey = UMSMS.apiKey;//APP应用KEY
        // These locals shadow the static appKey and appSecret and hold the decoded API
        // credentials, not the app key and init secret.
        String appSecret = UMSMS.apiSecret;//APP密钥

        String method = "POST";
        Map<String, String> querys = new HashMap<String, String>();

        // Nonce and timestamp come from separate clock reads, so they can differ by a millisecond.
        headers.put("X-Ca-Nonce", "" + System.currentTimeMillis());
        headers.put("X-Ca-Key", appKey);
        headers.put("X-Ca-Stage", "RELEASE");

        // Cleared before signing because buildStringToSign receives this list.
        signHeaderNames.clear();
        RequestType type = RequestType.POST_STRING;

        querys.put("appkey", umengAppKey);
        querys.put("verifyId", verifyId);

        long timestamp = System.currentTimeMillis();
        headers.put("X-Ca-Timestamp", String.valueOf(timestamp));

        // Repeats the earlier X-Ca-Key put with the same value, so the map is unchanged.
        headers.put("X-Ca-Key", appKey);
        // 计算 签名
        String signature = "";
        try {
            // The string to sign covers method, path, headers and query parameters, with no form
            // body; it is signed with HMAC-SHA256 keyed by the API secret and Base64-encoded. A
            // null apiSecret makes getBytes throw, which is rethrown as a RuntimeException.
            String stringToSign = HttpHelper.buildStringToSign(method, path, headers, querys, null, signHeaderNames);
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] secretBytes = appSecret.getBytes("UTF-8");
            mac.init(new SecretKeySpec(secretBytes, 0, secretBytes.length, "HmacSHA256"));
            signature = new String(Base64Util.encode(mac.doFinal(stringToSign.getBytes("UTF-8"))).getBytes(), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        headers.put("X-Ca-Signature", signature);
        // 计算 签名 结束

        HttpsURLConnection con = null;
        try {

            //构造请求
            String urlStr = HttpHelper.buildUrl("https://message1.market.alicloudapi.com", path, querys);
            // buildUrl appends appkey and verifyId as query parameters, the same map that was
            // signed.
            URL url = new URL(urlStr);
            con = (HttpsURLConnection) url.openConnection();
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the TLS context use the platform defaults.
            sslcontext.init(null, null, new SecureRandom());
            con.setSSLSocketFactory(sslcontext.getSocketFactory());
            con.setHostnameVerifier(new ConnectionHostnameVerifier(con));
            con.setRequestMethod(method);
            // Connect and read timeouts are both 5 seconds.
            con.setConnectTimeout(5 * 1000);

            con.setDoOutput(true);
            con.setDoInput(true);
            con.setReadTimeout(5 * 1000);
            Set<Map.Entry<String, String>> entrys = headers.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                con.setRequestProperty(entry.getKey(), entry.getValue());
            }
            OutputStream out = con.getOutputStream();
            // Written with the default charset while the MD5 used UTF-8; on Android the default is
            // UTF-8, so both byte sequences match.
            byte[] bodyBytes = mobilePhones_secret.getBytes();
            out.write(bodyBytes);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Send failures are only printed; readResponse still receives con, which is null if
            // the failure happened before openConnection.
            e.printStackTrace();
        }
        return HttpHelper.readResponse(con);
    }
}
