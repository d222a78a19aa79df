/*
 * Base for the app's activities. onCreate loads the shared preferences and the last school's
 * server address into the static serverUrl, then calls the subclass's onIcCreate. The subclasses
 * shown use onIcCreate to set the layout and then run initView, initData and setOnClickListener in
 * that order. Web service calls run on each activity's own cached thread pool, and replies reach
 * onResultReceived, which does nothing unless a subclass overrides it. The class also offers
 * helpers for JSON building, toasts, string lookup by name and application meta-data.
 */
package cn.com.fenlatro.sjjx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全画面の基底クラス: onCreate calls onIcCreate; web service replies come back through
 * onResultReceived.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener,
        WebServiceTool.OnResultReceivedListener {

    // 直近にログインした学校のアドレス
    public static String serverUrl;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so several requests from one
     * screen can run at once.
     */
    protected ExecutorService asyncThreadPool = Executors.newCachedThreadPool();

    protected SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spf = getSharedPreferences(this);
        // serverUrl is static, so every activity sees the value read by the latest onCreate. It
        // stays null until a "serverUrl" entry exists.
        serverUrl = spf.getString("serverUrl", null);
        onIcCreate(savedInstanceState);
    }

    public abstract void onIcCreate(Bundle savedInstanceState);

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    public abstract void setOnClickListener();

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
    }

    public SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 服务器地址を直近の学校へ戻す
     */
    public void resetServerAddr() {
        // A blank stored address falls back to a fixed default before it is written back.
        String url = StringUtil.isBlank(serverUrl) ? "http://training.example" : serverUrl;
        getSharedPreferences(this).edit().putString("serverUrl", url).commit();
    }

    public void setJSONObjectItem(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public String getMessage(String msgId) {
        // getIdentifier returns 0 when no string resource has that name, and getString(0) then
        // throws Resources.NotFoundException.
        return getString(getResources().getIdentifier(msgId, "string", getPackageName()));
    }

    public void setMetaData(String name, String value) {
        // Application meta-data is null when the manifest declares none, so a Bundle is created
        // first. The value lives only in this in-memory ApplicationInfo and is never written to
        // the manifest.
        if (getApplicationInfo().metaData == null) {
            getApplicationInfo().metaData = new Bundle();
        }
        getApplicationInfo().metaData.putString(name, value);
    }
}
