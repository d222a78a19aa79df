/*
 * Shows the job list returned by the web service method getJobList, filtered by a job class id and
 * a keyword. The keyword comes once from the launching intent. The class is changed through
 * AS0030FilterCls2, opened for a result; a returned choice updates the label and sends the request
 * again. Responses arrive asynchronously in onResultReceived. It reformats each release date, then
 * binds the rows to item_as0030 through a SimpleAdapter, or shows the empty text when there are
 * none.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.json_key.WS0030JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AS003xConst;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 就业: the job list (ws0030/getJobList), filtered by the job class picked in AS0030FilterCls2
 * and by the keyword that AS9002 passes in INTENT_KEY_SEARCH.
 */
public class AS0030 extends SchBaseActivity implements AS003xConst {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView    mtvTitle;
    private TextView    mtvJobCls2;
    private ListView    mlvJob;
    private TextView    mtvNull;
    /** 岗位类别 code, null or "" for all */
    private String      mStrCls2Id;
    /** 搜索关键字 */
    private String      mStrJobNm;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views; initData then sends the first
        // request.
        setContentView(R.layout.activity_as0030);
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
        mtvTitle.setText(getResources().getString(R.string.title_activity_as0030));
        mtvJobCls2 = findViewById(R.id.tvJobCls2);
        mlvJob = findViewById(R.id.lvJob);
        mtvNull = findViewById(R.id.tvNull);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Null when the screen is not opened from a search; the keyword stays the same for the
        // life of the screen.
        mStrJobNm = getIntent().getStringExtra(INTENT_KEY_SEARCH);
        getJobList();
    }

    private void getJobList() {
        JSONObject param = new JSONObject();
        // Both filters go into every request, so changing the class keeps the keyword.
        super.setJSONObjectItem(param, WS0030JsonKey.CLS2_ID, mStrCls2Id);
        super.setJSONObjectItem(param, WS0030JsonKey.JOB_NM, mStrJobNm);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, PRG_ID, "getJobList");
        webServiceTool.setOnResultReceivedListener(this);
        // Runs on the shared thread pool; the answer comes back through onResultReceived with
        // wsMethod "getJobList".
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvJobCls2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        case R.id.tvJobCls2:
            Intent intent = new Intent(this, AS0030FilterCls2.class);
            // Passes the current class so the filter screen starts from it.
            intent.putExtra(JOB_CLS2_INTENT_KEY, mStrCls2Id);
            startActivityForResult(intent, JOB_CLS2_REQ_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AS0030FilterCls2 answers with result code 4; Back gives RESULT_CANCELED and no change.
        if (requestCode == JOB_CLS2_REQ_CODE && resultCode == JOB_CLS2_REQ_CODE) {
            // The filter's answer carries the class id and its label text. The id becomes the new
            // filter.
            mStrCls2Id = data.getStringExtra(JOB_CLS2_INTENT_KEY);
            mtvJobCls2.setText(data.getStringExtra(SALARY_TEXT_INTENT_KEY));
            // Fetches again with the new class and the unchanged keyword.
            getJobList();
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A "SYSTEM_ERR" response changes nothing, so the previous list stays on screen.
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR") && "getJobList".equals(wsMethod)) {
            List<Map<String, String>> jobList = WSHelper.getResData(retJson,
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());
            // Null or empty data hides the list and shows the empty text.
            if (jobList == null || jobList.size() == 0) {
                mlvJob.setVisibility(View.GONE);
                mtvNull.setVisibility(View.VISIBLE);
            } else {
                for (Map<String, String> job : jobList) {
                    // Rewrites RELEASE_DATE in place from yyyyMMdd to a dash-separated date
                    // prefixed with AT, so the adapter shows the formatted text.
                    job.put(RELEASE_DATE, StringUtil.getJoinString(AT, DateUtil.changeDisplayDate(job.get(RELEASE_DATE), "-")));
                }
                // The from keys and the to view ids are parallel arrays: each map key fills the
                // TextView at the same index.
                String[] from = { WS0030JsonKey.JOB_NM, CMP_NM, RELEASE_DATE };
                int[] to = { R.id.tvJobNm, R.id.tvCmpNm, R.id.tvReleaseDate };
                // Each response builds a new adapter, replacing the rows of the previous filter.
                mlvJob.setAdapter(new SimpleAdapter(this, jobList, R.layout.item_as0030, from, to));
                mlvJob.setVisibility(View.VISIBLE);
                mtvNull.setVisibility(View.GONE);
            }
        }
    }
}
