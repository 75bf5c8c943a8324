package com.umeng.sms.listener;

/**
 * Answer to UMSMS.commitVerificationCode: the server's JSON, or an error code and message.
 */
public interface UMSMSCheckListener {
    /**
     * ret is the server's answer as JSON text; the listener parses it itself.
     */
    void checkCodeSuccess(String ret);

    void checkCodeFailed(int errCode, String errMsg);
}
