/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS.
 */
package sms.sdk.internal.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestCallback {
    void onSuccess(JSONObject json) throws JSONException;

    void onFailure(int errorCode, String errorMsg);
}
