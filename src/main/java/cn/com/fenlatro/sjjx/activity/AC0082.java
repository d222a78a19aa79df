/*
 * Shows either the about-us text or the service agreement, chosen by the ABOUT_FLG extra. initData
 * sets the title from that flag and at once requests the matching text with the same flag, so the
 * body stays empty until onResultReceived fills it from the CONTRACT entry of the reply. Any flag
 * that does not equal SER_CON_FLG gets the about-us title.
 */
package cn.com.fenlatro.sjjx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.json_key.WC0080JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AC008xConst;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 关于我们 (AboutFlg "1") / 服务协议 (AboutFlg "2"): the text comes from the server.
 */
public class AC0082 extends SchBaseActivity implements AC008xConst {

    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private TextView mtvContract;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0082);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        findViewById(R.id.ibAddOrEdit).setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvContract = findViewById(R.id.tvContract);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String aboutFlg = getIntent().getStringExtra(ABOUT_FLG);
        mtvTitle.setText(StringUtil.isEquals(aboutFlg, SER_CON_FLG) ? SERVICE_CONTENT_TITLE : ABOUT_US_TITLE);

        JSONObject param = new JSONObject();
        // The flag is passed on unchanged, so the server decides which text comes back, while the
        // title above depends only on the comparison with SER_CON_FLG.
        super.setJSONObjectItem(param, WC0080JsonKey.ABOUT_FLG, aboutFlg);
        WebServiceTool wst = new WebServiceTool(this, param, PRG_ID, "getAboutInfo");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            Map<?, ?> aboutInfo = WSHelper.getResData(retJson, Map.class);
            // The data part of the reply is read as a Map, and the value under CONTRACT is cast to
            // String for display.
            mtvContract.setText((String) aboutInfo.get(WC0080JsonKey.CONTRACT));
        }
    }
}
