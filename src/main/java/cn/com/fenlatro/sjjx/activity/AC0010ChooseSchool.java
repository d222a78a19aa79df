/*
 * Lets the user pick a school from a list handed over by the caller, and reports the choice back
 * through the activity result. onIcCreate binds the views first; initData then reads the current
 * school ID and the serialized Wc0010SchDto list from the starting intent before it attaches the
 * adapter, so the list is in place when the adapter first asks for getCount. The adapter and
 * onItemClick index the same mSchDtoList by position, which keeps each shown row and the returned
 * school in step. Tapping a row finishes with RESULT_OK, while the back button leaves without
 * setting a result.
 */
package cn.com.fenlatro.sjjx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.dto.wc0010.Wc0010SchDto;
import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.modules.AC001xConst;
import cn.com.fenlatro.sjjx.util.StringUtil;

import java.util.List;

/**
 * 选择学校: lists the schools AC0010 passes in "0001", marks the one in "schId" and returns the
 * tapped school's schId, schNm and schUrl.
 */
public class AC0010ChooseSchool extends SchBaseActivity implements AC001xConst, AdapterView.OnItemClickListener {

    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ListView mlvSchool;
    private List<Wc0010SchDto> mSchDtoList;
    /**
     * ID of the school already chosen; getView compares it with each row's schId to decide where
     * the check mark goes.
     */
    private String mSchId;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0010_choose_school);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        findViewById(R.id.ibAddOrEdit).setVisibility(View.INVISIBLE);
        mtvTitle = findViewById(R.id.tvTitle);
        mlvSchool = findViewById(R.id.lvSchool);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData(Bundle savedInstanceState) {
        mtvTitle.setText(getResources().getString(R.string.sch_nm));
        mSchId = getIntent().getStringExtra("schId");
        // The cast is unchecked because getSerializableExtra returns a plain Serializable, so the
        // caller must have put a List of Wc0010SchDto under this key.
        mSchDtoList = (List<Wc0010SchDto>) getIntent().getSerializableExtra(IntentKey.INTENT_KEY_SCH_LIST);
        mlvSchool.setAdapter(new SchoolAdapter());
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mlvSchool.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows, so it maps straight to the tapped
        // school.
        Wc0010SchDto schDto = mSchDtoList.get(position);
        Intent intent = new Intent();
        // The result carries the school's ID, name and host together, so the caller gets all three
        // values of one school.
        intent.putExtra("schId", schDto.schId);
        intent.putExtra(SCH_NM, schDto.schNm);
        intent.putExtra(SCH_URL, schDto.schUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSchDtoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSchDtoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID, since the dtos carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the ListView offers one, so both the name and the mark
            // must be set on every call below, or a reused row would keep stale values.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ac0010_choose_school, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tvSchNm)).setText(mSchDtoList.get(position).schNm);
            // 已选学校打勾
            convertView.findViewById(R.id.ivSchMark).setVisibility(
                    StringUtil.isEquals(mSchId, mSchDtoList.get(position).schId) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
