/*
 * Sends a teacher's password reset request to the school's server and closes the screen on
 * success. onClick builds a JSON body from the inherited school ID and the three input fields,
 * then hands it to a WebServiceTool that runs on the shared thread pool with this activity as its
 * listener. The reply arrives in onResultReceived, which closes the screen for any reply other
 * than the string "SYSTEM_ERR" and otherwise leaves the form as it was.
 */
package cn.com.fenlatro.sjjx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.json_key.WC0010JsonKey;
import cn.com.fenlatro.sjjx.constants.json_key.WC0020JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AC001xConst;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;

import org.json.JSONObject;

/**
 * 找回密码 (教师): in-school ID, mobile phone number and a new password go to the school's server.
 */
public class AC0011 extends SchBaseActivity implements AC001xConst, WC0010JsonKey {

    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private EditText metInSchId;
    private EditText metMobilePhoneNo;
    private EditText metNewPwd;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0011);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        findViewById(R.id.ibAddOrEdit).setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        metInSchId = findViewById(R.id.etInSchId);
        metMobilePhoneNo = findViewById(R.id.etMobilePhoneNo);
        metNewPwd = findViewById(R.id.etNewPwd);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0011));
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        findViewById(R.id.btnCommit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.btnCommit) {
            JSONObject param = new JSONObject();
            // SCH_ID, IN_SCH_ID and MOBILE_PHONE_NO resolve to WC0010JsonKey because this class
            // implements it, while the new password key has to be qualified with WC0020JsonKey.
            super.setJSONObjectItem(param, SCH_ID, getSchId());
            super.setJSONObjectItem(param, IN_SCH_ID, metInSchId.getText().toString());
            super.setJSONObjectItem(param, MOBILE_PHONE_NO, metMobilePhoneNo.getText().toString());
            super.setJSONObjectItem(param, WC0020JsonKey.NEW_PWD, metNewPwd.getText().toString());
            WebServiceTool wst = new WebServiceTool(this, param, PRG_ID, "resetPwd");
            wst.setOnResultReceivedListener(this);
            // The request runs on a pool thread, away from the UI thread, and the answer comes
            // back through onResultReceived.
            asyncThreadPool.execute(wst);
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Only the "SYSTEM_ERR" text counts as failure; any other reply text finishes the screen.
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            finish();
        }
    }
}
