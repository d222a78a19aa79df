package cn.com.fenlatro.sjjx.util;

/**
 * 戻るボタン二度押し判定
 */
public class DoubleClickBack {

    private static final long INTERVAL = 2000L;

    private static long lastTime;

    /**
     * true when called again within 2 s of the previous call (the pair is then used up); otherwise
     * records this call and returns false.
     */
    public static synchronized boolean isBack() {
        long now = System.currentTimeMillis();
        if (lastTime != 0 && now - lastTime < INTERVAL) {
            lastTime = 0;
            return true;
        }
        lastTime = now;
        return false;
    }
}
