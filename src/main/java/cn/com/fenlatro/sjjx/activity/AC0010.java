/*
 * Login screen for the app. On creation it checks for a stored token and, if one exists, opens the
 * student or teacher home screen straight away; otherwise it sets up the form, asks for runtime
 * permissions, writes the default server address to preferences and requests the school list. The
 * user picks a school in AC0010ChooseSchool, which returns the school id, name and URL to
 * onActivityResult. The login button validates the form, points the "serverUrl" preference at that
 * school and sends a student or teacher login call, chosen from the XQ_IDENTITY manifest metadata.
 * Server replies come back through onResultReceived, keyed by web-service method name; a
 * successful login saves the token, profile and push tags, then opens the home screen. The static
 * flags mIsLogout, mIsFindPwd and mIsProtocol carry state between lifecycle callbacks.
 */
package cn.com.fenlatro.sjjx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.common.user.dto.UserBelongDto;
import cn.com.fenlatro.common.user.dto.UserClsDto;
import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.framework.db.dto.wc0010.Wc0010SchDto;
import cn.com.fenlatro.framework.db.entity.MThirdServiceKeyInfo;
import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.modules.AC001xConst;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements AC001xConst, which supplies DEVICE_TYPE_MOBILE and IntentKey used below; the base
 * class supplies preferences, the async thread pool, the server-address helpers and the
 * web-service result callback.
 */
public class AC0010 extends SchBaseActivity implements AC001xConst {

    // 启动手机时权限要求的请求码
    private final int CODE_ASK_PERMISSIONS = 124;
    /**
     * Static, so one value is shared by every instance. When it is true, onRestart rebuilds the
     * form and onBackPressed skips the address reset; this class itself only ever sets it to
     * false.
     */
    public static boolean mIsLogout;
    /**
     * 学校列表
     */
    private List<Wc0010SchDto> mSchDtoList;

    /**
     * 选择学校后保存学校id
     */
    private String mSchId;
    /**
     * Set back to true on each login click and cleared by any failed field check; all three checks
     * still run, so every empty field gets its red hint at once.
     */
    private boolean mCanCommit = true;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private ImageButton mibBackOrMenu, mibAddOrEdit;
    private TextView mtvSchool;
    private TextView mtvTitle;
    private TextView mtvProtocol;
    private TextView mtvFindPwd;
    /**
     * Upper-cased with the English locale before it is sent, so "ab12" is sent as "AB12"; the same
     * value is later stored as XQ_IN_SCH_ID and used in the ID push tag.
     */
    private String mUserName;
    /**
     * Static so it outlives this instance; set when leaving for the find-password or protocol
     * screen and checked in onStart when the user returns.
     */
    private static boolean mIsFindPwd;
    private static boolean mIsProtocol;
    /**
     * The chosen school's address, from the chooser result or from BaseActivity.serverUrl when a
     * school is already fixed; setServerAddr turns it into the "serverUrl" preference.
     */
    private String mSchUrl;
    /**
     * Two-character identity code. "01" selects the student title, login call and password-help
     * path; any other value takes the teacher path.
     */
    private String mIdentity;

    /**
     * Prefixes that each push tag starts with; each is passed to StringUtil.getJoinString together
     * with the school id, "_" and an id, for example CLS, schId, "_", classId for a class tag.
     */
    public interface JPUSH_PREFIX {
        String SCH = "学校";
        String DPT = "部门";
        String MJR = "专业";
        String CLS = "班级";
        String ISD = "学工号";
    }

