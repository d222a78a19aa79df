/*
 * Exercises the login screen AC0010 and the screens around it against the test server: the school
 * picker, the first-login password change AC0022, automatic login into home AS0010, the protocol
 * and about text in AC0082, the password reset AC0011 and the double-back exit. State is checked
 * mostly in the default shared preferences, where a login leaves the server address, the school,
 * the token and a serialized UserStuDto, and in the JPush tags. Screens started by a web-service
 * answer are reached through waitForScreen, which polls for the started intent. Pickers are built
 * from their intent, and their result is passed back by hand.
 */
package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.sjjx.activity.AC0010;
import cn.com.fenlatro.sjjx.activity.AC0010ChooseSchool;
import cn.com.fenlatro.sjjx.activity.AC0011;
import cn.com.fenlatro.sjjx.activity.AC0022;
import cn.com.fenlatro.sjjx.activity.AC0082;
import cn.com.fenlatro.sjjx.bis.stu.AS0010;
import cn.com.fenlatro.sjjx.util.DoubleClickBack;
import cn.com.fenlatro.sjjx.ws.WSHelper;
import cn.com.fenlatro.webservice.common.constants.WsConst;
import cn.jpush.android.api.JPushInterface;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login: choosing a school, logging in, first login, automatic login, protocol, find password, exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // AC0010.mIsLogout is static, so it is set back to false before each test rather than left
        // as an earlier test set it.
        AC0010.mIsLogout = false;
        // granted, so that no permission screen is started
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * The five permissions home asks for when any of them is missing; setUp grants all five, and
     * the permissions test denies one.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static SharedPreferences prefs() {
        // The app's default preferences, where the assertions read back what a login stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Waits for the screen the activity starts after a web-service answer, and opens it. */
    private static <T extends Activity> T waitForScreen(Activity from, Class<T> cls) throws Exception {
        // A one-element array holds the intent because the lambda cannot assign a local variable;
        // getNextStartedActivity removes what it returns, so the intent that ended the wait is
        // kept here rather than read again.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Taps the school line once the schools are there, taps the row and hands the result back. */
    private static void chooseSchool(AC0010 login, int row) throws Exception {
        Intent[] picker = new Intent[1];
        // The click is repeated inside the wait because the picker opens only once the school list
        // has come from the server; before that, a click starts nothing.
        TestSupport.waitFor(() -> {
            login.findViewById(R.id.tvSchool).performClick();
            return (picker[0] = shadowOf(login).getNextStartedActivity()) != null;
        });
        AC0010ChooseSchool choose = Robolectric.buildActivity(AC0010ChooseSchool.class, picker[0]).setup().get();
        ListView lv = choose.findViewById(R.id.lvSchool);
        // A row click makes the picker finish with its result, which is then passed to the login
        // screen together with the intent that started the picker.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        assertTrue(choose.isFinishing());
        shadowOf(login).receiveResult(picker[0], shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    private static void login(AC0010 login, String id, String pwd) {
        type(login, R.id.etUserName, id);
        type(login, R.id.etPassword, pwd);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginStoresUserAndTagsThenOpensHome() throws Exception {
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        chooseSchool(login, 0);
        assertEquals("东方职业技术学院", text(login, R.id.tvSchool));

        // the picker marks the chosen school
        login.findViewById(R.id.tvSchool).performClick();
        AC0010ChooseSchool choose = TestSupport.next(login, AC0010ChooseSchool.class);
        ListView lv = choose.findViewById(R.id.lvSchool);
        // Reopened, the picker marks only the school chosen before: row 0 shows the mark and row 1
        // hides it.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivSchMark).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivSchMark).getVisibility());

        // The ID is typed in lower case, yet XQ_IN_SCH_ID below is S2024001, so the login stores
        // it in upper case.
        login(login, "s2024001", "123456");
        AS0010 home = waitForScreen(login, AS0010.class);
        // A click listener on the internship tile shows that home has enabled its tiles.
        assertTrue(home.findViewById(R.id.llInternship).hasOnClickListeners());
        SharedPreferences spf = prefs();
        assertEquals("http://sch1.example", spf.getString("serverUrl", null));
        assertEquals("S001", spf.getString("XQ_SCH_ID", null));
        assertEquals("S2024001", spf.getString("XQ_IN_SCH_ID", null));
        assertEquals("东方职业技术学院", spf.getString("XQ_SCH_NM", null));
        assertEquals("123456", spf.getString("pwd", null));
        // The stored user is JSON read back with WSHelper; its token must equal XQ_TOKEN and be 36
        // characters long.
        UserStuDto dto = WSHelper.getResData(spf.getString("UserStuDto", null), UserStuDto.class);
        assertEquals(dto.appTokenKey, spf.getString("XQ_TOKEN", null));
        assertEquals(36, dto.appTokenKey.length());
        // There is one JPush tag for each of school, department, major, class and student ID, and
        // each carries the school ID.
        assertEquals(Set.of("学校S001", "部门S001_D01", "专业S001_M01", "班级S001_C01", "学工号S001_S2024001"),
                JPushInterface.getTags());

        // a school whose address has its own scheme keeps it (this one is not reached: the login fails)
        shadowOf(login).receiveResult(new Intent(login, AC0010ChooseSchool.class), Activity.RESULT_OK, new Intent()
                .putExtra("schId", "S009").putExtra("schNm", "安全学院").putExtra("schUrl", "https://sch9.example"));
        // The address is stored as given, https included, before any answer comes; the host is not
        // reached, so the login ends in the network-error toast.
        login(login, "S2024001", "123456");
        assertEquals("https://sch9.example", spf.getString("serverUrl", null));
        TestSupport.waitFor(() -> WsConst.MSG_NET_ERR.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void missingPermissionsAreAskedForOnLoginAndHome() throws Exception {
        // Only READ_PHONE_STATE is denied; the login screen asks with request code 124, and home
        // still asks for all five permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        assertEquals(124, shadowOf(login).getLastRequestedPermission().requestCode);
        TestSupport.login("S2024001", "123456");
        // Built after TestSupport.login, this login screen goes straight on to home.
        AS0010 home = TestSupport.next(Robolectric.buildActivity(AC0010.class).setup().get(), AS0010.class);
        assertEquals(Set.of(PERMISSIONS), Set.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With every permission granted, a new login screen requests none.
        assertNull(shadowOf(Robolectric.buildActivity(AC0010.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLogin() throws Exception {
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        // Pressing login with nothing filled shows the errors in place: the school line turns into
        // a red message, both fields' hints change, and no password is stored.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("学校不能为空", text(login, R.id.tvSchool));
        assertEquals("账号不能为空", ((EditText) login.findViewById(R.id.etUserName)).getHint().toString());
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.etPassword)).getHint().toString());
        assertEquals(login.getResources().getColor(R.color.red), ((TextView) login.findViewById(R.id.tvSchool)).getCurrentTextColor());
        assertNull(prefs().getString("pwd", null));

        chooseSchool(login, 0);
        // A password of a single space is refused like an empty one: no password is stored, and
        // the server address is still the training one.
        login(login, "S2024001", " ");
        assertNull(prefs().getString("pwd", null));
        assertEquals("http://training.example", prefs().getString("serverUrl", null));

        login(login, "S2024001", "654321");
        // The server's refusal shows as a toast: no screen starts, no token is kept, and the
        // server address stays as it was.
        TestSupport.waitFor(() -> "学号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("XQ_TOKEN", null));
        assertEquals("http://training.example", prefs().getString("serverUrl", null));
    }

    @Test
    public void firstLoginChangesPasswordThenLogsInAgain() throws Exception {
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        chooseSchool(login, 0);
        // For this user, 000000 makes the login a first login: instead of home, the
        // change-password screen opens with the school, flag 1 and the ID as extras, and no token
        // is kept yet.
        login(login, "S2024002", "000000");
        AC0022 change = waitForScreen(login, AC0022.class);
        assertEquals("S001", change.getIntent().getStringExtra("schId"));
        assertEquals("1", change.getIntent().getStringExtra("firstLoginFlg"));
        assertEquals("S2024002", change.getIntent().getStringExtra("inSchId"));
        assertNull(prefs().getString("XQ_TOKEN", null));

        // refused entries are not sent: the old password still holds for the change below
        change.findViewById(R.id.btnCommit).performClick();
        // An empty new password, and then two different ones, are each refused with a toast.
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etNewPwd, "654321");
        type(change, R.id.etNewPwdAgain, "654320");
        change.findViewById(R.id.btnCommit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(change, R.id.etNewPwdAgain, "654321");
        change.findViewById(R.id.btnCommit).performClick();
        // A matching pair sends the change; the change screen then opens a new login screen and
        // finishes.
        AC0010 again = waitForScreen(change, AC0010.class);
        assertTrue(change.isFinishing());
        // The school is picked again on the new login screen before logging in with the new
        // password; after that, the stored user's first-login flag is 0.
        chooseSchool(again, 0);
        login(again, "S2024002", "654321");
        waitForScreen(again, AS0010.class);
        assertEquals("0", WSHelper.getResData(prefs().getString("UserStuDto", null), UserStuDto.class).firstLoginFlg);
    }

    @Test
    public void automaticLoginRenewsTokenAndEnablesTiles() throws Exception {
        // TestSupport.login returns the server's user object, so the token issued then can be
        // compared with the renewed one.
        String oldToken = TestSupport.login("S2024001", "123456").get("appTokenKey").getAsString();
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        // With a stored user, the login screen starts home at once, with extra 2 set to true and
        // no extra 1.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(AS0010.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("2", false));
        assertFalse(intent.hasExtra("1"));

        AS0010 home = Robolectric.buildActivity(AS0010.class, intent).setup().get();
        View tile = home.findViewById(R.id.llInternship);
        // Home renews the login in the background, and its tiles get their listeners once that
        // answer arrives; by then a new token is stored both in XQ_TOKEN and in the stored user.
        TestSupport.waitFor(tile::hasOnClickListeners);
        String token = prefs().getString("XQ_TOKEN", null);
        assertNotEquals(oldToken, token);
        assertEquals(token, WSHelper.getResData(prefs().getString("UserStuDto", null), UserStuDto.class).appTokenKey);
    }

    @Test
    public void refusedAutomaticLoginClearsUserAndOpensLogin() throws Exception {
        TestSupport.login("S2024001", "123456");
        // A wrong stored password makes the server refuse the automatic login.
        prefs().edit().putString("pwd", "000000").commit();
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        AS0010 home = TestSupport.next(login, AS0010.class);
        // Home then opens the login screen, shows the refusal and finishes, after clearing the
        // token, the stored user and every JPush tag.
        waitForScreen(home, AC0010.class);
        assertEquals("学号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertNull(prefs().getString("XQ_TOKEN", null));
        assertNull(prefs().getString("UserStuDto", null));
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    @Test
    public void protocolAndAboutShowServerText() throws Exception {
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        chooseSchool(login, 0);
        // The protocol link opens AC0082 titled 服务协议, and its text arrives from the server after
        // the screen starts.
        login.findViewById(R.id.tvProtocol).performClick();
        AC0082 protocol = TestSupport.next(login, AC0082.class);
        assertEquals("服务协议", text(protocol, R.id.tvTitle));
        TestSupport.waitFor(() -> text(protocol, R.id.tvContract).startsWith("使用本应用即表示您同意"));
        protocol.findViewById(R.id.ibBackOrMenu).performClick();
        assertTrue(protocol.isFinishing());

        // AboutFlg 1 switches the same screen to the about title and text.
        AC0082 about = Robolectric.buildActivity(AC0082.class, new Intent().putExtra("AboutFlg", "1")).setup().get();
        assertEquals("关于我们", text(about, R.id.tvTitle));
        TestSupport.waitFor(() -> text(about, R.id.tvContract).startsWith("校企实习："));
    }

    @Test
    public void findPasswordToastForStudentsAndResetForTeachers() throws Exception {
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        chooseSchool(login, 0);
        // For students the link shows only a toast and starts nothing; the server address is
        // sch1's at that point.
        login.findViewById(R.id.tvFindPwd).performClick();
        assertEquals("请联系辅导员重置密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("http://sch1.example", prefs().getString("serverUrl", null));

        // On the reset screen, a phone number that does not match the ID is refused with a toast,
        // and the screen stays open.
        AC0011 reset = Robolectric.buildActivity(AC0011.class).setup().get();
        type(reset, R.id.etInSchId, "S2024003");
        type(reset, R.id.etMobilePhoneNo, "13800000001");
        type(reset, R.id.etNewPwd, "888888");
        reset.findViewById(R.id.btnCommit).performClick();
        TestSupport.waitFor(() -> "工号与手机号码不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        // With the matching number the reset succeeds and the screen finishes; logging in with the
        // new password then returns the same ID.
        type(reset, R.id.etMobilePhoneNo, "13800000003");
        reset.findViewById(R.id.btnCommit).performClick();
        TestSupport.waitFor(reset::isFinishing);
        assertEquals("S2024003", TestSupport.login("S2024003", "888888").get("inSchId").getAsString());
    }

    /** Back twice on home: the exit intent clears the login screen under home and all above it. */
    private static void backTwiceExits(AC0010 login, AS0010 home) {
        assertFalse(login.isFinishing());
        // Spins until isBack reports true, so the first onBackPressed below counts as a first
        // press and not as the second press of an earlier pair.
        while (!DoubleClickBack.isBack()) {
            // start from a fresh pair of presses
        }
        // The first press only shows a toast and starts nothing.
        home.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        // The second press starts the login screen with FLAG_ACTIVITY_CLEAR_TOP, checked by mask
        // so that other flags may also be set; a login screen built from that intent finishes at
        // once.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(login.getComponentName(), intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AC0010 exit = Robolectric.buildActivity(AC0010.class, intent).setup().get();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void backTwiceOnHomeClosesEveryScreen() throws Exception {
        AC0010 login = Robolectric.buildActivity(AC0010.class).setup().get();
        chooseSchool(login, 0);
        login(login, "S2024001", "123456");
        backTwiceExits(login, waitForScreen(login, AS0010.class));

        // automatic login: the login screen that chkLogin left stays under home too
        AC0010 auto = Robolectric.buildActivity(AC0010.class).setup().get();
        // Here home was started by the automatic login, and the exit still targets that login
        // screen.
        backTwiceExits(auto, TestSupport.next(auto, AS0010.class));
    }
}
