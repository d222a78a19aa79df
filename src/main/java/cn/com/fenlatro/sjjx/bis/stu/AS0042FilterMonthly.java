package cn.com.fenlatro.sjjx.bis.stu;

import android.os.Bundle;
import android.view.View;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;

public class AS0042FilterMonthly extends SchBaseActivity {

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
    }
}
