/*
 * Serves as a pass-through screen opened from a notification: it reads the "notification" extra,
 * finishes itself and starts the real screen, adjusting the shared unread counter in
 * NotificationApplication on the way.
 */
package cn.com.fenlatro.sjjx.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.fenlatro.sjjx.activity.AC0050;
import cn.com.fenlatro.sjjx.activity.AC0080;

// 保证点击通知栏时，第一个展现的Activity是AC0050
public class StuTemp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        int flag = getIntent().getIntExtra("notification", 0);
        // Flag 1 clears the count and opens AC0050. Flag 2 passes the count to AC0080 as
        // notificationNum and keeps it. Flag 3 hands the count to AC0050 as clearUnread and then
        // zeroes it. Any other value, including the default 0, starts nothing and leaves this
        // activity open.
        switch (flag) {
            case 1: {
                NotificationApplication.numOfNotReadNotices = 0;
                intent.setClass(StuTemp.this, AC0050.class);
                finish();
                startActivity(intent);
            }
                break;
            case 2: {
                intent.setClass(StuTemp.this, AC0080.class);
                intent.putExtra("notificationNum",
                        NotificationApplication.numOfNotReadNotices);
                finish();
                startActivity(intent);
            }
                break;
            case 3: {
                intent = new Intent(this,AC0050.class);
                // The count is copied into the extra before the reset below, so AC0050 still
                // receives the old value.
                intent.putExtra("clearUnread", NotificationApplication.numOfNotReadNotices);
                NotificationApplication.numOfNotReadNotices = 0;
                finish();
                startActivity(intent);
            }break;
        }
    }
}
