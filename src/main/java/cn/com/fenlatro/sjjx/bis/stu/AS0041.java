/*
 * Writes one report of the kind in mPrcKbn (day, week or month) and sends it with saveRptInfo.
 * select() is the one way the target changes. It saves the previous target's draft, redraws the
 * label, and loads any draft of the new target from the local RptDBUtil store. Drafts are keyed by
 * school id, in-school id, kind and target. onPause saves again, so leaving keeps unsent text. A
 * successful send clears the text, drops the draft, returns WRITE_REQ_CODE and finishes.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.SchConst;
import cn.com.fenlatro.sjjx.constants.json_key.WS0040JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeekDto;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.util.rptdbutil.RptDBUtil;
import cn.com.fenlatro.sjjx.util.rptdbutil.RptInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * as0041 報告作成: a daily report on a date of the term up to today, a weekly one on a week of
 * termWeeks, a monthly one on a month. Text not sent is kept as a draft (rpt_info), its rptDetail
 * the date (yyyyMMdd), the week number or the month (yyyyMM).
 */
public class AS0041 extends SchBaseActivity implements AS004xConst, WS0040JsonKey {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    private TextView mtvRptDate;
    private EditText metContent;
    private Button mbtnSubmit;
    // PRC区分(1:日, 2:週, 3:月)
    private String mPrcKbn;
    private String mTermBeginDate;
    // 選べる最後の日: 学期末か今日
    private String mLastDate;
    private List<Ws0040TermWeekDto> mTermWeeks;
    private String mSchYearId;
    private String mTermId;
    // 報告日・週・月
    private String mRptDetail;
    private RptDBUtil mRptDBUtil;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_as0041);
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
        mtvRptDate = findViewById(R.id.tvRptDate);
        metContent = findViewById(R.id.etContent);
        mbtnSubmit = findViewById(R.id.btnSubmit);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The kind ("1", "2" or "3") comes inside a bundle extra, not as a plain string extra.
        mPrcKbn = intent.getBundleExtra(WS0040_INTENT_KEY).getString(WS0040_BUNDLE_KEY);
        mTermBeginDate = intent.getStringExtra(IntentKey.TERM_BEGIN_DATE);
        String today = DateUtil.getNowYYYYMMDD();
        mLastDate = intent.getStringExtra(IntentKey.TERM_END_DATE);
        // yyyyMMdd strings sort like the dates they hold, so this keeps the earlier of the term
        // end and today.
        if (mLastDate.compareTo(today) > 0) {
            mLastDate = today;
        }
        // Needed only for weekly reports; the cast is unchecked because the extra is read as a
        // Serializable.
        mTermWeeks = (List<Ws0040TermWeekDto>) intent.getSerializableExtra(IntentKey.TERM_WEEKS);
        // 週報は AS0042 から、日報・月報は AS0042 が保存した学年学期
        mSchYearId = intent.hasExtra(SCH_YEAR_ID) ? intent.getStringExtra(SCH_YEAR_ID) : spf.getString(SchConst.SCH_YEAR, null);
        mTermId = intent.hasExtra(TERM_ID) ? intent.getStringExtra(TERM_ID) : spf.getString(SchConst.TERMID, null);
        // Created before the first select, which reads drafts from it.
        mRptDBUtil = new RptDBUtil(this);
        if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
            mtvTitle.setText(DAY_CONTENT);
            metContent.setHint(WRITE_DAILY_HINT);
            // A daily report starts on the last selectable day.
            select(mLastDate);
        } else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
            mtvTitle.setText(WEEK_CONTENT);
            metContent.setHint(WRITE_WEEKLY_HINT);
            // 今週
            String weekNo = mTermWeeks.get(0).weekNo;
            for (Ws0040TermWeekDto week : mTermWeeks) {
                if (week.beginDate.compareTo(today) <= 0) {
                    weekNo = week.weekNo;
                }
            }
            select(weekNo);
        } else {
            mtvTitle.setText(MONTH_CONTENT);
            metContent.setHint(WRITE_MONTHLY_HINT);
            // The yyyyMM prefix of the last selectable day.
            select(mLastDate.substring(0, 6));
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvRptDate.setOnClickListener(this);
        mbtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        case R.id.tvRptDate:
            pick();
            break;
        case R.id.btnSubmit:
            submit();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a successful send the text is already empty, so this save only deletes.
        saveDraft();
    }

    /**
     * 報告日・週・月を選ぶ: the draft of the one before is kept, this one's comes back.
     */
    private void select(String rptDetail) {
        // mRptDetail is null only on the first call, so no draft is saved under a null target.
        if (mRptDetail != null) {
            saveDraft();
        }
        mRptDetail = rptDetail;
        if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
            mtvRptDate.setText(StringUtil.getJoinString(DateUtil.changeDisplayDate(rptDetail, "-"), " ", DateUtil.getWeek(rptDetail)));
        } else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
            // The week number is used as a 1-based index: week "3" reads mTermWeeks.get(2). This
            // needs week i+1 at index i.
            mtvRptDate.setText(weekLabel(mTermWeeks.get(Integer.parseInt(rptDetail) - 1)));
        } else {
            mtvRptDate.setText(DateUtil.changeDisplayDate(rptDetail, "-"));
        }
        // Only the first matching draft is shown; with none the editor is emptied, so the previous
        // target's text does not carry over.
        List<RptInfo> drafts = mRptDBUtil.getInfos(new RptInfo(getSchId(), getInSchId(), mPrcKbn, mRptDetail));
        metContent.setText(drafts.isEmpty() ? "" : drafts.get(0).getRptContent());
    }

    /**
     * 下書き: the text not sent; none when it is empty
     */
    private void saveDraft() {
        RptInfo draft = new RptInfo(getSchId(), getInSchId(), mPrcKbn, mRptDetail);
        // Deleting first makes this a replace; an empty editor leaves no row, which is how a draft
        // is removed.
        mRptDBUtil.delete(draft);
        draft.setRptContent(metContent.getText().toString());
        if (!StringUtil.isEmpty(draft.getRptContent())) {
            mRptDBUtil.insertInfos(Collections.singletonList(draft));
        }
    }

    private String weekLabel(Ws0040TermWeekDto week) {
        // Joins the week number with the week's begin and end dates, each shown with dashes.
        return StringUtil.getJoinString("\u7b2c", week.weekNo, "\u5468 (", DateUtil.changeDisplayDate(week.beginDate, "-"),
                " ~ ", DateUtil.changeDisplayDate(week.endDate, "-"), ")");
    }

    /**
     * 日: a date of the term up to today, 週: a week of termWeeks, 月: a month of the term up to today
     */
    private void pick() {
        if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
            // The picker opens on the current day, bounded by the term begin date and mLastDate.
            AS0042FilterDaily.pickDate(this, mRptDetail, mTermBeginDate, mLastDate, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // toYmd turns the picker's 0-based month back into yyyyMMdd before select
                    // saves the old draft and loads the new one.
                    select(AS0042FilterDaily.toYmd(year, month, dayOfMonth));
                }
            });
            return;
        }
        final boolean weekly = StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK);
        // A weekly list holds one label per term week; a monthly list holds the months from the
        // term begin to mLastDate as yyyy-MM.
        final String[] items = weekly ? new String[mTermWeeks.size()] : AS0042FilterMonthly.months(mTermBeginDate, mLastDate);
        // The weekly test in the condition keeps this loop from touching the month list.
        for (int i = 0; weekly && i < items.length; i++) {
            items[i] = weekLabel(mTermWeeks.get(i));
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Weekly: row index 0 is week "1", matching the 1-based lookup in select. Monthly:
                // yyyy-MM loses its dash to become yyyyMM.
                select(weekly ? String.valueOf(which + 1) : items[which].replace("-", ""));
            }
        }).show();
    }

    /**
     * 提交: ws0040/saveRptInfo with the kind's info dto
     */
    private void submit() {
        String content = metContent.getText().toString();
        // Blank text sends nothing and shows the field's hint as the error.
        if (StringUtil.isBlank(content)) {
            showErrorMsg(metContent.getHint().toString());
            return;
        }
        // Maps "1", "2" and "3" to 0, 1 and 2 for both arrays below. For example, "2" gives kbn 1,
        // which uses "prcWeek" and WEEKLY_INFO_DTO. Any other kind goes outside the arrays.
        int kbn = Integer.parseInt(mPrcKbn) - 1;
        JSONObject dto = new JSONObject();
        setJSONObjectItem(dto, "rptContent", content);
        setJSONObjectItem(dto, new String[] {"rptDate", "prcWeek", "prcMonth"}[kbn], mRptDetail);
        JSONObject param = new JSONObject();
        setJSONObjectItem(param, WS0040_BUNDLE_KEY, mPrcKbn);
        setJSONObjectItem(param, SCH_YEAR_ID, mSchYearId);
        setJSONObjectItem(param, TERM_ID, mTermId);
        // The content and target sit in a nested DTO under the kind's key, next to the kind,
        // school year and term.
        setJSONObjectItem(param, new String[] {DAILY_INFO_DTO, WEEKLY_INFO_DTO, MONTHLY_INFO_DTO}[kbn], dto);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, PRG_ID, "saveRptInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // Every response other than "SYSTEM_ERR" counts as success; saveRptInfo is the only method
        // this screen calls.
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            showErrorMsg(SUCCESS_OK);
            // 送信済み: the draft goes
            metContent.setText("");
            // With the editor emptied, saveDraft deletes the draft and inserts nothing.
            saveDraft();
            // WRITE_REQ_CODE is used as the result code; the opener checks it.
            setResult(StartActivityForResult.WRITE_REQ_CODE);
            finish();
        }
    }
}
