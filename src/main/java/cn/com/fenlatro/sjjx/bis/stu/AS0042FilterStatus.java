/*
 * Lists five status choices from the parallel arrays FLAGS and NAMES. Row i shows NAMES[i], and
 * tapping it returns FLAGS[i]. The row whose flag equals the incoming status shows a check mark. A
 * tap returns the flag with STATUS_REQ_CODE and closes the screen.
 */
package cn.com.fenlatro.sjjx.bis.stu;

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
import cn.com.fenlatro.sjjx.util.StringUtil;

/**
 * 評価状況フィルター: 全部 and the four evaluation flags, the current statusIntentKey marked.
 * Returns result code 1 with statusIntentKey (null for 全部).
 */
public class AS0042FilterStatus extends SchBaseActivity implements AS004xConst, AdapterView.OnItemClickListener {
    /**
     * Parallel to NAMES: index 0 is null for the all entry, and indexes 1 to 4 are the evaluation
     * flags in the same order as their labels.
     */
    private static final String[] FLAGS = {null, SCH_EVALUATE_YES_FLG, SCH_EVALUATE_NO_FLG, CMP_EVALUATE_YES_FLG,
        CMP_EVALUATE_NO_FLG};
    private static final int[] NAMES = {R.string.common_all, R.string.as0042_sch_evaluate_yes,
        R.string.as0042_sch_evaluate_no, R.string.as0042_cmp_evaluate_yes, R.string.as0042_cmp_evaluate_no};
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;
    private ListView mlvStatus;
    private String mStatus;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_atcommon_filter);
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
        mtvTitle.setText("\u8bc4\u4ef7\u72b6\u6001");
        mlvStatus = findViewById(R.id.lvCommonFilter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The status currently applied by the opener. The adapter compares it with each flag to
        // place the mark.
        mStatus = getIntent().getStringExtra(STATUS_INTENT_KEY);
        mlvStatus.setAdapter(new StatusAdapter());
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mlvStatus.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBackOrMenu) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list has no header rows, so position indexes FLAGS directly.
        intent.putExtra(STATUS_INTENT_KEY, FLAGS[position]);
        // Answers with STATUS_REQ_CODE, not RESULT_OK.
        setResult(StartActivityForResult.STATUS_REQ_CODE, intent);
        finish();
    }

    private class StatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from FLAGS, so NAMES must have at least as many entries.
            return FLAGS.length;
        }

        @Override
        public Object getItem(int position) {
            return FLAGS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled row is given.
                convertView = getLayoutInflater().inflate(R.layout.item_atcommon_filter, null);
            }
            ((TextView) convertView.findViewById(R.id.tvFilterNm)).setText(NAMES[position]);
            // Visibility is set both ways on every call, because a recycled row may still show the
            // mark from another position.
            convertView.findViewById(R.id.ivAt004xSureMark).setVisibility(
                    StringUtil.isEquals(mStatus, FLAGS[position]) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
