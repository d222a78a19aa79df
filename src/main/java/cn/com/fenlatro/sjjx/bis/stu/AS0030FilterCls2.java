/*
 * Shows the second-level job classification options as a single-choice list and returns the chosen
 * one to the caller. initData reads the current code from the "jobCls2IntentKey" extra into
 * mStrFilterType and starts the getJobCls2Info web call. onResultReceived parses the reply into
 * mSalaryScopeList and only then attaches SalaryScopeAdapter and the item listener. The adapter
 * marks the row whose code matches mStrFilterType, and onItemClick sends back the tapped row's
 * code and label through setResult with JOB_CLS2_REQ_CODE, then finishes.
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
import cn.com.fenlatro.sjjx.constants.modules.AS003xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0030.Ws0030MCodeSpinnerDto;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class AS0030FilterCls2 extends SchBaseActivity implements AS003xConst, AdapterView.OnItemClickListener {
    private ImageButton            mibAddOrEdit;
    private ImageButton            mibBackOrMenu;
    private TextView               mtvTitle;
    private ListView               mlvSalaryScope;
    private List<Ws0030MCodeSpinnerDto> mSalaryScopeList;
    private String                 mStrFilterType;
    private SalaryScopeAdapter     mAdapter;
    /**
     * Result data for setResult, created with the activity and filled only in onItemClick.
     */
    Intent                         mIntent              = new Intent();

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.filter_as0030_cls2);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setOnClickListener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mibAddOrEdit = this.findViewById(R.id.ibAddOrEdit);
        // Hidden because this screen only picks a value and offers nothing to add or edit.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = this.findViewById(R.id.ibBackOrMenu);
        // 标题栏文字设置
        mtvTitle = this.findViewById(R.id.tvTitle);
        mlvSalaryScope = this.findViewById(R.id.lvSalaryScope);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 标题栏文字设置
        mtvTitle.setText(getResources().getString(R.string.ae0030_job_cls2));

        // Null when the caller passes no code; the adapter compares every row against this value.
        mStrFilterType = this.getIntent().getStringExtra("jobCls2IntentKey");

        // The call sends an empty parameter object.
        JSONObject param = new JSONObject();
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ws0030", "getJobCls2Info");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        // 返回键监听
        mibBackOrMenu.setOnClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ImageView salaryMark = view.findViewById(R.id.ivAs0030SalaryScope);
        TextView salaryNo = view.findViewById(R.id.tvAs0030SalaryScopeNo);
        TextView salary = view.findViewById(R.id.tvAs0030SalaryScope);
        salaryMark.setVisibility(View.VISIBLE);
        // Code and label are read from the tapped row's text views, which getView filled with
        // subCd and subNm, rather than from mSalaryScopeList.
        mStrFilterType = salaryNo.getText().toString();
        mAdapter.notifyDataSetChanged();
        mIntent.putExtra("jobCls2IntentKey", mStrFilterType);
        mIntent.putExtra("salaryTextIntentKey", salary.getText().toString());
        // The result code passed is JOB_CLS2_REQ_CODE rather than RESULT_OK, so the caller must
        // compare against that value.
        setResult(JOB_CLS2_REQ_CODE, mIntent);
        finish();
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A null method name, or any name but getJobCls2Info, is ignored.
        if (wsMethod != null) {
            switch (wsMethod) {
            case "getJobCls2Info":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    mSalaryScopeList = WSHelper.getResData(retJson,
                            new TypeToken<List<Ws0030MCodeSpinnerDto>>() {
                            }.getType());
                    // On "SYSTEM_ERR", a null list or an empty list, no adapter is set, so the
                    // list stays blank and no row can be tapped.
                    if (mSalaryScopeList != null && mSalaryScopeList.size() != 0) {
                        // 适配器设定
                        mAdapter = new SalaryScopeAdapter();
                        mlvSalaryScope.setAdapter(mAdapter);
                        mlvSalaryScope.setOnItemClickListener(this);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads mSalaryScopeList and mStrFilterType from the activity; it is created only after the
     * list is known to be non-empty, so getCount never meets a null list.
     */
    private class SalaryScopeAdapter extends BaseAdapter {

        public final class ViewCache {
            public TextView  salaryScope;
            public TextView  salaryScopeNo;
            public ImageView salaryScopeMark;
        }

        @Override
        public int getCount() {
            return mSalaryScopeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSalaryScopeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache = null;
            // A fresh row is inflated only when no recycled view is offered; its three views are
            // cached in the tag so reused rows skip the lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.filter_as0030_cls2_item, null);
                viewCache = new ViewCache();
                viewCache.salaryScope = convertView.findViewById(R.id.tvAs0030SalaryScope);
                viewCache.salaryScopeNo = convertView.findViewById(R.id.tvAs0030SalaryScopeNo);
                viewCache.salaryScopeMark = convertView.findViewById(R.id.ivAs0030SalaryScope);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }

            if (position < mSalaryScopeList.size()) {
                viewCache.salaryScope.setText(mSalaryScopeList.get(position).subNm);
                viewCache.salaryScopeNo.setText(mSalaryScopeList.get(position).subCd);
                // A row is marked when its code equals the preselected one, or when both are empty
                // by StringUtil.isEmpty. Every other row hides the mark explicitly, since a
                // recycled row may still show it.
                if (StringUtil.isEquals(mStrFilterType, mSalaryScopeList.get(position).subCd)) {
                    viewCache.salaryScopeMark.setVisibility(View.VISIBLE);
                } else if (StringUtil.isEmpty(mSalaryScopeList.get(position).subCd)
                        && StringUtil.isEmpty(mStrFilterType)) {
                    viewCache.salaryScopeMark.setVisibility(View.VISIBLE);
                } else {
                    viewCache.salaryScopeMark.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

}
