package cn.com.fenlatro.sjjx.util;

import android.app.Application;

/**
 * アプリケーション: keeps the count of unread pushed notices.
 */
public class NotificationApplication extends Application {

    /** 未読通知数 */
    public static int numOfNotReadNotices;

    private static NotificationApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The running application, set in onCreate */
    public static NotificationApplication getInstance() {
        return instance;
    }
}
