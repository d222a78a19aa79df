/*
 * Shows a student's paged list of daily, weekly or monthly practice reports with their
 * evaluations, picked by the prcKbn value in the launching intent, and lets the user sort, filter,
 * add a report or open one in detail. Startup inflates the screen and two popups, reads the
 * intent, then asks the wc0010 service for the school year/term list; when an entry whose
 * thisYearFlg and thisTermFlg are both "1" arrives, its ids go into fields and preferences and the
 * first ws0040 page request is sent. Every list request carries the shared param object, which
 * gathers sort order, evaluation status, year/term and date range over time, plus the paging
 * counters. Replies arrive in onResultReceived, which appends rows to the mFinal lists that the
 * three adapters read and decides whether the load-more footer stays. A new sort, a confirmed
 * filter or a return from the write screen clears those lists and counters and starts again from
 * page 1.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.json_key.WS0040JsonKey;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040DailyInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040DailyPagingDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040MonthInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040MonthPagingDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040SchYearListDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeekDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040WeekInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040WeekPagingDto;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * as0042 評価結果
 */
@SuppressLint("InflateParams")
public class AS0042 extends SchBaseActivity implements AS004xConst, WS0040JsonKey {
    /**
     * Title-bar buttons; both are routed to onClick, where the left one calls onBackPressed and
     * the right one opens the write screen for the current report kind.
     */
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private TextView mtvTitle;

    /**
     * Order and filter labels in the bar; tapping one opens its popup, and its arrow icon and text
     * colour switch between the open and dismissed looks.
     */
    private TextView mtvOrder;
    private TextView mtvFilter;

    /**
     * Rows inside the filter popup that open the evaluation-status and date filter screens.
     */
    private LinearLayout mllAs0042EvaluateStatus;
    private LinearLayout mllAs0042PrcDate;
    // PRC区分(1:日, 2:週, 3:月)
    private String mPrcKbn;
    // 評価リスト
    private ListView mlvMyReport;
    /**
     * Shown in place of the list, carrying the server's noData text, when a reply reports no data.
     */
    private TextView mtvNoData;
    /**
     * One-based page counter sent as current_page_no; the footer button advances it and every
     * reset puts it back to 1.
     */
    private int mCurrentPageNo = 1;

    // 日報データ
    private List<Ws0040DailyInfoDto> mDailyInfoList;
    /**
     * Rows gathered over all pages loaded since the last reset; DailyListViewAdapter reads this
     * list, while mDailyInfoList holds only the last page received.
     */
    private List<Ws0040DailyInfoDto> mFinalDailyList = new ArrayList<Ws0040DailyInfoDto>();
    /**
     * Created anew on the first successful daily reply after each reset (see mIsListInited), so it
     * stays null until then.
     */
    private DailyListViewAdapter mDailyListViewAdapter;
    // 月報データ
    private List<Ws0040MonthInfoDto> mMonthInfoList;
    /**
     * Monthly rows gathered over all loaded pages, read by MonthlyListViewAdapter.
     */
    private List<Ws0040MonthInfoDto> mFinalMonthlyList = new ArrayList<Ws0040MonthInfoDto>();
    private MonthlyListViewAdapter mMonthlyListViewAdapter;
    // 週報データ
    private List<Ws0040WeekInfoDto> mWeekInfoList;
    /**
     * Weekly rows gathered over all loaded pages, read by WeeklyListViewAdapter.
     */
    private List<Ws0040WeekInfoDto> mFinalWeeklyList = new ArrayList<Ws0040WeekInfoDto>();
    private WeeklyListViewAdapter mWeeklyListViewAdapter;
    // 絞込条件
    private String mFilterStatus = null;
    /**
     * Handed to the weekly filter screen under dateIntentKey.
     */
    private String mFilterFile = null;
    // 学校から評価最新
    private TextView mtvSchEvaluateNewest;
    // 就業先評価最新
    private TextView mtvCmpEvaluateNewest;
    // PRC時間順
    private TextView mtvOrderAs0042PrcDate;

    /**
     * Term weeks from the launching intent, forwarded unchanged to the write screen when adding a
     * weekly report.
     */
    private List<Ws0040TermWeekDto> mTermWeekDtoList;

    // 設定ファイル
    private SharedPreferences mySharedPreferences;
    // 学年学期
    private LinearLayout mllAs0042SchYear;
    /**
     * Shows the school year name and term name joined by a space; written when the current term
     * arrives and when the year/term filter returns.
     */
    private TextView mtvAs0042SchYear;

    /**
     * Total page count from the last reply; 0 before any reply after a reset, and sent back as
     * total_pages on the next request.
     */
    private int mTotalPages = 0;
    /**
     * True means the next successful reply must create and attach a new adapter; initData and
     * every reset set it, and it is cleared once an adapter is attached.
     */
    private boolean mIsListInited;

    /**
     * Term bounds from the launching intent, forwarded to the write screen and, for the daily and
     * monthly kinds, to the date filter screens.
     */
    private String mTermBeginDate;
    private String mTermEndDate;

    /**
     * Order and filter popups, built once in initView and reused each time their label is tapped.
     */
    private PopupWindow mPopupOrder;
    private PopupWindow mPopupFilter;

    /**
     * Filter popup labels: the date row title changes with the report kind, and the other two show
     * the current status and date choice.
     */
    private TextView mtvAs0042PrcDateTitle;
    private TextView mtvAs0042EvaluateStatus;
    private TextView mtvAs0042PrcDate;

    /**
     * Confirm button of the filter popup; the filter screens only update param, and the list
     * reloads when this is tapped.
     */
    private TextView mtvAs0042Ok;
    /**
     * Anchors under which the order and filter popups drop down.
     */
    private RelativeLayout mrlOrder;
    private RelativeLayout mrlFilter;

    // フッター
    private View mFooter;

    /**
     * Last parsed reply for each report kind; all three are nulled on each reset.
     */
    private Ws0040DailyPagingDto ws0040DailyPagingDto;
    private Ws0040MonthPagingDto ws0040MonthlyPagingDto;
    private Ws0040WeekPagingDto ws0040WeeklyPagingDto;
    /**
     * Current school year and term ids and names; filled from the current-term entry at startup
     * and replaced by the year/term filter result.
     */
    private String mSchYearId;
    private String mSchYearNm;
    private String mTermId;
    private String mTermNm;

