/*
 * Reuses the date filter's screen for weeks. On start it fetches the term's weeks with
 * getTermWeeks and keeps them in mTermWeeks. Each line opens As0042FilterWeeklySelect with those
 * weeks and the line's current value. The week it returns becomes the begin or the end, and values
 * are shown as week numbers.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.content.Intent;
import android.os.Bundle;

import cn.com.fenlatro.sjjx.constants.json_key.WS0040JsonKey;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeeksDto;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import org.json.JSONObject;

/**
 * 報告周フィルター: the weeks of the term (schYearId, termId) from getTermWeeks; the begin and the
 * end line each open As0042FilterWeeklySelect. Returns result code 2 with beginTime and endTime
 * as week numbers.
 */
public class AS0042FilterWeekly extends AS0042FilterDaily implements WS0040JsonKey {
    private Ws0040TermWeeksDto mTermWeeks;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The parent first reads the values and draws both lines; the title is then replaced.
        super.initData(savedInstanceState);
        mtvTitle.setText(WEEK);
        JSONObject param = new JSONObject();
        setJSONObjectItem(param, SCH_YEAR_ID, getIntent().getStringExtra(SCH_YEAR_ID));
        setJSONObjectItem(param, TERM_ID, getIntent().getStringExtra(TERM_ID));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, PRG_ID, "getTermWeeks");
        webServiceTool.setOnResultReceivedListener(this);
        // The weeks arrive asynchronously in onResultReceived.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            // mTermWeeks stays null until this succeeds, and a pick made before then passes null
            // to the select screen.
            mTermWeeks = WSHelper.getResData(retJson, Ws0040TermWeeksDto.class);
        }
    }

    @Override
    protected void pick(boolean begin) {
        Intent intent = new Intent(this, As0042FilterWeeklySelect.class);
        intent.putExtra(WEEK, mTermWeeks);
        // Only the key of the line being edited is set, holding its current week.
        intent.putExtra(begin ? BEGIN_TIME : END_TIME, begin ? mBeginTime : mEndTime);
        startActivityForResult(intent, begin ? StartActivityForResult.REQUEST_SELECT_BEGIN_WEEK
                : StartActivityForResult.REQUEST_SELECT_END_WEEK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The select screen answers RESULT_OK; the request code tells a begin week from an end
        // week.
        if (resultCode == RESULT_OK) {
            setTime(requestCode == StartActivityForResult.REQUEST_SELECT_BEGIN_WEEK, data.getStringExtra(WEEK));
        }
    }

    @Override
    protected String display(String time) {
        // An empty value shows as blank; otherwise the week number is wrapped in its label text.
        return StringUtil.isEmpty(time) ? "" : StringUtil.getJoinString("\u7b2c", time, "\u5468");
    }
}
