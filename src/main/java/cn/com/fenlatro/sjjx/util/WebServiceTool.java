/*
 * Runs one JSON POST over HTTP on a worker thread. It copies the caller's parameters, adds the
 * stored token and timestamp, sends them to the path built from prgId and method, and reads the
 * whole reply. The reply's result code decides between passing its data on and taking its message
 * as an error; network and other failures also set error messages. Back on the UI thread any
 * message is shown first, then the listener gets the data, which stays APP_ERR_MSG on every
 * failure.
 */
package cn.com.fenlatro.sjjx.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.fenlatro.sjjx.activity.BaseActivity;
import cn.com.fenlatro.webservice.common.constants.WsConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * WebService呼出し: POSTs the parameters to serverUrl:port/prgId/method and hands the data of the
 * answer to the listener on the UI thread.
 */
public class WebServiceTool implements Runnable {

    /**
     * Called on the UI thread with the data text and the method name, so one listener can tell
     * several calls apart.
     */
    public interface OnResultReceivedListener {
        void onResultReceived(String retJson, String wsMethod);
    }

    private final Activity activity;
    private final JSONObject param;
    private final String prgId;
    private final String method;
    /**
     * Set after construction and read only when the result is delivered; when it is null the
     * result is dropped.
     */
    private OnResultReceivedListener listener;

    public WebServiceTool(Activity activity, JSONObject param, String prgId, String method) {
        this.activity = activity;
        this.param = param;
        this.prgId = prgId;
        this.method = method;
    }

    public void setOnResultReceivedListener(OnResultReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String data = WsConst.APP_ERR_MSG;
        String msg = null;
        try {
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(activity);
            // Copied through its text form, so adding the token does not change the caller's
            // param.
            JSONObject body = new JSONObject(param.toString());
            String token = spf.getString(WsConst.AppKey.TOKEN, null);
            // The token and timestamp are sent only when a token is stored.
            if (!StringUtil.isEmpty(token)) {
                body.put(WsConst.AppKey.TOKEN, token);
                body.put(WsConst.AppKey.TIMESTAMP, spf.getString(WsConst.AppKey.TIMESTAMP, ""));
            }
            URL url = new URL(spf.getString(WsConst.SPF_KEY_SERVER_URL, WsConst.SERVER_ADDR) + ":"
                    + WsConst.HTTP_PORT + "/" + prgId + "/" + method);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=" + WsConst.CHARSET);
            // try-with-resources closes the request body before the response is read.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes(WsConst.CHARSET));
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0;) {
                    bos.write(buf, 0, n);
                }
            }
            JSONObject ret = new JSONObject(bos.toString(WsConst.CHARSET));
            // A missing result key counts as RESULT_NG.
            if (ret.optInt(WsConst.KEY_RESULT, WsConst.RESULT_NG) == WsConst.RESULT_OK) {
                // String.valueOf turns a JSON object or array back into JSON text, and turns a
                // missing value into "null".
                data = String.valueOf(ret.opt(WsConst.KEY_RESULT_DATA));
            } else {
                msg = ret.optString(WsConst.KEY_MSG, WsConst.MSG_SYS_ERR);
            }
        } catch (java.io.IOException e) {
            // IOException covers connect and read timeouts and the error that getInputStream
            // throws for an HTTP error status.
            msg = WsConst.MSG_NET_ERR;
        } catch (Exception e) {
            msg = WsConst.MSG_SYS_ERR;
        }
        final String retJson = data;
        final String errMsg = msg;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the activity to be a BaseActivity whenever an error message is
                // set.
                if (errMsg != null) {
                    ((BaseActivity) activity).showErrorMsg(errMsg);
                }
                if (listener != null) {
                    listener.onResultReceived(retJson, method);
                }
            }
        });
    }
}