    /**
     * Request body shared by every ws0040 call; keys written into it stay until overwritten, so a
     * sort order or filter set once applies to all later page loads and refreshes.
     */
    private JSONObject param = new JSONObject();
    /**
     * Raw begin/end values returned by the date filter screen, copied into param as
     * KEY_FILTER_BEGIN and KEY_FILTER_END and handed back to that screen as beginTime and endTime
     * when it reopens.
     */
    private String mEndDate = null;
    private String mBeginDate = null;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // Views must be found before initData writes titles and labels, and setOnClickListener
        // needs the popup views that initView inflates, so this order must hold.
        setContentView(R.layout.activity_as0042);
        // 画面項目Init
        initView(savedInstanceState);
        // 画面データInit
        initData(savedInstanceState);
        setListeners();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 並び替え
        mrlOrder = findViewById(R.id.rlOrder);
        // 絞込
        mrlFilter = findViewById(R.id.rlFilter);
        // タイトルバー
        mtvTitle = findViewById(R.id.tvTitle);
        mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
        mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
        // The right title-bar button shows the new-report icon, since here it opens the write
        // screen.
        mibAddOrEdit.setImageResource(R.drawable.common_new_built);
        // 評価リスト
        mlvMyReport = findViewById(R.id.lvMyReport);
        // Inflated without a parent because it is attached to and detached from the list as a
        // footer while paging proceeds.
        mFooter = View.inflate(this, R.layout.list_footer, null);
        mtvNoData = findViewById(R.id.tvNoData);
        // 並び替え、抽出
        mtvOrder = findViewById(R.id.tvOrder);
        mtvFilter = findViewById(R.id.tvFilter);
        // PopupWindow 並び替え
        View orderView = getLayoutInflater().inflate(R.layout.popup_as0042_order, null);
        // The last argument makes the popup focusable, so it takes focus while shown.
        mPopupOrder = new PopupWindow(orderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 0x000000 has zero alpha, so the background is fully transparent; on older platform
        // versions a background drawable is needed for touches outside the popup to dismiss it.
        mPopupOrder.setBackgroundDrawable(new ColorDrawable(0x000000));
        mPopupOrder.setAnimationStyle(R.style.popwindow_drop_down_style);
        // タッチ可能
        mPopupOrder.setTouchable(true);
        // 外するのOK
        mPopupOrder.setOutsideTouchable(true);
        // The dismiss listener undoes what onClick did on opening: fade, grey backdrop, arrow and
        // text colour.
        mPopupOrder.setOnDismissListener(new OrderDismissListener());
        // PopupWindow 絞込
        View filterView = getLayoutInflater().inflate(R.layout.popup_as0042_filter, null);
        mPopupFilter = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFilter.setAnimationStyle(R.style.popwindow_drop_down_style);
        mPopupFilter.setBackgroundDrawable(new ColorDrawable(0x000000));
        // タッチ可能
        mPopupFilter.setTouchable(true);
        // 外するのOK
        mPopupFilter.setOutsideTouchable(true);
        mPopupFilter.setOnDismissListener(new FilterDismissListener());
        // 並び替え
        // PRC日順
        mtvOrderAs0042PrcDate = orderView.findViewById(R.id.tvAs0042OrderPrcDate);
        // 就業先評価最新
        mtvCmpEvaluateNewest = orderView.findViewById(R.id.tvCmpEvaluateNewest);
        // 学校から評価最新
        mtvSchEvaluateNewest = orderView.findViewById(R.id.tvSchEvaluateNewest);

        // 絞込
        // 就業先評価状況
        mllAs0042EvaluateStatus = filterView.findViewById(R.id.llAs0042EvaluateStatus);
        // PRC日
        mllAs0042PrcDate = filterView.findViewById(R.id.llAs0042PrcDate);
        mtvAs0042PrcDateTitle = filterView.findViewById(R.id.tvAs0042PrcDateTitle);
        mtvAs0042EvaluateStatus = filterView.findViewById(R.id.tvAs0042EvaluateStatus);
        mtvAs0042PrcDate = filterView.findViewById(R.id.tvAs0042PrcDate);
        // 学年学期選択
        mllAs0042SchYear = filterView.findViewById(R.id.llAs0042SchYear);
        mtvAs0042SchYear = filterView.findViewById(R.id.tvAs0042SchYear);
        // 並び替え、抽出の完了ボタン
        mtvAs0042Ok = filterView.findViewById(R.id.tvAs0042Ok);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // The report kind is read from a nested Bundle stored under "bundle", while the term data
        // come as top-level extras; callers must supply both in this shape.
        mPrcKbn = intent.getBundleExtra("bundle").getString("prcKbn");
        mTermBeginDate = intent.getStringExtra("termBeginDate");
        mTermEndDate = intent.getStringExtra("termEndDate");
        // Unchecked cast of whatever list the caller put in; it is only kept and later re-sent to
        // the write screen.
        mTermWeekDtoList = (List<Ws0040TermWeekDto>) intent.getSerializableExtra("termWeeks");
        // Set so the first successful list reply attaches a new adapter.
        mIsListInited = true;
        mySharedPreferences = super.getSharedPreferences(this);
        // 学年学期
        getSchYearList();
        // PRC毎必要データをセット
        // 日報評価結果の場合
        if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
            mtvTitle.setText("日报列表");
            mtvAs0042PrcDateTitle.setText(this.getResources().getString(R.string.as0042_prc_day));
            mtvOrderAs0042PrcDate.setText(this.getResources().getString(R.string.as0042_prc_day));
        }
        // 週報評価結果の場合
        else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
            mtvTitle.setText("周报列表");
            mtvAs0042PrcDateTitle.setText(this.getResources().getString(R.string.as0042_prc_week));
            mtvOrderAs0042PrcDate.setText(this.getResources().getString(R.string.as0042_prc_week));
        }
        // 月報評価結果の場合
        else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_MONTH)) {
            mtvTitle.setText("月报列表");
            mtvAs0042PrcDateTitle.setText(this.getResources().getString(R.string.as0042_prc_month));
            mtvOrderAs0042PrcDate.setText(this.getResources().getString(R.string.as0042_prc_month));
        }
    }

    /**
     * 学年学期一覧を取得する
     */
    private void getSchYearList() {
        // The request body is empty; the reply comes back to onResultReceived under the method
        // name getExtPrcExtYearTeamList.
        JSONObject schYearParam = new JSONObject();
        WebServiceTool webServiceTool = new WebServiceTool(this, schYearParam, "wc0010", "getExtPrcExtYearTeamList");
        webServiceTool.setOnResultReceivedListener(this);
        // Runs on the base class's thread pool, so this method returns before any result arrives.
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * PRC評価結果を初期化する
     */
    public void initPrcInfo() {
        // 日報評価結果の場合
        if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
            // Each branch sends the first or next page request for its kind and then binds row
            // clicks; calling this again on each refresh replaces the earlier listener.
            mtvTitle.setText(this.getResources().getString(R.string.title_activity_as0042_daily));
            // 日報評価結果を初期化する
            initDailyInfo();
            // 条目クリック
            mlvMyReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position indexes mFinalDailyList directly; the detail screen
                    // gets the kind and that row's rptId inside a nested bundle, the same shape
                    // initData reads.
                    Intent dailyIntent = new Intent(AS0042.this, AS0043.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("prcKbn", PRC_KBN_DAY);
                    bundle.putString("rptId", mFinalDailyList.get(position).rptId);
                    dailyIntent.putExtra("bundle", bundle);
                    startActivity(dailyIntent);
                }
            });
        }
        // 週報評価結果の場合
        else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
            mtvTitle.setText(this.getResources().getString(R.string.title_activity_as0042_weekly));
            // 週報評価結果を初期化する
            initWeeklyInfo();
            // 条目クリック
            mlvMyReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                    // Same as the daily branch, with the weekly kind and the rptId from
                    // mFinalWeeklyList.
                    Intent weeklyIntent = new Intent(AS0042.this, AS0043.class);
                    // PRC区分を設定
                    Bundle bundle = new Bundle();
                    bundle.putString("prcKbn", PRC_KBN_WEEK);
                    bundle.putString("rptId", mFinalWeeklyList.get(position).rptId);
                    weeklyIntent.putExtra("bundle", bundle);
                    startActivity(weeklyIntent);
                }
            });
        }
        // 月報評価結果の場合
        else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_MONTH)) {
            mtvTitle.setText(this.getResources().getString(R.string.title_activity_as0042_monthly));
            // 月報評価結果を初期化する
            initMonthlyInfo();
            // 条目クリック
            mlvMyReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?>parent, View view, int position, long id) {
                    // Same as the daily branch, with the monthly kind and the rptId from
                    // mFinalMonthlyList.
                    Intent monthlyIntent = new Intent(AS0042.this, AS0043.class);
                    // PRC区分を設定
                    Bundle bundle = new Bundle();
                    bundle.putString("prcKbn", PRC_KBN_MONTH);
                    bundle.putString("rptId", mFinalMonthlyList.get(position).rptId);
                    monthlyIntent.putExtra("bundle", bundle);
                    startActivity(monthlyIntent);
                }
            });
        }
    }

    /**
     * 画面設定をイベントセットする
     */
    private void setListeners() {
        // Only delegates to setOnClickListener, which binds all click handling.
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        // タイトルバー
        mibBackOrMenu.setOnClickListener(this);
        // All these views share the activity's onClick, which dispatches by view id.
        mibAddOrEdit.setOnClickListener(this);
        // 並び替え、絞込
        mtvOrder.setOnClickListener(this);
        mtvFilter.setOnClickListener(this);
        mllAs0042SchYear.setOnClickListener(this);
        // 並び替え
        mtvOrderAs0042PrcDate.setOnClickListener(this);
        mtvCmpEvaluateNewest.setOnClickListener(this);
        mtvSchEvaluateNewest.setOnClickListener(this);
        // 絞込
        mllAs0042EvaluateStatus.setOnClickListener(this);
        mllAs0042PrcDate.setOnClickListener(this);
        mtvAs0042Ok.setOnClickListener(this);
        // もっと見る
        mFooter.findViewById(R.id.btnLoadData).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page is advanced before the request so current_page_no asks for the next
                // page; rows from the reply are appended, not replaced.
                mCurrentPageNo++;
                if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
                    initDailyInfo();
                } else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
                    initWeeklyInfo();
                } else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_MONTH)) {
                    initMonthlyInfo();
                }
                // The footer is detached at once so it can't be tapped again while the request is
                // pending; onResultReceived attaches it again if more pages remain.
                mlvMyReport.removeFooterView(mFooter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared intent for the branches that use it; the year/term branch builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
        // 並び替え
        case R.id.tvOrder:
            // Opening a popup turns its label orange, flips its arrow up, greys and half-fades the
            // content area; the dismiss listeners reverse each of these.
            mtvOrder.setTextColor(getResources().getColor(R.color.orange_text));
            // 上三角
            Drawable drawableOrder = getResources().getDrawable(R.drawable.common_filter_up);
            // setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds variant,
            // so the drawable is sized to its minimum width and height first.
            drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(), drawableOrder.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawableOrder, null);
            mPopupOrder.showAsDropDown(mrlOrder);
            findViewById(R.id.llPrc).setBackgroundResource(R.color.gray);
            backgroundAlpha(0.5f);
            break;
        // 絞込
        case R.id.tvFilter:
            mtvFilter.setTextColor(getResources().getColor(R.color.orange_text));
            // 上三角
            Drawable drawableFilter = getResources().getDrawable(R.drawable.common_filter_up);
            drawableFilter.setBounds(0, 0, drawableFilter.getMinimumWidth(), drawableFilter.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawableFilter, null);
            mPopupFilter.showAsDropDown(mrlFilter);
            findViewById(R.id.llPrc).setBackgroundResource(R.color.gray);
            backgroundAlpha(0.5f);
            break;
        // 戻る
        case R.id.ibBackOrMenu:
            onBackPressed();
            break;
        // 新建
        case R.id.ibAddOrEdit:
            // Term bounds go to the write screen for every kind; the weekly branch also adds the
            // term weeks and the current year/term ids as top-level extras.
            intent.putExtra("termBeginDate", mTermBeginDate);
            intent.putExtra("termEndDate", mTermEndDate);
            // 日報を追加
            if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
                intent.setClass(this, AS0041.class);
                Bundle bundle = new Bundle();
                bundle.putString("prcKbn", PRC_KBN_DAY);
                intent.putExtra("bundle", bundle);
                // 写日记画面へ遷移
                startActivityForResult(intent, StartActivityForResult.WRITE_REQ_CODE);
            }
            // 週報を追加
            else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
                intent.setClass(this, AS0041.class);
                Bundle bundle = new Bundle();
                bundle.putString("prcKbn", PRC_KBN_WEEK);
                intent.putExtra("bundle", bundle);
                // The list came from getSerializableExtra, so its runtime type is serializable and
                // the cast holds.
                intent.putExtra("termWeeks", (Serializable) mTermWeekDtoList);
                intent.putExtra("schYearId", mSchYearId);
                intent.putExtra("termId", mTermId);
                // 写周记画面へ遷移
                startActivityForResult(intent, StartActivityForResult.WRITE_REQ_CODE);
            }
            // 月報を追加
            else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_MONTH)) {
                intent.setClass(this, AS0041.class);
                Bundle bundle = new Bundle();
                bundle.putString("prcKbn", PRC_KBN_MONTH);
                intent.putExtra("bundle", bundle);
                // 写月记画面へ遷移
                startActivityForResult(intent, StartActivityForResult.WRITE_REQ_CODE);
            }
            break;
        // 就業先評価状況
        case R.id.llAs0042EvaluateStatus:
            intent.setClass(this, AS0042FilterStatus.class);
            // The current status flag is handed over under the same key the result is read back
            // from in onActivityResult.
            intent.putExtra("statusIntentKey", mFilterStatus);
            // 評価状況フィルターへ遷移
            startActivityForResult(intent, StartActivityForResult.STATUS_REQ_CODE);
            break;
        // 学年学期選択
        case R.id.llAs0042SchYear:
            Intent fanIntent = new Intent(this, ASCommonFilter.class);
            fanIntent.putExtra("status", mSchYearNm);
            fanIntent.putExtra("term", mTermNm);
            // 学年学期フィルター画面
            startActivityForResult(fanIntent, KBN_SCH_YEAR);
            break;
        // PRC日
        case R.id.llAs0042PrcDate:
            // 日報評価結果の場合
            if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
                // 日フィルターへ遷移
                intent.setClass(this, AS0042FilterDaily.class);
                intent.putExtra("beginTime", mBeginDate);
                intent.putExtra("endTime", mEndDate);
                intent.putExtra("termBeginDate", mTermBeginDate);
                // Caps the upper limit at today: when the term ends after today, today is passed,
                // otherwise the term end. The string comparison orders them by date only when both
                // use one fixed-width digit format.
                String today = DateUtil.getNowYYYYMMDD();
                if (mTermEndDate.compareTo(today) > 0) {
                    intent.putExtra("termEndDate", today);
                } else {
                    intent.putExtra("termEndDate", mTermEndDate);
                }
                startActivityForResult(intent, StartActivityForResult.DATE_REQ_CODE);
            }
            // 週報評価結果の場合
            else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
                // 週フィルターへ遷移
                if (mSchYearId == null || mTermId == null) {
                    showErrorMsg("\u8bf7\u5148\u9009\u62e9\u5b66\u5e74\u5b66\u671f");
                } else {
                    intent.setClass(this, AS0042FilterWeekly.class);
                    intent.putExtra("dateIntentKey", mFilterFile);
                    intent.putExtra("schYearId", mSchYearId);
                    intent.putExtra("termId", mTermId);
                    intent.putExtra("beginTime", mBeginDate);
                    intent.putExtra("endTime", mEndDate);
                    startActivityForResult(intent, StartActivityForResult.DATE_REQ_CODE);
                }
            }
            // 月報評価結果の場合
            else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_MONTH)) {
                // 月フィルターへ遷移
                intent.setClass(this, AS0042FilterMonthly.class);
                intent.putExtra("beginTime", mBeginDate);
                intent.putExtra("endTime", mEndDate);
                intent.putExtra("termBeginDate", mTermBeginDate);
                // Same cap as the daily branch: the earlier of term end and today is passed as
                // termEndDate.
                String today = DateUtil.getNowYYYYMMDD();
                if (mTermEndDate.compareTo(today) > 0) {
                    intent.putExtra("termEndDate", today);
                } else {
                    intent.putExtra("termEndDate", mTermEndDate);
                }
                startActivityForResult(intent, StartActivityForResult.DATE_REQ_CODE);
            }
            break;
        // 絞込完了
        case R.id.tvAs0042Ok:
            // Full reset before reloading: cached replies and gathered rows are dropped, adapters
            // are told the rows are gone, and paging restarts at page 1 so the next reply creates
            // a new adapter; the chosen filters are already in param.
            ws0040DailyPagingDto = null;
            ws0040WeeklyPagingDto = null;
            ws0040MonthlyPagingDto = null;
            mFinalDailyList.clear();
            mFinalMonthlyList.clear();
            mFinalWeeklyList.clear();
            notifyListCleared();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            initPrcInfo();
            mPopupFilter.dismiss();
            break;
        // PRC時間順
        case R.id.tvAs0042OrderPrcDate:
            // Highlights the chosen sort entry and greys the other two, then does the same reset
            // as the filter confirm and stores the order in param before reloading.
            mtvOrderAs0042PrcDate.setTextColor(this.getBaseContext().getResources()
                    .getColorStateList(R.color.orange_text));
            mtvCmpEvaluateNewest.setTextColor(getBaseContext().getResources().getColorStateList(R.color.gray));
            mtvSchEvaluateNewest.setTextColor(getBaseContext().getResources().getColorStateList(R.color.gray));
            mPopupOrder.dismiss();
            ws0040DailyPagingDto = null;
            ws0040WeeklyPagingDto = null;
            ws0040MonthlyPagingDto = null;
            mFinalDailyList.clear();
            mFinalMonthlyList.clear();
            mFinalWeeklyList.clear();
            notifyListCleared();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            // orderType stays in param, so later page loads and filter reloads keep this order.
            super.setJSONObjectItem(param, "orderType", ORDER_BY_PRC_TIME);
            initPrcInfo();
            break;
        // 学校から評価最新
        case R.id.tvSchEvaluateNewest:
            // Same steps as the date order entry, storing the school-evaluation order instead.
            mtvSchEvaluateNewest.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvOrderAs0042PrcDate.setTextColor(getBaseContext().getResources().getColorStateList(R.color.gray));
            mtvCmpEvaluateNewest.setTextColor(getBaseContext().getResources().getColorStateList(R.color.gray));
            mPopupOrder.dismiss();
            ws0040DailyPagingDto = null;
            ws0040WeeklyPagingDto = null;
            ws0040MonthlyPagingDto = null;
            mFinalDailyList.clear();
            mFinalMonthlyList.clear();
            mFinalWeeklyList.clear();
            notifyListCleared();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            super.setJSONObjectItem(param, "orderType", ORDER_BY_SCH_NEWEST_EVALUATE);
            initPrcInfo();
            break;
        // 就業先評価最新
        case R.id.tvCmpEvaluateNewest:
            // Same steps as the date order entry, storing the workplace-evaluation order instead.
            mtvCmpEvaluateNewest.setTextColor(getBaseContext().getResources().getColorStateList(R.color.orange_text));
            mtvOrderAs0042PrcDate.setTextColor(getBaseContext().getResources().getColorStateList(R.color.gray));
            mtvSchEvaluateNewest.setTextColor(getBaseContext().getResources().getColorStateList(R.color.gray));
            mPopupOrder.dismiss();
            ws0040DailyPagingDto = null;
            ws0040WeeklyPagingDto = null;
            ws0040MonthlyPagingDto = null;
            mFinalDailyList.clear();
            mFinalMonthlyList.clear();
            mFinalWeeklyList.clear();
            notifyListCleared();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            super.setJSONObjectItem(param, "orderType", ORDER_BY_CMP_NEWEST_EVALUATE);
            initPrcInfo();
            break;
        default:
            break;
        }
    }

    /**
     * クリアした一覧をアダプタに通知する
     */
    private void notifyListCleared() {
        // Each attached adapter is told its list changed after a clear; a ListView throws when its
        // adapter's count changes without such a notice. Adapters not yet created are skipped.
        if (mDailyListViewAdapter != null) {
            mDailyListViewAdapter.notifyDataSetChanged();
        }
        if (mWeeklyListViewAdapter != null) {
            mWeeklyListViewAdapter.notifyDataSetChanged();
        }
        if (mMonthlyListViewAdapter != null) {
            mMonthlyListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 背景の透明度を設定する
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Fades only the llPrc container, not the whole window: 0.5 while a popup is open, 1.0
        // after it closes.
        findViewById(R.id.llPrc).setAlpha(bgAlpha);
    }

    /**
     * 評価日報結果を取得する
     */
    private void initDailyInfo() {
        // Paging counters are written as strings into the shared param before each call; on the
        // first page after a reset mTotalPages is still 0. The reply reaches onResultReceived as
        // getDailyInfo.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ws0040", "getDailyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 評価月報結果を取得する
     */
    private void initMonthlyInfo() {
        // Same as initDailyInfo, calling getMonthlyInfo.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ws0040", "getMonthlyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 評価週報結果を取得する
     */
    private void initWeeklyInfo() {
        // Unlike the other kinds, the weekly request also copies schYearId and termId from the
        // fields, so the current year/term is sent even when no filter result has written them.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "schYearId", mSchYearId);
        super.setJSONObjectItem(param, "termId", mTermId);

        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ws0040", "getWeeklyInfo");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     *
     * 值を取得して現在の画面に表示する
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen from resultCode, not requestCode, so each child screen must finish
        // with the constant that names its kind of result; a code matching none of them changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // 評価状況
        if (resultCode == StartActivityForResult.STATUS_REQ_CODE) {
            // An empty status is turned into null and the label shows the all-items text; each of
            // the four known flags gets its own label, and any other value leaves the label
            // unchanged but is still sent.
            mFilterStatus = data.getExtras().getString("statusIntentKey");
            // 未設定の場合
            if (StringUtil.isEmpty(mFilterStatus)) {
                mFilterStatus = null;
                mtvAs0042EvaluateStatus.setText(getResources().getString(R.string.common_all));
            }
            // 学校評価済み
            else if (StringUtil.isEquals(mFilterStatus, SCH_EVALUATE_YES_FLG)) {
                mtvAs0042EvaluateStatus.setText(getResources().getString(R.string.as0042_sch_evaluate_yes));
            }
            // 学校未評価
            else if (StringUtil.isEquals(mFilterStatus, SCH_EVALUATE_NO_FLG)) {
                mtvAs0042EvaluateStatus.setText(getResources().getString(R.string.as0042_sch_evaluate_no));
            }
            // 就業先評価済み
            else if (StringUtil.isEquals(mFilterStatus, CMP_EVALUATE_YES_FLG)) {
                mtvAs0042EvaluateStatus.setText(getResources().getString(R.string.as0042_cmp_evaluate_yes));
            }
            // 就業先未評価
            else if (StringUtil.isEquals(mFilterStatus, CMP_EVALUATE_NO_FLG)) {
                mtvAs0042EvaluateStatus.setText(getResources().getString(R.string.as0042_cmp_evaluate_no));
            }
            // Only param changes here; nothing reloads until the filter popup's OK is tapped.
            super.setJSONObjectItem(param, "evaluateFlg", mFilterStatus);
        }
        // PRC日
        else if (resultCode == StartActivityForResult.DATE_REQ_CODE) {

            // PRC区分
            // 日報評価結果の場合
            if (StringUtil.isEquals(mPrcKbn, PRC_KBN_DAY)) {
                // The raw values are kept for param and for reopening the filter; only the shown
                // copies are reformatted by DateUtil with "-". Labels: both empty gives the
                // all-items text, begin only adds one fixed suffix, end only another, both gives
                // "begin ~ end".
                mBeginDate = data.getExtras().getString("beginTime");
                String beginDate = DateUtil.changeDisplayDate(mBeginDate, "-");
                mEndDate = data.getExtras().getString("endTime");
                String endDate = DateUtil.changeDisplayDate(mEndDate, "-");
                if (StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate)) {
                    mtvAs0042PrcDate.setText(getResources().getText(R.string.common_all));
                } else if (StringUtil.isEmpty(endDate)) {
                    mtvAs0042PrcDate.setText(beginDate + "\u4ee5\u540e");
                } else if (StringUtil.isEmpty(beginDate)) {
                    mtvAs0042PrcDate.setText(endDate + "\u4ee5\u524d");
                } else {
                    mtvAs0042PrcDate.setText(StringUtil.getJoinString(beginDate, " ", "~", " ", endDate));
                }
                // Year/term ids are written with the range, so a date filter is always sent with
                // the current term.
                super.setJSONObjectItem(param, "schYearId", mSchYearId);
                super.setJSONObjectItem(param, "termId", mTermId);
                super.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginDate);
                super.setJSONObjectItem(param, "KEY_FILTER_END", mEndDate);
            }
            // 週報評価結果の場合
            else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_WEEK)) {
                // Here begin and end are not reformatted as dates; each non-empty one is joined
                // with the term name and fixed text as a week number, then the same four label
                // cases follow.
                mBeginDate = data.getExtras().getString("beginTime");
                mEndDate = data.getExtras().getString("endTime");
                if (StringUtil.isEmpty(mBeginDate) && StringUtil.isEmpty(mEndDate)) {
                    mtvAs0042PrcDate.setText(getResources().getText(R.string.common_all));
                } else {
                    String beginDate = "";
                    String endDate = "";
                    if (!StringUtil.isEmpty(mBeginDate)) {
                        beginDate = StringUtil.getJoinString(mTermNm, "\u7b2c", mBeginDate, "\u5468");
                    }
                    if (!StringUtil.isEmpty(mEndDate)) {
                        endDate = StringUtil.getJoinString(mTermNm, "\u7b2c", mEndDate, "\u5468");
                    }
                    if (StringUtil.isEmpty(endDate)) {
                        mtvAs0042PrcDate.setText(beginDate + "\u4ee5\u540e");
                    } else if (StringUtil.isEmpty(beginDate)) {
                        mtvAs0042PrcDate.setText(endDate + "\u4ee5\u524d");
                    } else {
                        mtvAs0042PrcDate.setText(StringUtil.getJoinString(beginDate, " ", "~", " ", endDate));
                    }
                }
                // Year/term ids and the raw week values go into param for the next weekly request.
                super.setJSONObjectItem(param, "schYearId", mSchYearId);
                super.setJSONObjectItem(param, "termId", mTermId);
                super.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginDate);
                super.setJSONObjectItem(param, "KEY_FILTER_END", mEndDate);
            }
            // 月報評価結果の場合
            else if (StringUtil.isEquals(mPrcKbn, PRC_KBN_MONTH)) {
                // Same handling as the daily branch: raw values into param, reformatted copies
                // into the label.
                mBeginDate = data.getExtras().getString("beginTime");
                String beginDate = DateUtil.changeDisplayDate(mBeginDate, "-");
                mEndDate = data.getExtras().getString("endTime");
                String endDate = DateUtil.changeDisplayDate(mEndDate, "-");
                if (StringUtil.isEmpty(beginDate) && StringUtil.isEmpty(endDate)) {
                    mtvAs0042PrcDate.setText(getResources().getText(R.string.common_all));
                } else if (StringUtil.isEmpty(endDate)) {
                    mtvAs0042PrcDate.setText(beginDate + "\u4ee5\u540e");
                } else if (StringUtil.isEmpty(beginDate)) {
                    mtvAs0042PrcDate.setText(endDate + "\u4ee5\u524d");
                } else {
                    mtvAs0042PrcDate.setText(StringUtil.getJoinString(beginDate, " ", "~", " ", endDate));
                }
                super.setJSONObjectItem(param, "schYearId", mSchYearId);
                super.setJSONObjectItem(param, "termId", mTermId);
                super.setJSONObjectItem(param, "KEY_FILTER_BEGIN", mBeginDate);
                super.setJSONObjectItem(param, "KEY_FILTER_END", mEndDate);
            }
        }
        // 評価結果を追加 || 評価結果を更新
        else if(resultCode == StartActivityForResult.WRITE_REQ_CODE){
            // After a report is added or updated, the list is rebuilt from page 1 with the filters
            // and order already in param.
            ws0040DailyPagingDto = null;
            ws0040WeeklyPagingDto= null;
            ws0040MonthlyPagingDto = null;
            mFinalDailyList.clear();
            mFinalMonthlyList.clear();
            mFinalWeeklyList.clear();
            notifyListCleared();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            mIsListInited = true;
            // PRC評価結果を初期化する
            initPrcInfo();
        }
        // 学年学期選択
        else if (resultCode == KBN_SCH_YEAR) {
            // The year/term choice updates fields, label and param only; the list reloads when OK
            // is tapped.
            mSchYearId = data.getExtras().getString("schYearId");
            mSchYearNm = data.getExtras().getString("schYearNm");
            mTermId = data.getExtras().getString("termId");
            mTermNm = data.getExtras().getString("termNm");
            mtvAs0042SchYear.setText(StringUtil.getJoinString(mSchYearNm, " ", mTermNm));
            super.setJSONObjectItem(param, "schYearId", mSchYearId);
            super.setJSONObjectItem(param, "termId", mTermId);
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // wsMethod names the call that produced retJson; a retJson equal to "SYSTEM_ERR" marks a
        // failed call, and then the screen keeps its rows and paging state as they were.
        if (wsMethod != null) {
            switch (wsMethod) {
            // 評価日報結果を取得する
            case "getDailyInfo":
                // WEBサービス呼出し結果のチェック
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // totalPageNo from the reply becomes mTotalPages and is sent back with the
                    // next request.
                    ws0040DailyPagingDto = WSHelper.getResData(retJson, Ws0040DailyPagingDto.class);
                    // 総ページ数
                    mTotalPages = ws0040DailyPagingDto.totalPageNo;
                    mDailyInfoList = ws0040DailyPagingDto.detailDtoList;
                    // An empty noData means rows came back; they are appended to mFinalDailyList,
                    // which keeps earlier pages.
                    if (StringUtil.isEmpty(ws0040DailyPagingDto.noData)) {
                        mtvNoData.setVisibility(View.GONE);
                        mlvMyReport.setVisibility(View.VISIBLE);
                        for (Ws0040DailyInfoDto dto : mDailyInfoList) {
                            mFinalDailyList.add(dto);
                        }
                        // もっと見るの表示判定
                        if (mlvMyReport.getFooterViewsCount() == 0) {
                            // 最終ページの場合、もっと見るを表示しない
                            if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                                // With no footer attached, it is added unless this is the last
                                // page or the reply reports zero pages on page 1: page 1 of 3 adds
                                // it, page 3 of 3 does not, page 1 with total 0 does not.
                                mlvMyReport.addFooterView(mFooter);
                            }
                        } else {
                            // A footer still attached here, for example after a reset while it was
                            // shown, is removed only when this page is the last.
                            if (mCurrentPageNo == mTotalPages) {
                                mlvMyReport.removeFooterView(mFooter);
                            }
                        }
                        // Only the first successful reply after a reset creates and attaches a new
                        // adapter; later pages just notify the existing one.
                        if (mIsListInited) {
                            mIsListInited = false;
                            mDailyListViewAdapter = new DailyListViewAdapter();
                            mlvMyReport.setAdapter(mDailyListViewAdapter);
                        }
                        mDailyListViewAdapter.notifyDataSetChanged();
                    } else {
                        // 対応データなし
                        mtvNoData.setVisibility(View.VISIBLE);
                        // A non-empty noData is shown as the message and the list is hidden;
                        // mIsListInited and any rows already gathered are left as they were.
                        mtvNoData.setText(ws0040DailyPagingDto.noData);
                        mlvMyReport.setVisibility(View.GONE);
                    }
                }
                break;
            // 評価月報結果を取得する
            case "getMonthlyInfo":
                // WEBサービス呼出し結果のチェック
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // Same flow as getDailyInfo, using the monthly reply, list and adapter.
                    ws0040MonthlyPagingDto = WSHelper.getResData(retJson, Ws0040MonthPagingDto.class);
                    // 総ページ数
                    mTotalPages = ws0040MonthlyPagingDto.totalPageNo;
                    mMonthInfoList = ws0040MonthlyPagingDto.detailDtoList;
                    if (StringUtil.isEmpty(ws0040MonthlyPagingDto.noData)) {
                        mtvNoData.setVisibility(View.GONE);
                        mlvMyReport.setVisibility(View.VISIBLE);
                        for (Ws0040MonthInfoDto dto : mMonthInfoList) {
                            mFinalMonthlyList.add(dto);
                        }

                        // もっと見るの表示判定
                        if (mlvMyReport.getFooterViewsCount() == 0) {
                            // 最終ページの場合、もっと見るを表示しない
                            if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                                mlvMyReport.addFooterView(mFooter);
                            }
                        } else {
                            if (mCurrentPageNo == mTotalPages) {
                                mlvMyReport.removeFooterView(mFooter);
                            }
                        }
                        if (mIsListInited) {
                            mIsListInited = false;
                            mMonthlyListViewAdapter = new MonthlyListViewAdapter();
                            mlvMyReport.setAdapter(mMonthlyListViewAdapter);
                        }
                        mMonthlyListViewAdapter.notifyDataSetChanged();
                    } else {
                        // 対応データなし
                        mtvNoData.setVisibility(View.VISIBLE);
                        mtvNoData.setText(ws0040MonthlyPagingDto.noData);
                        mlvMyReport.setVisibility(View.GONE);
                    }
                }
                break;
            // 評価週報結果を取得する
            case "getWeeklyInfo":
                // WEBサービス呼出し結果のチェック
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // Same flow as getDailyInfo, using the weekly reply, list and adapter.
                    ws0040WeeklyPagingDto = WSHelper.getResData(retJson, Ws0040WeekPagingDto.class);
                    // 総ページ数
                    mTotalPages = ws0040WeeklyPagingDto.totalPageNo;
                    mWeekInfoList = ws0040WeeklyPagingDto.detailDtoList;
                    if (StringUtil.isEmpty(ws0040WeeklyPagingDto.noData)) {
                        mtvNoData.setVisibility(View.GONE);
                        mlvMyReport.setVisibility(View.VISIBLE);
                        for (Ws0040WeekInfoDto dto : mWeekInfoList) {
                            mFinalWeeklyList.add(dto);
                        }

                        // もっと見るの表示判定
                        if (mlvMyReport.getFooterViewsCount() == 0) {
                            // 最終ページの場合、もっと見るを表示しない
                            if (mCurrentPageNo != mTotalPages && !(mCurrentPageNo == 1 && mTotalPages == 0)) {
                                mlvMyReport.addFooterView(mFooter);
                            }
                        } else {
                            if (mCurrentPageNo == mTotalPages) {
                                mlvMyReport.removeFooterView(mFooter);
                            }
                        }
                        if (mIsListInited) {
                            mIsListInited = false;
                            mWeeklyListViewAdapter = new WeeklyListViewAdapter();
                            mlvMyReport.setAdapter(mWeeklyListViewAdapter);
                        }
                        mWeeklyListViewAdapter.notifyDataSetChanged();
                    } else {
                        // 対応データなし
                        mtvNoData.setVisibility(View.VISIBLE);
                        mtvNoData.setText(ws0040WeeklyPagingDto.noData);
                        mlvMyReport.setVisibility(View.GONE);
                    }
                }
                break;
            // 学年学期一覧を取得する
            case "getExtPrcExtYearTeamList":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    // The reply is parsed as a list of year/term entries through a Gson TypeToken,
                    // since the element type is generic.
                    List<Ws0040SchYearListDto> schExtPrcPeriodList = WSHelper.getResData(retJson, new TypeToken<List<Ws0040SchYearListDto>>() {
                    }.getType());
                    if (schExtPrcPeriodList != null && schExtPrcPeriodList.size() > 0) {
                        for (Ws0040SchYearListDto extPrcPeriodInfo : schExtPrcPeriodList) {
                            // 今学年・今学期の場合
                            if (StringUtil.isEquals(extPrcPeriodInfo.thisYearFlg, "1")
                                    && StringUtil.isEquals(extPrcPeriodInfo.thisTermFlg, "1")) {
                                // For an entry flagged both this year and this term, ids and names
                                // go into preferences and fields and a fresh list load for the
                                // current kind starts; every matching entry starts its own load.
                                SharedPreferences.Editor editor = mySharedPreferences.edit();
                                editor.putString("SCH_YEAR", extPrcPeriodInfo.schYearId);
                                editor.putString("SCH_YEAR_NAME", extPrcPeriodInfo.schYearNm);
                                editor.putString("termId", extPrcPeriodInfo.termId);
                                editor.putString("termNm", extPrcPeriodInfo.termNm);
                                mSchYearId = extPrcPeriodInfo.schYearId;
                                mSchYearNm = extPrcPeriodInfo.schYearNm;
                                mTermId = extPrcPeriodInfo.termId;
                                mTermNm = extPrcPeriodInfo.termNm;
                                mFinalDailyList.clear();
                                mFinalMonthlyList.clear();
                                mFinalWeeklyList.clear();
                                mTotalPages = 0;
                                mCurrentPageNo = 1;
                                // Lists and counters are reset before initPrcInfo so the first
                                // page fills an empty list and attaches a new adapter.
                                mIsListInited = true;

                                initPrcInfo();
                                notifyListCleared();
                                mtvAs0042SchYear.setText(StringUtil.getJoinString(mSchYearNm, " ", mTermNm));
                                // commit writes the preferences synchronously, after the screen
                                // has already been updated.
                                editor.commit();
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 日アダプター
     *
     */
    private class DailyListViewAdapter extends BaseAdapter {

        /**
         * The row count is the number of rows gathered so far, so it grows with each page and
         * drops to zero on reset.
         */
        @Override
        public int getCount() {
            return mFinalDailyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFinalDailyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position itself.
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a row view is inflated only when none is recycled, its child views
            // are looked up once and kept in the tag, and recycled rows reuse that cache.
            ViewCache cache = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) AS0042.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.as0042_daily_item, null);
                cache = new ViewCache();
                cache.date = convertView.findViewById(R.id.tvDate);
                cache.dayOfWeek = convertView.findViewById(R.id.tvDayOfWeek);
                cache.prcComment = convertView.findViewById(R.id.tvPrcComment);
                cache.companyRemark = convertView.findViewById(R.id.tvCompanyRemark);
                cache.schRemark = convertView.findViewById(R.id.tvSchRemark);
                cache.file = convertView.findViewById(R.id.ivFile);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }

            // Filling is skipped when position is past the list; the returned view then keeps what
            // it showed before.
            if (position < mFinalDailyList.size()) {
                cache.date.setText(mFinalDailyList.get(position).rptDate);
                // The weekday label is derived by DateUtil from the same rptDate string shown
                // beside it.
                String week = DateUtil.getWeek(mFinalDailyList.get(position).rptDate);
                cache.dayOfWeek.setText(week);
                cache.prcComment.setText(mFinalDailyList.get(position).rptContent);
                cache.companyRemark.setText(mFinalDailyList.get(position).empRemark);
                cache.schRemark.setText(mFinalDailyList.get(position).teaRemark);
                // 日報結果を添付ファイルフラグ
                if(!StringUtil.isEmpty(mFinalDailyList.get(position).rptFileNm)){
                    cache.file.setVisibility(View.VISIBLE);
                }else{
                    cache.file.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Child views of one inflated daily row, stored in the row's tag.
         */
        public final class ViewCache {
            public TextView date;
            public TextView dayOfWeek;
            public TextView prcComment;
            public TextView companyRemark;
            public TextView schRemark;
            public ImageView file;
        }
    }

    /**
     * 週アダプター
     *
     */
    private class WeeklyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the weekly rows gathered so far.
            return mFinalWeeklyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFinalWeeklyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder pattern as the daily adapter, with the weekly row layout.
            ViewCache cache = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) AS0042.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.as0042_weekly_item, null);
                cache = new ViewCache();
                cache.year = convertView.findViewById(R.id.tvYear);
                cache.weekOfYear = convertView.findViewById(R.id.tvWeekOfYear);
                cache.startEndDay = convertView.findViewById(R.id.tvStartEndDay);
                cache.prcComment = convertView.findViewById(R.id.tvPrcComment);
                cache.companyRemark = convertView.findViewById(R.id.tvCompanyRemark);
                cache.schRemark = convertView.findViewById(R.id.tvSchRemark);
                cache.file = convertView.findViewById(R.id.ivFile);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }

            if (position < mFinalWeeklyList.size()) {
                cache.year.setText(mFinalWeeklyList.get(position).prcYear);
                // The week number is wrapped between two fixed strings, and the date range is
                // shown as "(begin ~ end)".
                cache.weekOfYear.setText(StringUtil.getJoinString("\u7b2c", String.valueOf(mFinalWeeklyList.get(position).prcWeek), "\u5468"));
                cache.startEndDay.setText(StringUtil.getJoinString("(", mFinalWeeklyList.get(position).beginDate, " ", "~", " ", mFinalWeeklyList.get(position).endDate, ")"));
                cache.prcComment.setText(mFinalWeeklyList.get(position).rptContent);
                cache.companyRemark.setText(mFinalWeeklyList.get(position).empRemark);
                cache.schRemark.setText(mFinalWeeklyList.get(position).teaRemark);
                // 週報結果を添付ファイル
                if(!StringUtil.isEmpty(mFinalWeeklyList.get(position).rptFileNm)){
                    cache.file.setVisibility(View.VISIBLE);
                }else{
                    cache.file.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Child views of one inflated weekly row, stored in the row's tag.
         */
        public final class ViewCache {
            @Deprecated
            public TextView year;
            public TextView weekOfYear;
            public TextView startEndDay;
            public TextView prcComment;
            public TextView companyRemark;
            public TextView schRemark;
            public ImageView file;
        }
    }

    /**
     * 月アダプター
     *
     */
    private class MonthlyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the monthly rows gathered so far.
            return mFinalMonthlyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFinalMonthlyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Same holder pattern as the daily adapter, with the monthly row layout.
            ViewCache cache = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) AS0042.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.as0042_monthly_item, null);
                cache = new ViewCache();
                cache.month = convertView.findViewById(R.id.tvMonth);
                cache.prcComment = convertView.findViewById(R.id.tvPrcComment);
                cache.companyRemark = convertView.findViewById(R.id.tvCompanyRemark);
                cache.schRemark = convertView.findViewById(R.id.tvSchRemark);
                cache.file = convertView.findViewById(R.id.ivFile);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }

            if (position < mFinalMonthlyList.size()) {
                // Monthly rows show the month value, the report text, both remarks and the
                // attachment icon.
                cache.month.setText(mFinalMonthlyList.get(position).prcMonth);
                cache.prcComment.setText(mFinalMonthlyList.get(position).rptContent);
                cache.companyRemark.setText(mFinalMonthlyList.get(position).empRemark);
                cache.schRemark.setText(mFinalMonthlyList.get(position).teaRemark);
                // 月報結果を添付ファイルフラグ
                if(!StringUtil.isEmpty(mFinalMonthlyList.get(position).rptFileNm)){
                    cache.file.setVisibility(View.VISIBLE);
                }else{
                    cache.file.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Child views of one inflated monthly row, stored in the row's tag.
         */
        public final class ViewCache {
            public TextView month;
            public TextView prcComment;
            public TextView companyRemark;
            public TextView schRemark;
            public ImageView file;
        }
    }

    /**
     * Runs however the order popup closes, by a choice or an outside touch, and puts the bar and
     * content area back to their closed look.
     */
    private class OrderDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Resource 0 removes the grey background set when the popup opened.
            findViewById(R.id.llPrc).setBackgroundResource(0);
            backgroundAlpha(1.0f);
            // 下三角
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvOrder.setCompoundDrawables(null, null, drawable, null);
            mtvOrder.setTextColor(getResources().getColor(R.color.gray));
        }

    }

    /**
     * Same restore steps as OrderDismissListener, applied to the filter label.
     */
    private class FilterDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            findViewById(R.id.llPrc).setBackgroundResource(0);
            backgroundAlpha(1.0f);
            // 下三角
            Drawable drawable = getResources().getDrawable(R.drawable.common_filter_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mtvFilter.setCompoundDrawables(null, null, drawable, null);
            mtvFilter.setTextColor(getResources().getColor(R.color.gray));
        }

    }

}
