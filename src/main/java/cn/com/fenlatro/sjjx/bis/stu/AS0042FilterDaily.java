/*
 * A filter screen that holds a begin and an end value, each optional, within the term's dates.
 * pick opens a chooser. setTime stores the value it picks and redraws both lines through display.
 * AS0042FilterMonthly and AS0042FilterWeekly override pick and display and keep the rest,
 * including OK, which returns both values with DATE_REQ_CODE. The static pickDate and toYmd also
 * serve AS0041.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 報告日フィルター: a begin and an end date, each optional, within termBeginDate..termEndDate.
 * Returns result code 2 with beginTime and endTime (yyyyMMdd). AS0042FilterMonthly and
 * AS0042FilterWeekly pick months and weeks on the same screen.
 */
public class AS0042FilterDaily extends SchBaseActivity implements AS004xConst {
    /**
     * These protected fields are shared with the monthly and weekly subclasses.
     */
    protected TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvBegin;
    private TextView mtvEnd;
    private Button mbtnOk;
    protected String mBeginTime;
    protected String mEndTime;
    protected String mTermBeginDate;
    protected String mTermEndDate;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_as0042_filter_date);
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
        mtvTitle.setText(DAY_DATE);
        mtvBegin = findViewById(R.id.tvBegin);
        mtvEnd = findViewById(R.id.tvEnd);
        mbtnOk = findViewById(R.id.btnOk);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Null when the opener has no current filter; the line then stays blank and the picker
        // opens on the term end.
        mBeginTime = intent.getStringExtra(BEGIN_TIME);
        mEndTime = intent.getStringExtra(END_TIME);
        mTermBeginDate = intent.getStringExtra(IntentKey.TERM_BEGIN_DATE);
        // The term's first and last dates bound every date the picker offers.
        mTermEndDate = intent.getStringExtra(IntentKey.TERM_END_DATE);
        // shows both lines
        setTime(true, mBeginTime);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvBegin.setOnClickListener(this);
        mtvEnd.setOnClickListener(this);
        mbtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        case R.id.tvBegin:
            pick(true);
            break;
        case R.id.tvEnd:
            pick(false);
            break;
        case R.id.btnOk:
            Intent intent = new Intent();
            intent.putExtra(BEGIN_TIME, mBeginTime);
            intent.putExtra(END_TIME, mEndTime);
            // Returns DATE_REQ_CODE, not RESULT_OK, with either value possibly null.
            setResult(StartActivityForResult.DATE_REQ_CODE, intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 開始日・終了日を選ぶ
     */
    protected void pick(final boolean begin) {
        // The dialog starts from the line's current value and is limited to the term's dates.
        pickDate(this, begin ? mBeginTime : mEndTime, mTermBeginDate, mTermEndDate, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setTime(begin, toYmd(year, month, dayOfMonth));
            }
        });
    }

    /**
     * Redraws both lines on every change, so one method serves begin and end.
     */
    protected void setTime(boolean begin, String time) {
        if (begin) {
            mBeginTime = time;
        } else {
            mEndTime = time;
        }
        mtvBegin.setText(display(mBeginTime));
        mtvEnd.setText(display(mEndTime));
    }

    /**
     * yyyyMMdd / yyyyMM -> yyyy-MM-dd / yyyy-MM
     */
    protected String display(String time) {
        // The weekly screen overrides this to show week numbers instead of dates.
        return DateUtil.changeDisplayDate(time, "-");
    }

    /**
     * A date picker on date (or maxDate when it is empty) that takes only minDate..maxDate
     * (yyyyMMdd).
     */
    public static void pickDate(Context context, String date, String minDate, String maxDate,
            DatePickerDialog.OnDateSetListener listener) {
        Calendar cal = Calendar.getInstance();
        // An empty starting date falls back to maxDate, so the picker opens on the last allowed
        // day.
        cal.setTime(DateUtil.changeStringToDate(StringUtil.isEmpty(date) ? maxDate : date));
        // Calendar.MONTH is 0-based, which is what DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(context, listener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The bounds are millisecond times of the yyyyMMdd dates; days outside them are not
        // offered.
        dialog.getDatePicker().setMinDate(DateUtil.changeStringToDate(minDate).getTime());
        dialog.getDatePicker().setMaxDate(DateUtil.changeStringToDate(maxDate).getTime());
        dialog.show();
    }

    /**
     * The picker's date (month from 0) as yyyyMMdd
     */
    public static String toYmd(int year, int month, int dayOfMonth) {
        // Adds 1 because the picker counts months from 0: toYmd(y, 0, 5) gives the four-digit year
        // followed by "0105". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d%02d%02d", year, month + 1, dayOfMonth);
    }
}
