/*
 * Shows a splash layout with no title bar, then uses a Handler created on the main thread to run
 * splashHandler after 2000 ms. That handler starts AdActivity and finishes the splash, so Back
 * does not return to it.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * クラス功能:起動画面
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        Handler hdl = new Handler();// ハンドラクラスのインスタンスを生成する
        hdl.postDelayed(new splashHandler(), 2000);// 等待时长
    }

    class splashHandler implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(getApplication(), AdActivity.class);// 创建启动新Activity的Intent
            SplashActivity.this.startActivity(intent);// 启动
            SplashActivity.this.finish();// 关闭欢迎页面对应的Activity
        }
    }
}
