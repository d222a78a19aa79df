/*
 * Shows a list of school-year and term pairs for the user to pick one. initData reads the current
 * names from the intent and fires an asynchronous web service request. onResultReceived turns the
 * returned DTOs into maps, appends them to mlistData and attaches the adapter. The adapter draws
 * each row and marks the one matching the current names. Tapping a row sends that row's four
 * values back to the caller and closes the screen.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040SchYearListDto;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ASCommonFilter extends SchBaseActivity implements AS004xConst {

    private String schYearNm;

    private String termNm;

    private ListView mlvCommonFilter;

    /**
     * The adapter is built over this same list object, so rows appended here are what the list
     * view shows and what the item click reads by position.
     */
    private List<Map<String, Object>> mlistData = new ArrayList<Map<String, Object>>();

    private CommonFilterAdapter mAdapter;

    private ImageButton mibAddOrEdit;

    private ImageButton mibBackOrMenu;

    private TextView mtvTitle;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_atcommon_filter);
        // Views are looked up first so that mlvCommonFilter is already set when the asynchronous
        // result reaches onResultReceived and attaches the adapter.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The "status" extra holds the currently chosen school-year name. It is null if absent,
        // and a null or empty value leaves every row unmarked.
        schYearNm = intent.getStringExtra("status");
        termNm = intent.getStringExtra("term");
        // The request carries an empty JSON object. onResultReceived dispatches on the method name
        // passed here, so the two strings must stay in step.
        JSONObject param = new JSONObject();
        WebServiceTool webServiceTool = new WebServiceTool(this, param,
            "wc0010", "getExtPrcExtYearTeamList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        // INVISIBLE rather than GONE keeps the button's space, so the title bar layout does not
        // shift.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvTitle.setText("\u5b66\u5e74\u5b66\u671f");
        mlvCommonFilter = findViewById(R.id.lvCommonFilter);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mlvCommonFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                Intent intent = new Intent();

                // toString() is called on each of the four values, so every row built in
                // onResultReceived needs all four fields non-null or the tap throws.
                intent.putExtra("schYearNm", mlistData.get(
                    position).get("schYearNm").toString());
                intent.putExtra("schYearId", mlistData.get(
                    position).get("schYearId").toString());
                intent.putExtra("termId", mlistData.get(
                    position).get("termId").toString());
                intent.putExtra("termNm", mlistData.get(
                    position).get("termNm").toString());
                // The result code is KBN_SCH_YEAR instead of RESULT_OK, so the calling screen must
                // test for that constant to read these extras.
                setResult(KBN_SCH_YEAR, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        default:
            break;
        }

    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A "SYSTEM_ERR" response is dropped silently and the list stays empty.
        if (!(StringUtil.isEquals(retJson, "SYSTEM_ERR"))) {
            switch (wsMethod) {
            case "getExtPrcExtYearTeamList":
                List<Ws0040SchYearListDto> schExtPrcPeriodList = WSHelper
                    .getResData(retJson,
                        new TypeToken<List<Ws0040SchYearListDto>>() {
                        }.getType());
                // A null or empty list leaves no adapter attached, so the screen shows no rows.
                if (null != schExtPrcPeriodList
                    && schExtPrcPeriodList.size() > 0) {
                    for (Ws0040SchYearListDto extPrcPeriodInfo : schExtPrcPeriodList) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("schYearNm", extPrcPeriodInfo.schYearNm);
                        map.put("schYearId", extPrcPeriodInfo.schYearId);
                        map.put("termId", extPrcPeriodInfo.termId);
                        map.put("termNm", extPrcPeriodInfo.termNm);
                        mlistData.add(map);
                    }
                    // A new adapter is built per response and reads the outer schYearNm and termNm
                    // fields when deciding which row to mark.
                    mAdapter = new CommonFilterAdapter(this, mlistData);
                    mlvCommonFilter.setAdapter(mAdapter);
                }
                break;

            default:
                break;
            }
        }
    }

    private class CommonFilterAdapter extends BaseAdapter {

        private Context context;

        private List<Map<String, Object>> listData;

        private CommonFilterAdapter(Context context,
                List<Map<String, Object>> listData) {
            this.context = context;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position, and the click handler uses the position too.
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with a null parent means the root's layout parameters from the item
                // layout are not applied, which the lint suppression above accepts.
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_atcommon_filter, null);
                // The holder caches both child lookups in the view's tag, so recycled rows skip
                // findViewById.
                viewHolder = new ViewHolder();
                viewHolder.tvFilterNm = convertView
                    .findViewById(R.id.tvFilterNm);
                viewHolder.ivAt004xSureMark = convertView
                    .findViewById(R.id.ivAt004xSureMark);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The mark is shown only when both extras are non-empty and match this row's schYearNm
            // and termNm exactly; a recycled row loses it otherwise.
            if (!StringUtil.isEmpty(schYearNm)
                && !StringUtil.isEmpty(termNm)
                && StringUtil.isEquals(schYearNm, listData.get(position)
                    .get("schYearNm").toString())
                && StringUtil.isEquals(termNm, listData.get(position).get(
                    "termNm").toString())) {
                viewHolder.ivAt004xSureMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivAt004xSureMark.setVisibility(View.GONE);
            }

            // The row label joins the school-year name and the term name with a space separator.
            viewHolder.tvFilterNm.setText(StringUtil.getJoinString(listData
                .get(position).get("schYearNm").toString(), " ", listData.get(
                position).get("termNm").toString()));

            return convertView;
        }

        private class ViewHolder {
            private TextView tvFilterNm;

            private ImageView ivAt004xSureMark;

        }
    }
}
