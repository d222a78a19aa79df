/*
 * Lists the user's favourites fetched from the server. initData posts an empty JSON body to
 * getAllColl. onResultReceived turns the reply into a list of string maps. When the list is empty,
 * it swaps the list view for an empty-state text. Otherwise it rewrites each map's type code into
 * a display label and its release date into display form, then binds TITLE, TYPE and RELEASE_DATE
 * to the three row views through a SimpleAdapter.
 */
package cn.com.fenlatro.sjjx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.modules.AC008xConst;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏: the user's favourites (title, type, date) from wc0080/getAllColl.
 */
public class AC0084 extends SchBaseActivity implements AC008xConst {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView    mtvTitle;
    private ListView    mlvColl;
    private TextView    mtvNull;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ac0084);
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
        mtvTitle.setText(getResources().getString(R.string.title_activity_ac0084));
        mlvColl = findViewById(R.id.lvColl);
        mtvNull = findViewById(R.id.tvNull);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The request carries no parameters of its own.
        WebServiceTool wst = new WebServiceTool(this, new JSONObject(), PRG_ID, "getAllColl");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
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
        if (StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            return;
        }
        // An anonymous TypeToken subclass keeps the generic List<Map<String, String>> type at
        // runtime, so Gson can rebuild the nested type instead of returning raw objects.
        List<Map<String, String>> collList = WSHelper.getResData(retJson, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        // With no favourites, the list is hidden, the empty notice is shown, and no adapter is
        // set.
        if (collList.size() == 0) {
            mlvColl.setVisibility(View.GONE);
            mtvNull.setVisibility(View.VISIBLE);
            return;
        }
        for (Map<String, String> map : collList) {
            // 种别コード -> 表示名
            switch (map.get(TYPE)) {
            case RES:
                map.put(TYPE, "资源");
                break;
            case JOB:
                map.put(TYPE, "岗位");
                break;
            case COURSE:
                map.put(TYPE, "课程");
                break;
            default:
                break;
            }
            // The date is reformatted by DateUtil.changeDisplayDate, which gets "-" as its
            // separator argument.
            map.put(RELEASE_DATE, DateUtil.changeDisplayDate(map.get(RELEASE_DATE), "-"));
        }
        // The from and to arrays pair by index: TITLE fills tvCollTitle, TYPE fills tvCollType and
        // RELEASE_DATE fills tvCollDate.
        mlvColl.setAdapter(new SimpleAdapter(this, collList, R.layout.item_ac0084, new String[] { TITLE, TYPE, RELEASE_DATE },
                new int[] { R.id.tvCollTitle, R.id.tvCollType, R.id.tvCollDate }));
    }
}
