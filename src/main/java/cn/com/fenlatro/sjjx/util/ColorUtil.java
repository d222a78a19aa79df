/*
 * Reads a color resource through Context.getColor on API 23 (M) and later, and through the
 * deprecated Resources.getColor before that.
 */
package cn.com.fenlatro.sjjx.util;

import android.content.Context;
import android.os.Build;

/**
 * 色リソース取得
 */
public class ColorUtil {

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resId);
        }
        return context.getResources().getColor(resId);
    }
}