    /**
     * If the intent carries exitFlg=true, the activity just finishes. Otherwise chkLogin opens the
     * home screen when a token is stored, and the login form is built only when chkLogin returns
     * false.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onIcCreate(Bundle savedInstanceStates) {
        this.setContentView(R.layout.activity_ac0010);
        // Cleared on every creation, so a new login screen starts in the not-logged-out state.
        mIsLogout = false;

        // 退出应用控制
        if (getIntent().getBooleanExtra("exitFlg", false)) {
            this.finish();
        }else{
            /**
             * 已登陆的情况 直接转跳到首页
             */
            if (!chkLogin()) {
                // initView must run first, because initData and setOnClickListener use the view
                // fields it fills in.
                initView(null);
                initData(null);
                setOnClickListener();
            }
        }

    }
    @Override
    protected void onRestart() {
        // After a logout the same instance may be shown again, so the form, the school list and
        // the listeners are all set up again.
        if (mIsLogout) {
            initView(null);
            setOnClickListener();
            initData(null);
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Returning from the find-password or protocol screen, which called setServerAddr before
        // opening; the base class resetServerAddr runs once, and both flags are cleared so it does
        // not run again on later starts.
        if (mIsFindPwd || mIsProtocol) {
            super.resetServerAddr();
            mIsFindPwd = false;
            mIsProtocol = false;
        }
        super.onStart();
    }

    /**
     * Reads the integer XQ_IDENTITY from the application metadata and turns it into the
     * two-character code compared below. Missing metadata, or a missing key, falls back to "01".
     */
    @Override
    public void initView(Bundle savedInstanceStates) {
        mEtUserName = findViewById(R.id.etUserName);
        mEtPassword =  findViewById(R.id.etPassword);
        mtvSchool = findViewById(R.id.tvSchool);
        mtvTitle =  findViewById(R.id.tvTitle);
        try {
            ApplicationInfo appInfo = super.getPackageManager()
                .getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                if (bundle.containsKey("XQ_IDENTITY")) {
                    int IdentityCd = bundle
                        .getInt("XQ_IDENTITY");
                    // StringUtil.appendZero is given the number's decimal text and width 2; the
                    // result is later compared with "01", "02" and "03".
                    mIdentity = StringUtil.appendZero(
                        String.valueOf(IdentityCd), 2);
                } else {
                    mIdentity = "01";
                }
            } else {
                mIdentity = "01";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "系统繁忙中，请稍候再试！", Toast.LENGTH_LONG).show();
            // Returns before the title, the hidden header buttons and the find-password and
            // protocol views are set.
            return;
        }
        if(StringUtil.isEquals(mIdentity, "01")){
            mtvTitle.setText("学生登录");
        }else{
            mtvTitle.setText("教师登录");
        }

        mibBackOrMenu =  findViewById(R.id.ibBackOrMenu);
        // The header buttons are hidden, since this screen has no back or add action.
        mibBackOrMenu.setVisibility(View.INVISIBLE);
        mibAddOrEdit =  findViewById(R.id.ibAddOrEdit);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mtvFindPwd = findViewById(R.id.tvFindPwd);
        mtvProtocol = findViewById(R.id.tvProtocol);
    }

    @Override
    public void initData(Bundle savedInstanceStates) {
        // Runtime permission requests only exist from API 23 (M); older devices are granted
        // permissions at install time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }



        // 设置临时地址
        spf = super.getSharedPreferences(this);
        SharedPreferences.Editor mEditor = spf.edit();
        mEditor.putString("serverUrl", "http://training.example");
        mEditor.commit();

        // 获取学校列表
        JSONObject param = new JSONObject();
        // The request has no parameters; its reply arrives in onResultReceived with wsMethod
        // "initSch" and fills mSchDtoList.
        WebServiceTool wst = new WebServiceTool(this, param, "wc0010", "initSch");
        wst.setOnResultReceivedListener(this);
        this.asyncThreadPool.execute(wst);

        // When BaseActivity.serverUrl is non-blank and differs from the default address, the
        // school is taken as already known: its name comes from XQ_SCH_NM, its id from getSchId,
        // and mSchUrl keeps the current address.
        if(!StringUtil.isEquals(BaseActivity.serverUrl, "http://training.example") && !StringUtil.isBlank(BaseActivity.serverUrl)) {
            spf = super.getSharedPreferences(this);
            String schNm = spf.getString("XQ_SCH_NM", "");
            mSchId = super.getSchId();
            this.mtvSchool.setText(schNm);
            this.mtvSchool.setOnClickListener(null);
            mSchUrl = BaseActivity.serverUrl;
        }


    }

    @SuppressLint("NewApi")
    private void checkPermissions() {
        try {
            int ReadPermission = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int WritePermission = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int finePermission = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int coarsePermission = checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            int readPhoneStatePermission = checkSelfPermission("android.permission.READ_PHONE_STATE");
            if (ReadPermission != PackageManager.PERMISSION_GRANTED
                    || WritePermission != PackageManager.PERMISSION_GRANTED
                    || finePermission != PackageManager.PERMISSION_GRANTED
                    || coarsePermission != PackageManager.PERMISSION_GRANTED
                    || readPhoneStatePermission != PackageManager.PERMISSION_GRANTED
                   ) {
                requestPermissions(new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE"
                        , "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, CODE_ASK_PERMISSIONS);
            }

        } catch (Exception e) {
            // Any exception here shows a short failure toast instead of crashing the screen.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setOnClickListener() {
        findViewById(R.id.btnLogin).setOnClickListener(this);
        mtvSchool.setOnClickListener(this);
        if(!StringUtil.isEquals(BaseActivity.serverUrl, "http://training.example")) {
            mtvFindPwd.setOnClickListener(this);
            mtvProtocol.setOnClickListener(this);
        }
        
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            // 验证基本输入项有效性
            mCanCommit = true;
            // An empty school id puts a red "school required" message into the school field
            // itself.
            if (StringUtil.isEmpty(mSchId)) {
                mtvSchool.setText("学校不能为空");
                mtvSchool.setTextColor(getResources().getColor(R.color.red));
                mCanCommit = false;
            }
            mUserName = mEtUserName.getText().toString();
            if (StringUtil.isBlank(mUserName)) {
                mCanCommit = false;
                mEtUserName.setHint("账号不能为空");
                mEtUserName.setHintTextColor(getResources().getColor(R.color.red));
            } else {
                mUserName = mUserName.toUpperCase(Locale.ENGLISH);
            }
            String pwd = mEtPassword.getText().toString();
            // The password is trimmed only for this emptiness check; the untrimmed text is what
            // gets saved and sent.
            if (StringUtil.isEmpty(pwd.trim())) {
                mCanCommit = false;
                mEtPassword.setHint("密码不能为空");
                mEtPassword.setHintTextColor(getResources().getColor(R.color.red));
            }
            if (mCanCommit) {
                // setServerAddr runs before login, so the "serverUrl" preference already holds the
                // chosen school's address when the login request is queued. The password is saved
                // under "pwd".
                setServerAddr();
                SharedPreferences spf = getSharedPreferences(this);
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("pwd", pwd);
                editor.commit();
                login(pwd);
            }

        }else if (v.getId() == R.id.tvSchool) {
            // 选择学校
            if (mSchDtoList != null) {
                // Opened only once the school list has arrived; the current school id and the list
                // go along, and the answer comes back in onActivityResult.
                Intent intent = new Intent(this, AC0010ChooseSchool.class);
                intent.putExtra("schId", mSchId);
                intent.putExtra(IntentKey.INTENT_KEY_SCH_LIST,  (Serializable) mSchDtoList);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.tvFindPwd) {
            // The school address is set before leaving, and mIsFindPwd makes onStart call
            // resetServerAddr on return. The identity is read from metadata again: non-students
            // open AC0011, while students get a centered toast saying to contact their counselor.
            setServerAddr();
            mIsFindPwd = true;
            try {
                ApplicationInfo appInfo = super.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    if (bundle.containsKey("XQ_IDENTITY")) {
                        int IdentityCd = bundle
                            .getInt("XQ_IDENTITY");
                        mIdentity = StringUtil.appendZero(
                            String.valueOf(IdentityCd), 2);
                    } else {
                        mIdentity = "01";
                    }
                } else {
                    mIdentity = "01";
                }
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(this, "系统繁忙中，请稍候再试！", Toast.LENGTH_LONG).show();
                return;
            }
            if (!StringUtil.isEquals(mIdentity, "01")){
                Intent intent = new Intent(this, AC0011.class);
                startActivity(intent);
            }else{
                Toast t = Toast.makeText(getActivity(), "请联系辅导员重置密码", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        } else if (v.getId() == R.id.tvProtocol) {
            // Like find password, the school address is set first and the flag makes onStart reset
            // it on return; AC0082 is opened with AboutFlg "2".
            setServerAddr();
            mIsProtocol = true;
            // 个人信息保护协议
            Intent intent = new Intent(this, AC0082.class);
            intent.putExtra("AboutFlg", "2");
            startActivity(intent);
        }
    }

    /**
     * 登陆
     */
    private void login(String pwd) {
        // 登录
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "schId", mSchId);
        super.setJSONObjectItem(param, "schNm", mtvSchool.getText()
            .toString());
        super.setJSONObjectItem(param, "inSchId", mUserName);
        super.setJSONObjectItem(param, "password", pwd);
        // 设置登陆设备信息
        String loginDeviceNo = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
        super.setJSONObjectItem(param, "loginDeviceNo", loginDeviceNo);
        String loginOs = android.os.Build.VERSION.RELEASE;
        super.setJSONObjectItem(param, "loginOs", loginOs);
        super.setJSONObjectItem(param, "loginDeviceType", DEVICE_TYPE_MOBILE);
        try {
            ApplicationInfo appInfo = super.getPackageManager()
                .getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle !=null) {
                if (bundle.containsKey("XQ_IDENTITY")) {
                    int IdentityCd = bundle
                        .getInt("XQ_IDENTITY");
                    mIdentity = StringUtil.appendZero(
                        String.valueOf(IdentityCd), 2);
                } else {
                    mIdentity = "01";
                }
            } else {
                mIdentity = "01";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "系统繁忙中，请稍候再试！", Toast.LENGTH_LONG).show();
            return;
        }
        WebServiceTool wst;
        if (StringUtil.isEquals(mIdentity, "01")){
            wst = new WebServiceTool(this, param, "wc0010", "loginBySchStu");
        }else{
            wst = new WebServiceTool(this, param, "wc0010", "loginBySchTea");
        }
        wst.setOnResultReceivedListener(this);
        this.asyncThreadPool.execute(wst);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data is accepted, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            /**
             * 保存学校id
             */
            mSchId = data.getExtras().getString("schId");
            /**
             * 保存学校名称
             */
            mtvSchool.setText(data.getExtras().getString("schNm"));
            // Black text replaces the red used for the "school required" message.
            mtvSchool.setTextColor(getResources().getColor(R.color.black));
            mSchUrl = data.getExtras().getString("schUrl");
            // A school is now known, so find-password and protocol become clickable.
            mtvFindPwd.setOnClickListener(this);
            mtvProtocol.setOnClickListener(this);
        }
    }

    /**
     * 设置临时地址
     */
    private void setServerAddr() {
        SharedPreferences spf = getSharedPreferences(this);
        SharedPreferences.Editor editor = spf.edit();
        // 设置服务器地址
        if (!StringUtil.isBlank(mSchUrl)) {
            StringBuilder schUrl = new StringBuilder();
            if (mSchUrl.startsWith("http://") || mSchUrl.startsWith("https://")) {
                schUrl.append(mSchUrl);
            } else {
                schUrl.append("http://").append(mSchUrl);
            }
            editor.putString("serverUrl", schUrl.toString());
        } else {
            editor.putString("serverUrl", "http://training.example");
        }

        editor.commit();
    }


    @Override
    public void onResultReceived(String retJson, String wsMethod) {
        // A reply of exactly "SYSTEM_ERR" means failure. For "initSch" the list then stays unset,
        // so tapping the school field does nothing.
        switch (wsMethod) {
            case "initSch":
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
                    mSchDtoList = WSHelper.getResData(retJson, new TypeToken<List<Wc0010SchDto>>(){}.getType());
                }

                break;
                case "loginBySchTea":
                case "loginBySchStu":
                // A successful teacher or student login. School id, account, identity and school
                // name are put into the editor first, but the first-login branches below return
                // before commit, so those values are not saved on that path.
                if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {

                    SharedPreferences mySharedPreferences = super.getSharedPreferences(this);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("XQ_SCH_ID", mSchId);
                    editor.putString("XQ_IN_SCH_ID", mUserName);
                    editor.putString("XQ_IDENTITY", mIdentity);
                    editor.putString("XQ_SCH_NM", mtvSchool.getText().toString());
                    List<String> tagList = new ArrayList<>();
                    if (!StringUtil.isEquals(mIdentity, "01")) {
                        UserTeaDto teaDto = WSHelper.getResData(retJson, UserTeaDto.class);
                        // First-login flag "1" sends the user to AC0022 with the school id and
                        // account, and closes this screen.
                        if (StringUtil.isEquals(teaDto.firstLoginFlg, "1")) {
                            Intent intent = new Intent(this, AC0022.class);
                            intent.putExtra("schId", mSchId);
                            intent.putExtra("firstLoginFlg", teaDto.firstLoginFlg);
                            intent.putExtra("inSchId", mUserName);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        editor.putString("XQ_TOKEN", teaDto.appTokenKey);
                        editor.putString("XQ_TIMESTAMP", teaDto.updateDt);
                        editor.putString(UserTeaDto.class.getSimpleName(), WSHelper.toJsonStr(teaDto));
                        // 头像
                        editor.putString("XQ_HEAD_PHOTO", teaDto.photoPath);
                        editor.putString("XQ_LOCAL_HEAD_PHOTO", "");

                        // Passes the server-supplied third-party key pairs to setMetaData.
                        this.setkeys(teaDto.mThirdServiceKeyInfo);

                        // Teacher tags: the school tag is built from the DTO's own schId; a
                        // department tag is added for each entry in teaBelongDtoList.
                        tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.SCH, teaDto.schId));
                        List<UserBelongDto> teaBelongDtoList = teaDto.teaBelongDtoList;
                        for (UserBelongDto userBelongDto : teaBelongDtoList) {
                            tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.DPT, mSchId,"_", userBelongDto.deptId));
                        }

                        // Each class adds class, department and major tags, so a department shared
                        // by several classes appears in the list more than once.
                        List<UserClsDto> clsDtoList = teaDto.clsDtoList;
                        if (clsDtoList != null) {
                            for (UserClsDto userClsDto : clsDtoList) {
                                tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.CLS, mSchId,"_", userClsDto.classId));
                                tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.DPT, mSchId,"_", userClsDto.deptId));
                                tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.MJR, mSchId,"_", userClsDto.majorId));

                            }
                        }
                        tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.ISD, mSchId,"_", teaDto.inSchId));

                    }else {
                        UserStuDto stuDto = WSHelper.getResData(retJson, UserStuDto.class);
                        if (StringUtil.isEquals(stuDto.firstLoginFlg, "1")) {
                            Intent intent = new Intent(this, AC0022.class);
                            intent.putExtra("schId", mSchId);
                            intent.putExtra("firstLoginFlg", stuDto.firstLoginFlg);
                            intent.putExtra("inSchId", mUserName);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        editor.putString("XQ_TOKEN", stuDto.appTokenKey);
                        editor.putString("XQ_TIMESTAMP", stuDto.updateDt);
                        editor.putString(UserStuDto.class.getSimpleName(), WSHelper.toJsonStr(stuDto));
                        // 头像
                        editor.putString("XQ_HEAD_PHOTO", stuDto.photoPath);
                        editor.putString("XQ_LOCAL_HEAD_PHOTO", "");

                        this.setkeys(stuDto.mThirdServiceKeyInfo);
                        // Student tags: school and ID tags are always added; department, major and
                        // class tags only when that field is non-empty.
                        tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.SCH, mSchId));
                        if (!StringUtil.isEmpty(stuDto.deptId)) {
                            tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.DPT, mSchId,"_", stuDto.deptId));
                        }
                        if (!StringUtil.isEmpty(stuDto.majorId)) {
                            tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.MJR, mSchId,"_", stuDto.majorId));
                        }
                        if (!StringUtil.isEmpty(stuDto.classId)) {
                            tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.CLS, mSchId, "_",stuDto.classId));
                        }
                        tagList.add(StringUtil.getJoinString(JPUSH_PREFIX.ISD, mSchId, "_",stuDto.inSchId));
                    }
                    // One commit saves the ids, token, timestamp, profile JSON and photo path
                    // together.
                    editor.commit();

                    // 推送Tag设置
                    super.setJPush(tagList);

                    // 刷新控件
                    mEtUserName.setText(null);
                    mEtUserName.setHintTextColor(getResources().getColor(R.color.text_rgb_191));
                    mEtUserName.setHint(getString(R.string.ac0010_hint_please_input_id));
                    mEtPassword.setText(null);
                    mEtPassword.setHintTextColor(getResources().getColor(R.color.text_rgb_191));
                    mEtPassword.setHint(getString(R.string.input_pwd));
                    mtvSchool.setHintTextColor(getResources().getColor(R.color.text_rgb_191));
                    mtvSchool.setHint(R.string.sch_nm);
                    // 转跳
                    switch (getIdentity()) {
                        case "01":
                            try {
                                Class<?> cls = Class.forName("cn.com.fenlatro.sjjx.bis.stu.AS0010");
                                Intent stuIntent = new Intent(this, cls);
                                stuIntent.putExtra("1", true);
                                stuIntent.putExtra("2", true);
                                startActivity(stuIntent);
                            } catch (ClassNotFoundException e) {
                                Toast.makeText(this, "SYSTEM_ERR", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "02":
                        case "03":
                            try {
                                Class<?> cls = Class.forName("cn.com.fenlatro.sjjx.bis.tea.AT0010");
                                Intent teaIntent = new Intent(this, cls);
                                teaIntent.putExtra("1", true);
                                teaIntent.putExtra("2", true);
                                startActivity(teaIntent);
                            } catch (ClassNotFoundException e) {
                                Toast.makeText(this, "SYSTEM_ERR", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                } else {
                    // When login fails, the base class resetServerAddr is called.
                    super.resetServerAddr();
                }


                break;

            default:
                break;
        }
    }

    /**
     * Copies up to fifteen name/value pairs from the key info into metadata through setMetaData. A
     * pair is skipped when its name is blank, and a null info does nothing.
     */
    private void setkeys(MThirdServiceKeyInfo mThirdServiceKeyInfo) {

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

    /**
     * Returns true whenever a non-empty XQ_TOKEN is stored, even when getIdentity matches no case
     * or the home class cannot be loaded. Only extra "2" is passed here; the fresh-login path also
     * sets "1".
     */
    private boolean chkLogin() {
        boolean isLogin = true;
        String token = getSharedPreferences(this).getString(
                "XQ_TOKEN", null);
        if (!StringUtil.isEmpty(token)) {
            switch (this.getIdentity()) {
                case "01":

                    // 转跳
                    try {
                        Class<?> cls = Class.forName("cn.com.fenlatro.sjjx.bis.stu.AS0010");
                        Intent stuIntent = new Intent(this, cls);
                        stuIntent.putExtra("2", true);
                        startActivity(stuIntent);
                    } catch (ClassNotFoundException e) {
                        Toast.makeText(this, "SYSTEM_ERR", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "02":
                case "03":
                    try {
                        Class<?> cls = Class.forName("cn.com.fenlatro.sjjx.bis.tea.AT0010");
                        Intent stuIntent = new Intent(this, cls);
                        stuIntent.putExtra("2", true);
                        startActivity(stuIntent);
                    } catch (ClassNotFoundException e) {
                        Toast.makeText(this, "SYSTEM_ERR", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            isLogin = false;
        }

        return isLogin;
    }

    @Override
    public void onBackPressed() {
        // Unless mIsLogout is set, resetServerAddr is called before the normal back handling
        // closes the screen.
        if (!mIsLogout) {
            super.resetServerAddr();
            mIsLogout = false;
        }
        super.onBackPressed();
    }
}
