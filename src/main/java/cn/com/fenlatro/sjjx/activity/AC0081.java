/*
 * Sends free-text feedback to the server. onClick rejects blank input with a toast; otherwise it
 * posts the text under FEEDBACK_WORDS through a WebServiceTool that runs on the shared pool.
 * onResultReceived shows a thank-you toast and closes the screen for any reply other than
 * "SYSTEM_ERR"; on that reply the text stays in the field.
 */
package cn.com.fenlatro.sjjx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.json_key.WC0080JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AC008xConst;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;

import org.json.JSONObject;

/**
 * 意见反馈: sends the typed text and closes with a thank-you toast.
 */
public class AC0081 extends SchBaseActivity implements AC008xConst {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView    mtvTitle;
    private EditText    metFeedback;
    private Button      mbtnSend;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0081);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0081));
        metFeedback = findViewById(R.id.etFeedback);
        mbtnSend = findViewById(R.id.btnSend);
    }

    /**
     * Nothing is loaded, because the screen starts with an empty input.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mbtnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSend) {
            String feedbackWords = metFeedback.getText().toString();
            // 空の場合は送信しない
            if (StringUtil.isBlank(feedbackWords)) {
                showErrorMsg("请输入反馈内容");
                return;
            }
            JSONObject param = new JSONObject();
            // The text goes out as typed, and the blank check above is the only check made here.
            super.setJSONObjectItem(param, WC0080JsonKey.FEEDBACK_WORDS, feedbackWords);
            WebServiceTool wst = new WebServiceTool(this, param, PRG_ID, "feedback");
            wst.setOnResultReceivedListener(this);
            asyncThreadPool.execute(wst);
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            // showErrorMsg only shows a short toast, so it also serves for this success message,
            // which stays visible while the screen finishes.
            showErrorMsg("感谢您的反馈");
            finish();
        }
    }
}
