/*
 * Loads images into ImageViews, scaling decoded bitmaps to the view's size and using a
 * power-of-two sample size to cut memory for large files. setImgFromDbPath prefers a cached file.
 * Without one, it shows a placeholder, downloads the server file into the cache on a new thread
 * and, after a successful download, posts the display back to the view's UI thread. download
 * writes to a temporary file and renames it only when the content is non-empty.
 */
package cn.com.fenlatro.sjjx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import cn.com.fenlatro.webservice.common.constants.WsConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 画像共通処理
 */
public class ImageUtil {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Sets the bitmap scaled to width x height; a width or height of 0 (before layout) sets it as
     * it is.
     */
    public static void setScaledImg(ImageView imageView, Bitmap bitmap, int width, int height) {
        if (imageView == null || bitmap == null) {
            return;
        }
        if (width > 0 && height > 0) {
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes the image file and sets it scaled to width x height. An unreadable file changes
     * nothing.
     */
    public static void setScaledImg(Context context, ImageView imageView, String filePath, int width, int height) {
        if (imageView == null || StringUtil.isBlank(filePath) || !new File(filePath).isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // 大きい写真は縮小して読む
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sampleSize = 1;
            // The sample size doubles while the image, halved once more, still covers the target
            // in both dimensions. Example: 4000x3000 into 500x400 stops at 4, because 3000/8 is
            // 375, below 400. That decodes 1000x750 before the final scale to 500x400.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            // New options clear inJustDecodeBounds so the second decode returns pixels, not just
            // the size; with no target size, default options decode at full size.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        // decodeFile returns null for data it cannot decode, and the bitmap overload then returns
        // without touching the view.
        setScaledImg(imageView, BitmapFactory.decodeFile(filePath, options), width, height);
    }

    /**
     * Shows cacheDir/fileName when it exists. Otherwise shows defaultResId, downloads
     * "serverUrl:8080/docs/dbPath" into cacheDir/fileName on a background thread and then shows
     * it on the UI thread.
     */
    public static void setImgFromDbPath(final Context context, String dbPath, String cacheDir, String fileName,
            final ImageView imageView, int defaultResId) {
        final File file = new File(cacheDir, fileName);
        // A zero-length file counts as missing, so it is downloaded again.
        if (file.isFile() && file.length() > 0) {
            // Before layout the view's width and height are 0, and the image is then set unscaled.
            setScaledImg(context, imageView, file.getPath(), imageView.getWidth(), imageView.getHeight());
            return;
        }
        // The placeholder shows at once, and it stays when dbPath is blank and nothing is fetched.
        imageView.setImageResource(defaultResId);
        if (StringUtil.isBlank(dbPath)) {
            return;
        }
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        String serverUrl = spf.getString(WsConst.SPF_KEY_SERVER_URL, "");
        // One leading slash is dropped so the path joins WsConst.DOCS in the pattern described
        // above.
        String path = dbPath.startsWith("/") ? dbPath.substring(1) : dbPath;
        final String url = StringUtil.getJoinString(serverUrl, ":", String.valueOf(WsConst.HTTP_PORT), WsConst.DOCS, path);
        // Network access has to stay off the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(url, file)) {
                    // post runs the display on the view's UI thread, the only thread allowed to
                    // change the view.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            setScaledImg(context, imageView, file.getPath(), imageView.getWidth(), imageView.getHeight());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * url の内容を file に保存する. A temporary file is renamed at the end, so a broken download
     * leaves no file behind.
     */
    private static boolean download(String url, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 returns false; the finally block still disconnects and
            // deletes the temporary file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // An empty body counts as failure. After a successful rename tmp no longer exists, so
            // the delete in finally only removes leftovers from failed attempts.
            return tmp.length() > 0 && tmp.renameTo(file);
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
        }
    }
}
