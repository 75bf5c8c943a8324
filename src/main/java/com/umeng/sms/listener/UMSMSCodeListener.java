package com.umeng.sms.listener;

/**
 * Answer to UMSMS.getVerificationCode: the server's JSON, or an error code and message.
 */
public interface UMSMSCodeListener {
    /**
     * ret is the server's answer as JSON text; the listener parses it itself.
     */
    void getCodeSuccess(String ret);

    void getCodeFailed(int errCode, String errMsg);
}
