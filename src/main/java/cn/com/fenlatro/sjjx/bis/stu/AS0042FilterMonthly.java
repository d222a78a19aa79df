package cn.com.fenlatro.sjjx.bis.stu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.com.fenlatro.sjjx.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 報告月フィルター: a begin and an end month of termBeginDate..termEndDate, each optional.
 * Returns result code 2 with beginTime and endTime (yyyyMM).
 */
public class AS0042FilterMonthly extends AS0042FilterDaily {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mtvTitle.setText(MONTH);
    }

    @Override
    protected void pick(final boolean begin) {
        final String[] months = months(mTermBeginDate, mTermEndDate);
        new AlertDialog.Builder(this).setItems(months, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTime(begin, months[which].replace("-", ""));
            }
        }).show();
    }

    /**
     * yyyy-MM of each month from beginDate's to endDate's (yyyyMMdd)
     */
    public static String[] months(String beginDate, String endDate) {
        List<String> months = new ArrayList<String>();
        // yyyyMM as a number: after December (12) comes January of the next year (+89)
        for (int ym = Integer.parseInt(beginDate.substring(0, 6)); ym <= Integer.parseInt(endDate.substring(0, 6));
                ym += ym % 100 == 12 ? 89 : 1) {
            months.add(DateUtil.changeDisplayDate(String.valueOf(ym), "-"));
        }
        return months.toArray(new String[0]);
    }
}
