/*
 * Forces a password change on first login. The user types the new password twice, and it is sent
 * together with the password stored in preferences under "pwd". onClick checks that the new
 * password is not blank and that both entries match before it builds the request, so only a valid
 * pair reaches the server. The school ID and the in-school ID come from the starting intent, so
 * the caller must put both extras. On any reply other than "SYSTEM_ERR", onResultReceived opens
 * the login screen AC0010 and closes this one.
 */
package cn.com.fenlatro.sjjx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.json_key.WC0020JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AC002xConst;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;

import org.json.JSONObject;

/**
 * 初回登录: the new password is entered twice and sent with the stored old one; then back to
 * the login screen.
 */
public class AC0022 extends SchBaseActivity implements AC002xConst, WC0020JsonKey {

    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private EditText metNewPwd;
    private EditText metNewPwdAgain;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0022);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        findViewById(R.id.ibAddOrEdit).setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        metNewPwd = findViewById(R.id.etNewPwd);
        metNewPwdAgain = findViewById(R.id.etNewPwdAgain);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0022));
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
            String newPwd = metNewPwd.getText().toString();
            // Blank is tested before the match, so two empty fields get the empty-password message
            // rather than passing as equal.
            if (StringUtil.isBlank(newPwd)) {
                showErrorMsg("新密码不能为空");
            } else if (!StringUtil.isEquals(newPwd, metNewPwdAgain.getText().toString())) {
                showErrorMsg("两次输入的密码不一致");
            } else {
                JSONObject param = new JSONObject();
                super.setJSONObjectItem(param, "schId", getIntent().getStringExtra("schId"));
                super.setJSONObjectItem(param, "inSchId", getIntent().getStringExtra("inSchId"));
                // If no "pwd" entry is saved, getString returns null, and JSONObject.put with a
                // null value removes the key, so OLD_PWD is then left out of the body.
                super.setJSONObjectItem(param, OLD_PWD, getSharedPreferences(this).getString("pwd", null));
                super.setJSONObjectItem(param, NEW_PWD, newPwd);
                WebServiceTool wst = new WebServiceTool(this, param, PRG_ID, "changePwd");
                wst.setOnResultReceivedListener(this);
                asyncThreadPool.execute(wst);
            }
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            // 用新密码重新登录
            startActivity(new Intent(this, AC0010.class));
            // finish follows startActivity so that back does not return to this form.
            finish();
        }
    }
}
