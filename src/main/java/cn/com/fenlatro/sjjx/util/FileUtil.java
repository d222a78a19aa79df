package cn.com.fenlatro.sjjx.util;

import java.io.File;

/**
 * ファイル共通処理
 */
public class FileUtil {

    private static final String CACHE_DIR = "cache";

    /**
     * 画像キャッシュフォルダ: "cache" under the app's files dir, created when missing. The path
     * ends with "/".
     */
    public static String getCacheRootPath() {
        File dir = new File(NotificationApplication.getInstance().getFilesDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * キャッシュクリア: deletes the files in the cache folder and nothing else.
     */
    public static void clearCache() {
        File[] files = new File(getCacheRootPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
