/*
 * Forwards the user to AC0010. onIcCreate starts it immediately and finishes this screen. initData
 * also starts AC0010 when a non-empty "XQ_TOKEN" value is stored in shared preferences. onResume
 * schedules a delayed start only when mIsLogin is false.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.fenlatro.sjjx.activity.AC0010;
import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends SchBaseActivity {

    /**
     * Starts true, and the shown code only ever sets it to true again.
     */
    private boolean mIsLogin = true;

    private Intent mIntent;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);
        Intent intent = new Intent(this, AC0010.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        String tokenKey = getSharedPreferences(this).getString("XQ_TOKEN", null);

        mIntent = new Intent(this, AC0010.class);

        if (!StringUtil.isEmpty(tokenKey)) {
            mIsLogin = true;
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        if (!mIsLogin) {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    startActivity(mIntent);
                    finish();
                }
            };
            // The Timer runs the task on its own background thread after 2000 ms.
            new Timer().schedule(tt, 2000L);
        }
        super.onResume();
    }
}
