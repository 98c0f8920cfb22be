/*
 * Opens the system SMS composer or dialer prefilled with a number; neither method sends or places
 * anything itself.
 */
package solravio.net.zhangzhongbao.e;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

    public static void sendSms(Context c,String phone, String content) {
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent it = new Intent(Intent.ACTION_VIEW, smsToUri);
        it.putExtra("sms_body", content);
        c.startActivity(it);
    }

    public static void dial(Context c,String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dialer start even when c is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

}
