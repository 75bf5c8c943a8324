/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS and posts nothing: it answers the SDK's init at once with API credentials made from the
 * app's own key and secret, packed the way HttpHelper.decodeCredentials unpacks them.
 */
package sms.sdk.internal.http;

import org.json.JSONException;
import org.json.JSONObject;

import sms.sdk.internal.callback.RequestCallback;

public class InitRequestTask {
    private final JSONObject body;
    private final RequestCallback callback;

    public InitRequestTask(String url, JSONObject body, RequestCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    public void execute(String... params) {
        try {
            String key = body.getString("appkey");
            String secret = body.getString("key");
            // "key" and "secret" are the two lengths; obscure holds both, the shorter first
            JSONObject answer = new JSONObject();
            answer.put("key", key.length());
            answer.put("secret", secret.length());
            answer.put("obscure", key.length() < secret.length() ? key + secret : secret + key);
            callback.onSuccess(answer);
        } catch (JSONException e) {
            callback.onFailure(-1, e.getMessage());
        }
    }
}
