/*
 * Reads the kind code and report id from the "bundle" extra, asks the server's getRptDetail for
 * that one report on the background pool, and fills four text views when the answer comes back on
 * the UI thread. The kind code is kept in mPrcKbn because it decides two things: the title chosen
 * in initData, and the DTO class that onResultReceived parses the answer into. The screen is
 * read-only: the add/edit button is hidden and only the back button reacts.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040DailyInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040MonthInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040WeekInfoDto;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import org.json.JSONObject;

/**
 * as0043 報告詳細 (extra "bundle": prcKbn, rptId): the date, week or month, the content and the
 * company's and the school's remarks.
 */
public class AS0043 extends SchBaseActivity implements AS004xConst {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    private TextView mtvRptDate;
    private TextView mtvContent;
    private TextView mtvCompanyRemark;
    private TextView mtvSchRemark;
    // PRC区分(1:日, 2:週, 3:月)
    private String mPrcKbn;

    /**
     * The order matters: initView must run first, because initData writes the title into mtvTitle
     * and setOnClickListener attaches to mibBackOrMenu, and both views are found there.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_as0043);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        // INVISIBLE rather than GONE hides the button but keeps its space in the layout.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvRptDate = findViewById(R.id.tvRptDate);
        mtvContent = findViewById(R.id.tvContent);
        mtvCompanyRemark = findViewById(R.id.tvCompanyRemark);
        mtvSchRemark = findViewById(R.id.tvSchRemark);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra(WS0040_INTENT_KEY);
        mPrcKbn = bundle.getString(WS0040_BUNDLE_KEY);
        // The kind code picks the title by position: "1" gives index 0, DAY_CONTENT, and "3" gives
        // index 2, MONTH_CONTENT. A value outside 1 to 3, or one that is not a number, throws
        // here.
        mtvTitle.setText(new String[] {DAY_CONTENT, WEEK_CONTENT, MONTH_CONTENT}[Integer.parseInt(mPrcKbn) - 1]);
        JSONObject param = new JSONObject();
        // The request carries the kind under the same key it arrived with, together with the
        // report id.
        setJSONObjectItem(param, WS0040_BUNDLE_KEY, mPrcKbn);
        setJSONObjectItem(param, RPT_ID, bundle.getString(RPT_ID));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, PRG_ID, "getRptDetail");
        webServiceTool.setOnResultReceivedListener(this);
        // The call runs off the UI thread, and WebServiceTool posts its result back through
        // runOnUiThread, so onResultReceived may set the views directly.
        asyncThreadPool.execute(webServiceTool);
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
        // An answer equal to "SYSTEM_ERR" is not parsed and leaves the text views as they were.
        if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            return;
        }
        // Only the day and week codes are tested; every other kind code is read as a monthly
        // report.
        if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
            Ws0040DailyInfoDto dto = WSHelper.getResData(retJson, Ws0040DailyInfoDto.class);
            // The date line is the raw rptDate, a space, then its weekday from DateUtil.getWeek,
            // which gives "" for a date it cannot read.
            show(StringUtil.getJoinString(dto.rptDate, " ", DateUtil.getWeek(dto.rptDate)), dto.rptContent, dto.empRemark, dto.teaRemark);
        } else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
            Ws0040WeekInfoDto dto = WSHelper.getResData(retJson, Ws0040WeekInfoDto.class);
            // The week line wraps the week number and the begin and end dates, shown as received,
            // in fixed text.
            show(StringUtil.getJoinString("\u7b2c", String.valueOf(dto.prcWeek), "\u5468 (", dto.beginDate, " ~ ", dto.endDate, ")"),
                    dto.rptContent, dto.empRemark, dto.teaRemark);
        } else {
            Ws0040MonthInfoDto dto = WSHelper.getResData(retJson, Ws0040MonthInfoDto.class);
            show(dto.prcMonth, dto.rptContent, dto.empRemark, dto.teaRemark);
        }
    }

    /**
     * A null remark shows only its fixed label, since getJoinString turns null into "".
     */
    private void show(String rptDate, String content, String empRemark, String teaRemark) {
        mtvRptDate.setText(rptDate);
        mtvContent.setText(content);
        mtvCompanyRemark.setText(StringUtil.getJoinString("\u4f01\u4e1a\u8bc4\u4ef7\uff1a", empRemark));
        mtvSchRemark.setText(StringUtil.getJoinString("\u5b66\u6821\u8bc4\u4ef7\uff1a", teaRemark));
    }
}
