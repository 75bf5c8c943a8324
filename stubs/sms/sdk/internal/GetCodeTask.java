/*
 * Plain sign-in stand-in for the Umeng SMS SDK (not on any registry), as UMSMS calls it. It sends
 * no SMS: the code is made here, kept for the phone and written to the log.
 */
package sms.sdk.internal;

import android.util.Log;

import com.umeng.sms.UMSMS;
import com.umeng.sms.listener.UMSMSCodeListener;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetCodeTask implements Runnable {
    // last code made for each phone, read by CheckCodeTask
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String phoneNumber;
    private final UMSMSCodeListener listener;

    public GetCodeTask(String tempId, String phoneNumber, UMSMSCodeListener listener) {
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            CODES.put(phoneNumber, code);
            Log.i("GetCodeTask", "code for " + phoneNumber + ": " + code);
            if (listener != null) {
                listener.getCodeSuccess("{\"success\":true}");
            }
        } finally {
            UMSMS.setRunning(false);
        }
    }
}
