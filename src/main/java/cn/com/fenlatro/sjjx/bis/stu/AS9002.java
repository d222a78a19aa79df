/*
 * A search form with one text field and two active controls: back closes the screen, and search
 * checks the field before starting AS0030 with the text. Nothing is loaded on entry, so initData
 * does nothing.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS9002Const;
import cn.com.fenlatro.sjjx.util.StringUtil;

/**
 * 搜索: a keyword opens the job list AS0030 with it in INTENT_KEY_SEARCH.
 */
public class AS9002 extends SchBaseActivity implements AS9002Const {
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView    mtvTitle;
    private EditText    metKeyword;
    private Button      mbtnSearch;

    /**
     * Views are found first because setOnClickListener attaches to them.
     */
    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_as9002);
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
        mtvTitle.setText(getResources().getString(R.string.title_activity_as9002));
        metKeyword = findViewById(R.id.etKeyword);
        mbtnSearch = findViewById(R.id.btnSearch);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mbtnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks the action; clicks from any other view are ignored.
        switch (v.getId()) {
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        case R.id.btnSearch:
            String keyword = metKeyword.getText().toString();
            // isEmpty rejects only an empty field; text made of spaces alone passes and is sent
            // without trimming.
            if (StringUtil.isEmpty(keyword)) {
                Toast.makeText(this, R.string.as9002_input_keyword, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, AS0030.class);
                intent.putExtra(INTENT_KEY_SEARCH, keyword);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
}
