/*
 * Stand-in for the Instamojo payment SDK, a billing service that is not served here. It opens no
 * payment page and answers every payment as unpaid, through onFailure. Only a test may make the
 * next payment answer paid, with a response in the SDK's colon-separated form.
 */
package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class InstamojoPay extends BroadcastReceiver {
    private static String paidResponse;

    /**
     * For tests: the next start() answers paid with this response.
     */
    public static void answerNextAsPaid(String response) {
        paidResponse = response;
    }

    public void start(Activity activity, JSONObject payment, InstapayListener listener) {
        String response = paidResponse;
        paidResponse = null;
        if (response != null) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(4, "Payment not completed");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
