/*
 * Runs the student home screen: it scales a banner to the screen width, shows an unread-notice
 * badge and a home/me tab bar, and opens other screens from its entries. On create it asks for
 * five runtime permissions on API 23 and up. It then either wires click listeners at once or, when
 * opened by an automatic login, first calls loginBySchStu through getStuData. In that case the
 * listeners are wired in onResultReceived, after the reply has been stored in shared preferences
 * and its key pairs applied through setkeys. Back needs a second press and then starts AC0010 to
 * leave the app.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.common.user.dto.UserRoleDto;
import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.framework.db.entity.MThirdServiceKeyInfo;
import cn.com.fenlatro.sjjx.activity.AC0010;
import cn.com.fenlatro.sjjx.activity.CommonScan;
import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS001xConst;
import cn.com.fenlatro.sjjx.stu.constants.ZjyAuthority;
import cn.com.fenlatro.sjjx.util.DoubleClickBack;
import cn.com.fenlatro.sjjx.util.ImageUtil;
import cn.com.fenlatro.sjjx.util.NotificationApplication;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.StuTemp;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;
import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.json.JSONObject;

public class AS0010 extends SchBaseActivity implements AS001xConst {

    private TextView     mtvHomepage;
    private TextView     mtvMyself;
    /**
     * mtvMyNoticeNum shows counts from 1 to 99 and mtvMyNoticeNum2 shows "99+" above that;
     * setRedPoint keeps at most one of them visible.
     */
    private TextView     mtvMyNoticeNum;
    private TextView     mtvMyNoticeNum2;
    private ImageView    mivHomePage;
    private ImageView    mivMeSelf;
    private ImageView    mivBanner;
    private ImageView    mimgEmploy;
    private ImageView    mimgInternship;
    private ImageButton  mibScan;
    private LinearLayout mllInternship;
    private LinearLayout mllEmploy;
    private LinearLayout mllActivity;
    private RelativeLayout mrlMyself;
    /**
     * Reused for every navigation in onClick; each case overwrites it before startActivity.
     */
    private Intent       mIntent;
    /**
     * Kept so the confirming back press can cancel the "press again" toast still on screen before
     * leaving.
     */
    private Toast        mToast;
    /**
     * Set in onDestroy and read in the failure path of onResultReceived, so a login reply arriving
     * after destruction neither clears user data nor redirects.
     */
    private boolean      mIsOnDestroyed;

    @Override
    public void onIcCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, whose setRedPoint and setOnClickListener use those views.
        setContentView(R.layout.activity_as0010);

        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 是否有红点
        mtvMyNoticeNum = this.findViewById(R.id.tvMyNoticeNum);
        mtvMyNoticeNum2 = this.findViewById(R.id.tvMyNoticeNum2);

        // 取得屏幕宽度
        mivBanner = this.findViewById(R.id.ivBanner);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.common_banner);
        int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();
        int width = dm.widthPixels;
        // The height keeps the bitmap's aspect ratio at full screen width: for a 1080-pixel screen
        // and a 720x240 bitmap, 1080/720 = 1.5 and 1.5 * 240 = 360, and the int cast below drops
        // any fraction.
        double newHeightDouble = ((double) width / bmpWidth) * bmpHeight;

        ImageUtil.setScaledImg(mivBanner, bmp, width, (int) newHeightDouble);

        mimgEmploy = this.findViewById(R.id.imgEmploy);
        mimgInternship = this.findViewById(R.id.imgInternship);

        mivHomePage = this.findViewById(R.id.ivHomepage);
        // Home starts selected; restoreBottomNavigationButtons reapplies the same state on every
        // resume.
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);

        mtvHomepage = this.findViewById(R.id.tvHomepage);
        mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));

        mivMeSelf = this.findViewById(R.id.ivMyself);
        mtvMyself = this.findViewById(R.id.tvMyself);
        mibScan = this.findViewById(R.id.ibScan);

        mllInternship = this.findViewById(R.id.llInternship);
        mllEmploy = this.findViewById(R.id.llEmploy);
        mllActivity = this.findViewById(R.id.llActivity);

        mrlMyself = this.findViewById(R.id.rlMyself);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 手机版本不能小于6.0，否则不能请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermissions();// 请求一系列权限
        }
        setRedPoint();
        Intent intent = getIntent();
        boolean isManualLogin = intent.getBooleanExtra("1", false);
        boolean fromLogin = intent.getBooleanExtra("2", false);
        // Extras "2" and "1" choose the path. Only a launch with "2" true and "1" false runs the
        // automatic login, and the listeners are then wired in onResultReceived after a successful
        // reply. Every other combination wires them here at once. Until that reply arrives, none
        // of the clickable views have listeners from this class.
        if (fromLogin) {
            if (!isManualLogin) {
                getStuData();
            } else {
                setOnClickListener();
            }
        } else {
            setOnClickListener();
        }
    }

    private final int CODE_ASK_PERMISSIONS = 124;
    private final int REQ_LOCATION = 18;

    /**
     * checkSelfPermission and requestPermissions exist from API 23; initData calls this only when
     * SDK_INT is at least M, which is what the lint suppression relies on.
     */
    @SuppressLint("NewApi")
    private void checkLocationPermissions() {
        int permissionCheck_FINE_LOCATION = 0;
        int permissionCheck_WRITE_EXTERNAL_STORAGE = 0;
        int permissionCheck_READ_EXTERNAL_STORAGE = 0;
        int permissionCheck_READ_PHONE_STATE = 0;
        int permissionCheck_COARSE_LOCATION = 0;
        try {
            permissionCheck_FINE_LOCATION = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionCheck_COARSE_LOCATION = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionCheck_WRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionCheck_READ_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionCheck_READ_PHONE_STATE = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);

            // The request is made while any of the five permissions is not granted.
            if (permissionCheck_FINE_LOCATION != PackageManager.PERMISSION_GRANTED
                    || permissionCheck_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED
                    || permissionCheck_WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED
                    || permissionCheck_READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED
                    || permissionCheck_READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                // All five permissions go in one request tagged with CODE_ASK_PERMISSIONS, even
                // when only one of them is missing.
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION },
                        CODE_ASK_PERMISSIONS);
            }

        } catch (Exception e) {
            // Any exception from the checks or the request is printed and reported with a short
            // toast; no retry follows.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setOnClickListener() {
        // Only two function codes matter. PROJECT enables internship when some role equals
        // ZjyAuthority.XSSX, JOB enables employment, and other codes are skipped. A null or empty
        // list skips straight to the views wired below. Enabling means attaching this listener and
        // switching the entry to its active image, so for a list holding only JOB, internship gets
        // no listener here.
        List<UserFunctionId> functionIdList = super.getStuDto().functionIdList;
        if (functionIdList != null && functionIdList.size() != 0) {
            for (UserFunctionId dto : functionIdList) {
                if (StringUtil.isEquals(dto.subCd, FunctionId.PROJECT)) {
                    List<UserRoleDto> roleList = super.getStuDto().userRoleDtoList;
                    for (UserRoleDto roleDto : roleList) {
                        if (StringUtil.isEquals(ZjyAuthority.XSSX.toString(), roleDto.roleId)) {
                            mllInternship.setOnClickListener(this);
                            mimgInternship.setImageResource(R.drawable.student_menu_button_internship);
                        }
                    }
                } else if (StringUtil.isEquals(dto.subCd, FunctionId.JOB)) {
                    mllEmploy.setOnClickListener(this);
                    mimgEmploy.setImageResource(R.drawable.student_menu_button_job);
                }
            }
        }
        // The me tab, the scan button and the search field are wired for every student, whatever
        // the function list holds.
        mrlMyself.setOnClickListener(this);
        mibScan.setOnClickListener(this);
        findViewById(R.id.etSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlMyself:
            // Marks the me tab selected and home unselected before opening StuTemp; onResume
            // reverses this when the user comes back.
            mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
            mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));
            setHomeUnselected();

            mIntent = new Intent(this, StuTemp.class);
            mIntent.putExtra("notification", 2);
            startActivity(mIntent);
            break;
        case R.id.llInternship:
            mIntent = new Intent(this, AS0040.class);
            startActivity(mIntent);
            break;
        case R.id.llEmploy:
            mIntent = new Intent(this, AS0030.class);
            startActivity(mIntent);
            break;

        case R.id.ibScan:
            // Opens the scanner only when the device reports at least one camera; otherwise the
            // tap does nothing.
            if (Camera.getNumberOfCameras() != 0) {
                mIntent = new Intent(this, CommonScan.class);
                startActivity(mIntent);
            }
            break;

        case R.id.etSearch:
            mIntent = new Intent(this, AS9002.class);
            startActivity(mIntent);
            break;
        default:
            break;
        }
    }

    private void setHomeUnselected() {
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
        mtvHomepage.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the centered toast below. When DoubleClickBack.isBack()
        // returns true, the toast is cancelled and AC0010 is started with exitFlg.
        if (DoubleClickBack.isBack()) {
            if (mToast != null) {
                mToast.cancel();
            }
            Intent intent = new Intent(this, AC0010.class);
            // CLEAR_TOP finishes the login screen at the bottom and every screen above it; the new
            // AC0010 finishes at once on exitFlg, so no screen of the app stays.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("exitFlg", true);
            startActivity(intent);
        } else {
            mToast = Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    @Override
    public void onResultReceived(String retJson, String wsMethod) {

        // The only web call this screen sends is loginBySchStu from getStuData, so wsMethod is not
        // checked; "SYSTEM_ERR" marks a failed call. On success, the parsed UserStuDto's token,
        // timestamp, full JSON (keyed by the class's simple name) and photo path are stored and
        // the local photo entry is reset to empty. commit writes these synchronously before the
        // listeners are wired and setkeys runs.
        if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
            // 启动极光接口，同步生效
            JPushInterface.init(this.getApplicationContext());
            // 开启debug模式，在控制台可以看到AppKey之类的信息。
            JPushInterface.setDebugMode(true);

            SharedPreferences mySharedPreferences = super.getSharedPreferences(this);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            UserStuDto stuDto = WSHelper.getResData(retJson, UserStuDto.class);
            editor.putString("XQ_TOKEN", stuDto.appTokenKey);
            editor.putString("XQ_TIMESTAMP", stuDto.updateDt);
            editor.putString(UserStuDto.class.getSimpleName(), WSHelper.toJsonStr(stuDto));
            editor.putString("XQ_HEAD_PHOTO", stuDto.photoPath);
            editor.putString("XQ_LOCAL_HEAD_PHOTO", "");
            editor.commit();

            // 设置底部添加监听器
            setOnClickListener();

            // 自动登录后执行
            setkeys(stuDto.mThirdServiceKeyInfo);

        } else {
            // 保证销毁画面的情况下，没有后续动作
            if (!mIsOnDestroyed) {
                // Failure clears the stored user data and sends the user back to login.
                super.clearUserData();
                super.redirectLogin();
            }
        }
    }

    /**
     * 设置红点状态
     */
    private void setRedPoint() {
        // For example, 150 unread shows "99+" in the second view, 5 shows "5" in the first, and 0
        // or a negative count hides both.
        if (NotificationApplication.numOfNotReadNotices > 0) {
            if (NotificationApplication.numOfNotReadNotices > 99) {
                mtvMyNoticeNum2.setVisibility(View.VISIBLE);
                mtvMyNoticeNum.setVisibility(View.GONE);
                mtvMyNoticeNum2.setText("99+");
            } else {
                mtvMyNoticeNum2.setVisibility(View.GONE);
                mtvMyNoticeNum.setVisibility(View.VISIBLE);
                mtvMyNoticeNum.setText(String.valueOf(NotificationApplication.numOfNotReadNotices));
            }
        } else {
            mtvMyNoticeNum.setVisibility(View.GONE);
            mtvMyNoticeNum2.setVisibility(View.GONE);
        }
    }

    /*
     * AS0010 -> other Activity -> AS0010
     * 重新显示时刷新红点状态
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs each time this screen comes back from another one, so the badge follows the current
        // count in NotificationApplication.
        setRedPoint();
    }

    @Override
    protected void onResume() {
        // Restoring here undoes the me-tab selection made in onClick whenever the screen is shown
        // again.
        restoreBottomNavigationButtons();

        super.onResume();
    }

    /**
     * 恢复底部按钮的未选中/选中状态
     **/
    private void restoreBottomNavigationButtons() {
        mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
        mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));

        mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
        mtvMyself.setTextColor(getResources().getColor(R.color.gray));
    }

    /** 上一次现场登录后获取用户信息 */
    private void getStuData() {
        // Builds the automatic-login request from the school id, school name, student id and the
        // "pwd" preference (null when absent), plus the ANDROID_ID, the OS release, a device type
        // and the auto-login flag; the reply comes back to onResultReceived.
        JSONObject param = new JSONObject();
        SharedPreferences spf = super.getSharedPreferences(this);

        super.setJSONObjectItem(param, "schId", super.getSchId());
        super.setJSONObjectItem(param, "schNm", super.getStuDto().schNm);
        super.setJSONObjectItem(param, "inSchId", super.getInSchId());
        super.setJSONObjectItem(param, "password", spf.getString("pwd", null));

        // 获取设备唯一标识，作为登陆设备号
        String loginDeviceNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        super.setJSONObjectItem(param, "loginDeviceNo", loginDeviceNo);
        // 获取设备版本号，作为登陆设备系统
        String loginOs = Build.VERSION.RELEASE;
        super.setJSONObjectItem(param, "loginOs", loginOs);
        // 设备类型--android
        super.setJSONObjectItem(param, "loginDeviceType", "02");
        // 自动登入判定
        super.setJSONObjectItem(param, "autoLoginFlg", "1");

        // WebService呼出、非同期処理
        // 引数は　①传递Activity、②Jsonオブジェクト、つまりパラメータ、③WebServiceのid、④メスド　でございます
        WebServiceTool wst = new WebServiceTool(this, param, "wc0010", "loginBySchStu");
        // The listener is set before the tool is queued on asyncThreadPool so the reply reaches
        // this activity.
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /**
     * 设置系统参数
     */
    private void setkeys(MThirdServiceKeyInfo mThirdServiceKeyInfo) {
        // Fifteen numbered name/value pairs are checked the same way: each pair whose name is not
        // blank by StringUtil.isBlank goes to setMetaData. If only attrNm1 and attrNm3 are set,
        // there are exactly two calls, and a null info object makes none.
        if (mThirdServiceKeyInfo != null) {
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm1)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm1, mThirdServiceKeyInfo.value1);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm2)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm2, mThirdServiceKeyInfo.value2);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm3)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm3, mThirdServiceKeyInfo.value3);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm4)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm4, mThirdServiceKeyInfo.value4);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm5)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm5, mThirdServiceKeyInfo.value5);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm6)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm6, mThirdServiceKeyInfo.value6);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm7)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm7, mThirdServiceKeyInfo.value7);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm8)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm8, mThirdServiceKeyInfo.value8);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm9)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm9, mThirdServiceKeyInfo.value9);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm10)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm10, mThirdServiceKeyInfo.value10);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm11)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm11, mThirdServiceKeyInfo.value11);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm12)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm12, mThirdServiceKeyInfo.value12);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm13)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm13, mThirdServiceKeyInfo.value13);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm14)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm14, mThirdServiceKeyInfo.value14);
            }
            if (!StringUtil.isBlank(mThirdServiceKeyInfo.attrNm15)) {
                super.setMetaData(mThirdServiceKeyInfo.attrNm15, mThirdServiceKeyInfo.value15);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before super.onDestroy so any later reply sees it.
        mIsOnDestroyed = true;
        super.onDestroy();
    }
}
