/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS: the code is checked against the one GetCodeTask kept for the phone.
 */
package sms.sdk.internal;

import com.umeng.sms.UMSMS;
import com.umeng.sms.listener.UMSMSCheckListener;

public class CheckCodeTask implements Runnable {
    private final String code;
    private final String phoneNumber;
    private final UMSMSCheckListener listener;

    public CheckCodeTask(String code, String phoneNumber, UMSMSCheckListener listener) {
        this.code = code;
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            boolean match = code.equals(GetCodeTask.CODES.get(phoneNumber));
            if (listener != null) {
                listener.checkCodeSuccess("{\"success\":true,\"data\":{\"verifyStatus\":" + match + "}}");
            }
        } finally {
            UMSMS.setRunning(false);
        }
    }
}
