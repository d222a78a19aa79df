/*
 * Robolectric tests that drive the student home screen, received push messages, the message list,
 * the my page and the screens it opens, checking what each one shows or starts. Each test starts
 * the test server, logs in student S2024001 and clears the static unread counter. That shared
 * state lives in the default preferences and a static field, so it carries from setUp into every
 * test. Helpers start an activity through its full lifecycle, read text and visibility, tap a view
 * and return the next started intent, confirm the newest alert dialog, and broadcast a push
 * message. After broadcasts and dialogs the main looper is idled so that queued work runs before
 * the assertions.
 */
package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.AC0010;
import cn.com.fenlatro.sjjx.activity.AC0020;
import cn.com.fenlatro.sjjx.activity.AC0023;
import cn.com.fenlatro.sjjx.activity.AC0050;
import cn.com.fenlatro.sjjx.activity.AC0080;
import cn.com.fenlatro.sjjx.activity.AC0081;
import cn.com.fenlatro.sjjx.activity.AC0082;
import cn.com.fenlatro.sjjx.activity.AC0084;
import cn.com.fenlatro.sjjx.bis.stu.AS0010;
import cn.com.fenlatro.sjjx.bis.stu.AS0030;
import cn.com.fenlatro.sjjx.bis.stu.AS0040;
import cn.com.fenlatro.sjjx.util.FileUtil;
import cn.com.fenlatro.sjjx.util.NotificationApplication;
import cn.com.fenlatro.sjjx.util.StuTemp;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, pushed messages, the message list and the my page with the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeMyPageTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences of the test application; tests edit them directly to
     * switch or remove the logged-in user.
     */
    private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login("S2024001", "123456");
        // The counter is static, so it outlives each test; clearing it keeps earlier counts out of
        // the badge assertions.
        NotificationApplication.numOfNotReadNotices = 0;
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // setup() runs the activity from create through resume and visible, so its views are
        // filled before a test reads them.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen started by tapping the view (none: null). */
    private static Intent tap(Activity a, int id) {
        // Each call removes one queued intent, so looping until null empties the queue; the intent
        // returned below then comes from this click alone, and null means the click started
        // nothing.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop what was started before, e.g. AS0010's permission request
        }
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first pixel of the picture the image view shows. */
    private static int pixel(Activity a, int id) {
        // This only works when the drawable is a BitmapDrawable; comparing pixel (0, 0) tells two
        // pictures apart without comparing whole bitmaps.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private void push(String title, String message) {
        // The broadcast is limited to the app's own package so that its receiver gets it. Idling
        // afterwards lets the receiver store the message and post the notification before the test
        // checks them.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View notificationView() {
        // The receiver's notification is read under id 99, and its remote content view is inflated
        // so the title and content texts can be read like normal views.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
        return n.contentView.apply(app, null);
    }

    private static View row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        // The adapter is asked for a fresh row view at the position, so rows can be checked
        // without laying out the list.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void homeTilesOpenTheirScreensAndMyselfShowsTheCount() {
        // The count is set before the screen is created, which shows that AS0010 reads it on
        // start; following the myself tile carries the same value to AC0080 without changing it.
        NotificationApplication.numOfNotReadNotices = 5;
        AS0010 home = start(AS0010.class);
        assertEquals("5", text(home, R.id.tvMyNoticeNum));
        assertEquals(AS0040.class.getName(), cls(tap(home, R.id.llInternship)));
        assertEquals(AS0030.class.getName(), cls(tap(home, R.id.llEmploy)));
        home.findViewById(R.id.rlMyself).performClick();
        // Unlike the tiles above, the myself tile is followed through two hops, StuTemp and then
        // AC0080, so the count can be read on the started my page.
        AC0080 me = TestSupport.next(TestSupport.next(home, StuTemp.class), AC0080.class);
        assertEquals("5", text(me, R.id.tvNoticeNum));
        assertEquals(5, NotificationApplication.numOfNotReadNotices);
    }

    @Test
    public void homeTileRulesAndBadgeBounds() throws Exception {
        TestSupport.login("S2024003", "123456"); // 05 without the XSSX role
        AS0010 home = start(AS0010.class);
        // A null intent means the tile's click started nothing for this user's role.
        assertNull(tap(home, R.id.llInternship));
        assertNull(tap(home, R.id.llEmploy));
        TestSupport.login("S2024004", "123456"); // 06 only
        home = start(AS0010.class);
        assertNull(tap(home, R.id.llInternship));
        assertEquals(AS0030.class.getName(), cls(tap(home, R.id.llEmploy)));

        assertFalse(shown(home, R.id.tvMyNoticeNum) || shown(home, R.id.tvMyNoticeNum2));
        // With a count of zero, neither badge shows. A count of 99 is the largest shown in full in
        // the first badge. A count of 100 switches to the second badge with the text 99+.
        NotificationApplication.numOfNotReadNotices = 99;
        home = start(AS0010.class);
        assertEquals("99", text(home, R.id.tvMyNoticeNum));
        assertFalse(shown(home, R.id.tvMyNoticeNum2));
        NotificationApplication.numOfNotReadNotices = 100;
        home = start(AS0010.class);
        assertEquals("99+", text(home, R.id.tvMyNoticeNum2));
        assertFalse(shown(home, R.id.tvMyNoticeNum));
    }

    @Test
    public void pushedMessageIsStoredCountedAndNotified() throws Exception {
        // with nobody logged in no message is kept; a teacher's goes to the teacher's list
        spf.edit().remove("UserStuDto").commit();
        push("无人", "无人登录");
        teacher();
        push("教师通知", "下午开会");
        // Row 0 is the newest message, so the teacher's push is the one the teacher's list shows
        // first.
        assertEquals("教师通知", text(row(start(AC0050.class), R.id.lvNotice, 0), R.id.tvNoticeTitle));
        TestSupport.login("S2024001", "123456");
        // Logging the student back in and clearing the counter makes the counts below start from
        // zero, whatever the earlier pushes did.
        NotificationApplication.numOfNotReadNotices = 0;

        push("实习通知", "明天上午开会");
        assertEquals(1, NotificationApplication.numOfNotReadNotices);
        // With one unread message, the notification shows that message's own title and content.
        assertEquals("实习通知", text(notificationView(), R.id.tvTitle));
        assertEquals("明天上午开会", text(notificationView(), R.id.tvContent));

        push("周报提醒", "请提交周报");
        assertEquals(2, NotificationApplication.numOfNotReadNotices);
        // From two unread messages on, the notification switches to a fixed app title and a count
        // text, here with 2.
        assertEquals("校企系统", text(notificationView(), R.id.tvTitle));
        assertEquals("您有2条未读消息", text(notificationView(), R.id.tvContent));

        // tapping the notification
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
        // The notification's pending intent holds the intent it would send, so building StuTemp
        // from it acts out the tap: the unread count drops to zero and the message list opens.
        StuTemp temp = Robolectric.buildActivity(StuTemp.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals(0, NotificationApplication.numOfNotReadNotices);
        AC0050 list = TestSupport.next(temp, AC0050.class);
        // Two rows means the list holds only the two student pushes; the teacher's message and the
        // one pushed with nobody logged in are absent.
        assertEquals(2, ((ListView) list.findViewById(R.id.lvNotice)).getAdapter().getCount());
    }

    /** A teacher of school 1 logged in in place of the student. */
    private void teacher() {
        // One commit removes the student record and sets identity 02, the in-school id and a
        // teacher record, so the app then sees a teacher as logged in.
        spf.edit().remove("UserStuDto").putString("XQ_IDENTITY", "02").putString("XQ_IN_SCH_ID", "T001")
                .putString("UserTeaDto", "{\"schId\":\"S001\",\"inSchId\":\"T001\",\"name\":\"李老师\"}").commit();
    }

    @Test
    public void messageListNewestFirstDeletesOneAndAll() {
        // Before any push the list is empty and the no-data text is shown.
        assertTrue(shown(start(AC0050.class), R.id.tvNull));
        push("通知一", "内容一");
        push("通知二", "内容二");
        AC0050 list = start(AC0050.class);
        // Rows are newest first, so the second push is row 0.
        View first = row(list, R.id.lvNotice, 0);
        assertEquals("通知二", text(first, R.id.tvNoticeTitle));
        assertEquals("内容二", text(first, R.id.tvNoticeContent));
        // The date column begins with today's date and carries hours and minutes but no seconds.
        assertTrue(text(first, R.id.tvCreateDt).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));
        assertTrue(text(first, R.id.tvCreateDt).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Deleting asks for confirmation. Afterwards both the open list and a freshly started one
        // show one row, so the delete reached storage as well as the adapter.
        first.findViewById(R.id.ibDel).performClick();
        confirm();
        assertEquals(1, ((ListView) list.findViewById(R.id.lvNotice)).getAdapter().getCount());
        assertEquals("通知一", text(row(start(AC0050.class), R.id.lvNotice, 0), R.id.tvNoticeTitle));

        // The header button clears every message after confirmation, and both the open list and a
        // new one then show the no-data text.
        list.findViewById(R.id.ibAddOrEdit).performClick();
        confirm();
        assertTrue(shown(list, R.id.tvNull));
        assertTrue(shown(start(AC0050.class), R.id.tvNull));
    }

    @Test
    public void myPageShowsUserPhotoBadgesAndOpensItsEntries() throws Exception {
        // Here the unread count arrives as the notificationNum extra, and the screen shows it in
        // both the notice row badge and the tab badge.
        AC0080 me = Robolectric.buildActivity(AC0080.class, new Intent().putExtra("notificationNum", 3)).setup().get();
        assertEquals("张三", text(me, R.id.tvUserInfo));
        assertEquals("3", text(me, R.id.tvNoticeNum));
        assertEquals("3", text(me, R.id.tvMyNoticeNum));
        // photoPath downloaded from the server into the cache folder
        File cached = new File(FileUtil.getCacheRootPath(), "S2024001.png");
        // The photo arrives asynchronously, so the test polls until the cached file exists and the
        // photo view shows the served picture's first pixel.
        TestSupport.waitFor(() -> cached.isFile() && pixel(me, R.id.civUserNm) == 0xffc0c0c0);

        // The notice row forwards the count to StuTemp under the extra notification.
        Intent notice = tap(me, R.id.rlNotice);
        assertEquals(StuTemp.class.getName(), cls(notice));
        assertEquals(3, notice.getIntExtra("notification", 0));
        assertEquals(AC0081.class.getName(), cls(tap(me, R.id.tvFeedback)));
        Intent about = tap(me, R.id.tvAbout);
        assertEquals(AC0082.class.getName(), cls(about));
        assertEquals("1", about.getStringExtra("AboutFlg"));
        assertEquals(AC0084.class.getName(), cls(tap(me, R.id.tvMyFavorite)));
        assertEquals(AC0020.class.getName(), cls(tap(me, R.id.tvUserInfo)));
        assertEquals(AS0010.class.getName(), cls(tap(me, R.id.llHomePage)));

        // A file in the download folder shows that clearing the cache deletes the cached photo but
        // keeps downloaded resources.
        File resource = new File(app.getFilesDir(), "download/course.pdf");
        resource.getParentFile().mkdirs();
        resource.createNewFile();
        me.findViewById(R.id.tvClearCache).performClick();
        confirm();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertTrue(resource.exists());

        // Logging out after confirmation opens AC0010. It also removes the token, the student
        // record, the saved password and the photo path from preferences, and leaves no push tags.
        me.findViewById(R.id.tvExit).performClick();
        confirm();
        assertEquals(AC0010.class.getName(), cls(shadowOf(me).getNextStartedActivity()));
        assertNull(spf.getString("XQ_TOKEN", null));
        assertNull(spf.getString("UserStuDto", null));
        assertNull(spf.getString("pwd", null));
        assertNull(spf.getString("XQ_HEAD_PHOTO", null));
        assertTrue(JPushInterface.getTags().isEmpty());

        // Back on the my page starts the home screen and finishes the page.
        me.onBackPressed();
        assertEquals(AS0010.class.getName(), cls(shadowOf(me).getNextStartedActivity()));
        assertTrue(me.isFinishing());

        // a teacher's message screen is not in this app: a toast, and nothing is started
        teacher();
        AC0080 teacher = start(AC0080.class);
        // The teacher record written by teacher() supplies the name shown on the page.
        assertEquals("李老师", text(teacher, R.id.tvUserInfo));
        assertNull(tap(teacher, R.id.rlNotice));
        assertEquals("SYSTEM_ERR", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        AC0081 feedback = start(AC0081.class);
        // An empty text is refused with a toast. The sleep and the idle give any delayed send or
        // finish time to run, and the screen must still be open afterwards.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());

        ((TextView) feedback.findViewById(R.id.etFeedback)).setText("希望增加岗位推荐");
        // A non-empty text is sent, and the screen finishes once the server answers, leaving a
        // thanks toast.
        feedback.findViewById(R.id.btnSend).performClick();
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListedWithTypeAndDateOrNoData() throws Exception {
        AC0084 coll = start(AC0084.class);
        ListView lv = coll.findViewById(R.id.lvColl);
        // The list is filled from a server reply, so its adapter stays null until that reply is
        // handled.
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        View first = row(coll, R.id.lvColl, 0);
        assertEquals("Java编程基础讲义", text(first, R.id.tvCollTitle));
        // Each row shows the favourite's type as a label and its date without a time; the three
        // rows cover three different labels.
        assertEquals("资源", text(first, R.id.tvCollType));
        assertEquals("2025-03-10", text(first, R.id.tvCollDate));
        assertEquals("岗位", text(row(coll, R.id.lvColl, 1), R.id.tvCollType));
        assertEquals("课程", text(row(coll, R.id.lvColl, 2), R.id.tvCollType));

        // This student has no favourites, so the no-data text appears instead of a list.
        TestSupport.login("S2024003", "123456");
        AC0084 none = start(AC0084.class);
        TestSupport.waitFor(() -> shown(none, R.id.tvNull));
    }

    @Test
    public void userInfoUploadsThePickedPhotoAndMyPageShowsIt() throws Exception {
        // An empty stored photo path makes the my page show its default picture, whose first pixel
        // is kept for the comparison below.
        spf.edit().putString("XQ_HEAD_PHOTO", "").commit();
        AC0080 me = start(AC0080.class);
        int defaultPixel = pixel(me, R.id.civUserNm);
        Intent toInfo = tap(me, R.id.tvUserInfo);
        // AC0020 is built from the exact intent the my page started, so it sees the same extras.
        AC0020 info = Robolectric.buildActivity(AC0020.class, toInfo).setup().get();
        assertEquals("张三", text(info, R.id.tvName));
        assertEquals("S2024001", text(info, R.id.tvInSchId));
        assertEquals("东方职业技术学院", text(info, R.id.tvSchNm));
        assertEquals("C01", text(info, R.id.tvClass));

        // Tapping the photo asks for a picture with ACTION_PICK; the test answers with a file URI
        // to a copy of the server's photo.
        Intent pick = tap(info, R.id.civPhoto);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getFilesDir(), "picked.png");
        Files.copy(Paths.get("stubs/server/docs/photo/S2024001.png"), picked.toPath());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Once the upload finishes, the picked file's path is stored as the local photo and the
        // new server path is stored as the head photo, starting with photo/, the in-school id and
        // an underscore.
        TestSupport.waitFor(() -> picked.getPath().equals(spf.getString("XQ_LOCAL_HEAD_PHOTO", null)));
        String photoPath = spf.getString("XQ_HEAD_PHOTO", "");
        assertTrue(photoPath.startsWith("photo/S2024001_"));
        byte[] served = new URL("http://sch1.example:8080/docs/" + photoPath).openStream().readAllBytes();
        // ISO-8859-1 maps each byte to exactly one char, so comparing the two strings compares the
        // uploaded and served files byte for byte.
        assertEquals(new String(Files.readAllBytes(picked.toPath()), "ISO-8859-1"), new String(served, "ISO-8859-1"));
        assertEquals(0xffc0c0c0, pixel(info, R.id.civPhoto));

        // The default picture differs from the uploaded one, so the pixel change on the my page
        // proves a reload.
        assertNotEquals(0xffc0c0c0, defaultPixel);
        // Even a canceled result from the info screen makes the my page show the new photo.
        shadowOf(me).receiveResult(toInfo, Activity.RESULT_CANCELED, null);
        assertEquals(0xffc0c0c0, pixel(me, R.id.civUserNm));

        // the teacher's version of the screen
        spf.edit().putString("UserTeaDto", "{\"name\":\"陈老师\",\"inSchId\":\"T1001\",\"schNm\":\"东方职业技术学院\"}").commit();
        // AC0023 reads the teacher record written just above for its name and id.
        AC0023 tea = start(AC0023.class);
        assertEquals("陈老师", text(tea, R.id.tvName));
        assertEquals("T1001", text(tea, R.id.tvInSchId));
    }
}
