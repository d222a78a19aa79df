/*
 * Fetches the student's attendance records from getAttendanceInfo with an empty request body and
 * lists them one row per record, or shows the empty-state text when the answer holds none. The
 * parsed list is kept in mWorkTimeList, which the inner adapter reads on every call, so it must be
 * set before the adapter is attached. Each row shows the date with its weekday, the sign-in and
 * sign-out times with their place names, and a marker that appears only for flagged records.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcWorkTime;
import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 考勤一览: the student's sign-in records from ws0040/getAttendanceInfo, newest first.
 */
public class AS0044 extends SchBaseActivity implements AS004xConst {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    private ListView mlvAttendance;
    private TextView mtvNull;
    /**
     * The adapter's only data source; it stays null until a non-error answer arrives.
     */
    private List<TSchExtPrcWorkTime> mWorkTimeList;

    /**
     * initView runs before initData and setOnClickListener because both use the views it finds.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_as0044);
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
        mtvTitle.setText(getResources().getString(R.string.title_activity_as0044));
        mlvAttendance = findViewById(R.id.lvAttendance);
        mtvNull = findViewById(R.id.tvNull);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // No parameters are needed here; when a token is stored, WebServiceTool adds the token and
        // timestamp itself.
        JSONObject jsonObject = new JSONObject();
        WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject, PRG_ID, "getAttendanceInfo");
        webServiceTool.setOnResultReceivedListener(this);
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
        // Only getAttendanceInfo is handled; other method names and a null name are ignored.
        if (wsMethod != null) {
            switch (wsMethod) {
            case "getAttendanceInfo":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // The anonymous TypeToken subclass keeps the element type at run time, so Gson
                    // builds TSchExtPrcWorkTime objects for the array's entries.
                    mWorkTimeList = WSHelper.getResData(retJson, new TypeToken<List<TSchExtPrcWorkTime>>() {
                    }.getType());
                    // 无数据
                    if (mWorkTimeList == null || mWorkTimeList.size() == 0) {
                        mlvAttendance.setVisibility(View.GONE);
                        mtvNull.setVisibility(View.VISIBLE);
                    } else {
                        // A new adapter is attached for each answer; it reads mWorkTimeList
                        // directly rather than holding its own copy.
                        mlvAttendance.setAdapter(new AttendanceAdapter());
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Count, items and ids come straight from mWorkTimeList, with the row position used as the id.
     */
    private class AttendanceAdapter extends BaseAdapter {

        /**
         * Kept in the row's tag so a recycled row reuses its four text views without calling
         * findViewById again.
         */
        public final class ViewCache {
            public TextView workDate;
            public TextView signIn;
            public TextView signOut;
            public TextView abnormalPos;
        }

        @Override
        public int getCount() {
            return mWorkTimeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWorkTimeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // A null convertView means there is no row to reuse, so item_as0044 is inflated and
            // its views cached; otherwise the cache is taken back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_as0044, null);
                viewCache = new ViewCache();
                viewCache.workDate = convertView.findViewById(R.id.tvWorkDate);
                viewCache.signIn = convertView.findViewById(R.id.tvSignIn);
                viewCache.signOut = convertView.findViewById(R.id.tvSignOut);
                viewCache.abnormalPos = convertView.findViewById(R.id.tvAbnormalPos);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }
            TSchExtPrcWorkTime workTime = mWorkTimeList.get(position);
            // A yyyyMMdd workDate becomes yyyy-MM-dd, a space and the weekday name; a value of
            // another length is shown unchanged.
            viewCache.workDate.setText(StringUtil.getJoinString(DateUtil.changeDisplayDate(workTime.workDate, "-"), " ", DateUtil.getWeek(workTime.workDate)));
            // Example: beginTime "0830" gives "签到 08:30 " followed by checkinPosNm; an empty time
            // leaves only the label, two spaces and the place.
            viewCache.signIn.setText(StringUtil.getJoinString("签到 ", DateUtil.changeDisplayTime(workTime.beginTime, ":"), " ", workTime.checkinPosNm));
            viewCache.signOut.setText(StringUtil.getJoinString("签退 ", DateUtil.changeDisplayTime(workTime.endTime, ":"), " ", workTime.checkOutPosNm));
            // 位置异常: signed out 500 m or more from the sign-in point
            if (StringUtil.isEquals(workTime.abnormalPosFlg, "1")) {
                // Visibility is set in both branches because a recycled row may still show the
                // marker from an earlier record; only the exact flag "1" shows it, and null hides
                // it.
                viewCache.abnormalPos.setVisibility(View.VISIBLE);
            } else {
                viewCache.abnormalPos.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
