/*
 * Exercises the SMS login screen: rejecting a short phone number, requesting a code, refusing a
 * wrong code and accepting the right one, and the one-key login. Before each test the agreement
 * flag is stored, initRes runs, and the activity is created, in that order. The click helper waits
 * for the background SMS work through UMSMS.running and then drains the main looper, so results
 * posted back to the UI are in place before assertions. The right code is read from the last
 * GetCodeTask log entry.
 */
package com.velvolix.aisketch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.umeng.sms.UMSMS;
import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmsActivityTest {
    private SmsActivity activity;

    @Before
    public void agreeAndOpen() {
        // as FirstActivity does when the user agrees
        Myapp.mSettings.edit().putBoolean("agree_protoco_key", true).commit();
        // Runs after the agreement flag is written and before the activity is created.
        Myapp.initRes(Myapp.context);
        activity = Robolectric.setupActivity(SmsActivity.class);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // the SMS tasks run on their own thread and clear UMSMS.running when done
        for (int i = 0; UMSMS.running && i < 500; i++) {
            // Polls at most 500 times at 10 ms, about 5 seconds; if the task is still running
            // after that, the test goes on and its assertions decide.
            Thread.sleep(10);
        }
        // Runs the UI updates the finished task posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void tenDigitPhoneIsRefused() throws Exception {
        type(R.id.phone_et, "1380000000");
        click(R.id.get_code_b);
        String res = ((TextView) activity.findViewById(R.id.res_tv)).getText().toString();
        // Ten digits are refused with a result text starting with -10001; passing res as the
        // message shows the actual text on failure.
        assertTrue(res, res.startsWith("-10001:"));
    }

    @Test
    public void codeFromTheLogLogsInAndAWrongOneDoesNot() throws Exception {
        type(R.id.phone_et, "13912345678");
        click(R.id.get_code_b);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GetCodeTask");
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.startsWith("code for 13912345678: "));
        // The code is the last six characters of the log line.
        String code = msg.substring(msg.length() - 6);

        // Builds a code that is surely wrong: add one, wrap at a million, and pad to six digits,
        // so 123456 gives 123457 and 999999 gives 000000. Locale.US keeps ASCII digits.
        type(R.id.code_et, String.format(Locale.US, "%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(R.id.commit_code_b);
        assertFalse(activity.isFinishing());
        // A rejected code leaves the screen open and stores no phone number.
        assertEquals("", Myapp.mSettings.getString("phone_key", ""));

        type(R.id.code_et, code);
        click(R.id.commit_code_b);
        assertTrue(activity.isFinishing());
        assertEquals("13912345678", Myapp.mSettings.getString("phone_key", ""));
    }

    @Test
    public void oneKeyButtonLogsIn() throws Exception {
        activity.findViewById(R.id.commit_code_one).performClick();
        // Advances the main looper's clock by two seconds, running the delayed login step before
        // the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals("13800000000", Myapp.mSettings.getString("phone_key", ""));
    }
}
