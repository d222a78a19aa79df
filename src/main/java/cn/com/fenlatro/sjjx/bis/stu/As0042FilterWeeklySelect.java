/*
 * Lets the user pick one report week of a term. initData takes the preselected week from the
 * "beginTime" extra, or from "endTime" if that is blank, and reads the term's week info from a
 * serializable extra. The adapter draws one row per week, labelled with the term name and the
 * 1-based week number, and puts a check mark on the selected week. A tap returns that number as a
 * string with RESULT_OK and finishes.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeeksDto;
import cn.com.fenlatro.sjjx.util.StringUtil;

public class As0042FilterWeeklySelect extends SchBaseActivity implements
        AS004xConst, AdapterView.OnItemClickListener {

    private TextView mtvTitle;
    private ImageButton mibAddOrEdit;
    private ImageButton mibBackOrMenu;
    private ListView mlvBeginWeek;
    private String mBeginWeek;
    private String mEndWeek;
    private String mSelectedWeek;
    private Ws0040TermWeeksDto mTermWeeksInfo;
    private WeekAdapter mAdapter;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_as0042_filter_weekly_select);

        initView(savedInstanceState);
        // initView must run first because initData attaches the adapter to mlvBeginWeek.
        initData(savedInstanceState);

        setListeners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mBeginWeek = intent.getStringExtra("beginTime");
        mEndWeek = intent.getStringExtra("endTime");
        // When both extras are blank, mSelectedWeek stays null and no row gets a check mark.
        if (!StringUtil.isBlank(mBeginWeek)) {
            mSelectedWeek = mBeginWeek;
        } else if (!StringUtil.isBlank(mEndWeek)) {
            mSelectedWeek = mEndWeek;
        }
        // The same escaped string is used as this extra key, the title and the result key.
        mTermWeeksInfo = (Ws0040TermWeeksDto) intent
                .getSerializableExtra("\u62a5\u544a\u5468");
        mAdapter = new WeekAdapter();
        mlvBeginWeek.setAdapter(mAdapter);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mtvTitle = findViewById(R.id.tvTitle);
        mtvTitle.setText("\u62a5\u544a\u5468");
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mlvBeginWeek = findViewById(R.id.lvBeginWeek);

    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    private void setListeners() {
        setOnClickListener();
        mlvBeginWeek.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            this.onBackPressed();
            break;
        default:
            break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions are 0-based and weeks 1-based, so a tap on the first row yields "1".
        mSelectedWeek = String.valueOf(position + 1);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent();
        intent.putExtra("\u62a5\u544a\u5468", mSelectedWeek);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class WeekAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from parsing weeks on every call. For example, "18" gives 18
            // rows, while a non-numeric value throws NumberFormatException.
            return Integer.parseInt(mTermWeeksInfo.weeks);
        }

        @Override
        public Object getItem(int position) {
            // Item and id carry no data because the click handler works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvWeek;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_as0042_filter_weekly_select, null);
                tvWeek = convertView.findViewById(R.id.tvWeek);
                convertView.setTag(tvWeek);
            } else {
                tvWeek = (TextView) convertView.getTag();
            }
            tvWeek.setText(new StringBuilder(mTermWeeksInfo.termNm).append(
                    "\u7b2c").append(position + 1).append("\u5468"));
            // With no selected week, the row's drawable is left untouched.
            if (!StringUtil.isBlank(mSelectedWeek)) {
                // mSelectedWeek must be numeric; "3" matches the row at position 2.
                if (Integer.parseInt(mSelectedWeek) == (position + 1)) {
                    tvWeek.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                            0, R.drawable.common_icon_orange_checkmark, 0);
                } else
                    tvWeek.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                            0, 0, 0);
            }
            return convertView;
        }
    }
}
