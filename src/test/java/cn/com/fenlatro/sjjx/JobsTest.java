/*
 * Drives the home screen AS0010 through the job list AS0030, the keyword search AS9002 and the QR
 * scanner CommonScan, against the test server that is started and logged into before each test.
 * Each test clicks a view, takes the activity that the click started, waits for the server's
 * answer to fill a list, and compares the rows as name|company|date lines built by rows. Picker
 * results are handed back by hand with receiveResult. The scan tests feed the camera's preview
 * callback NV21 frames that carry a generated QR code.
 */
package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.CommonScan;
import cn.com.fenlatro.sjjx.bis.stu.AS0010;
import cn.com.fenlatro.sjjx.bis.stu.AS0030;
import cn.com.fenlatro.sjjx.bis.stu.AS0030FilterCls2;
import cn.com.fenlatro.sjjx.bis.stu.AS9002;
import cn.com.fenlatro.sjjx.constants.modules.AS003xConst;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7: the job list with its class filter, the search and the scan. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The home screen each test starts from, built fresh in setUp only after TestSupport.login has
     * run.
     */
    private AS0010 home;

    @Before
    public void setUp() throws Exception {
        // The order matters: the login call needs the server, and the home screen is built only
        // after the login.
        TestSupport.startServer();
        TestSupport.login("S2024001", "123456");
        home = Robolectric.buildActivity(AS0010.class).setup().get();
    }

    /** The text of each row of the list: job name, company, release date. */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Asks the adapter for a fresh view of each row (null convertView), so no recycled
            // view carries text over; the three texts are joined with '|' and each row ends with a
            // newline, and an empty adapter gives an empty string.
            View row = lv.getAdapter().getView(i, null, lv);
            sb.append(((TextView) row.findViewById(R.id.tvJobNm)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tvCmpNm)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tvReleaseDate)).getText()).append('\n');
        }
        return sb.toString();
    }

    /**
     * The date text a row shows: daysAgo 3 gives 发布于 followed by the date three days before today
     * as yyyy-MM-dd, so the expectations move with the current day.
     */
    private static String released(int daysAgo) {
        return "发布于" + LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    @Test
    public void jobTileListsJobsAndFiltersByClass() throws Exception {
        // The employment tile on home opens the job list.
        home.findViewById(R.id.llEmploy).performClick();
        AS0030 jobs = TestSupport.next(home, AS0030.class);
        ListView lv = jobs.findViewById(R.id.lvJob);
        // The list is filled from the server's answer after the screen starts, so the test waits
        // for an adapter before reading rows.
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // With no class chosen, all four jobs come back, the most recent release first (1, 3, 5
        // and 7 days ago).
        assertEquals("Android开发实习生|东方软件有限公司|" + released(1) + "\n"
                + "Java开发工程师|西湖信息技术有限公司|" + released(3) + "\n"
                + "数控车床操作员|江南机械厂|" + released(5) + "\n"
                + "销售助理|华东贸易有限公司|" + released(7) + "\n", rows(lv));

        // the class line opens the picker with the current code; picking 机械制造 reloads the list
        TextView cls2 = jobs.findViewById(R.id.tvJobCls2);
        cls2.performClick();
        // peek, unlike get, leaves the started intent queued, so TestSupport.next below can still
        // open the picker from it; the missing extra shows that no class has been chosen yet.
        ShadowActivity.IntentForResult req = shadowOf(jobs).peekNextStartedActivityForResult();
        assertEquals(AS003xConst.JOB_CLS2_REQ_CODE, req.requestCode);
        assertNull(req.intent.getStringExtra(AS003xConst.JOB_CLS2_INTENT_KEY));
        AS0030FilterCls2 picker = TestSupport.next(jobs, AS0030FilterCls2.class);
        ListView options = picker.findViewById(R.id.lvSalaryScope);
        TestSupport.waitFor(() -> options.getAdapter() != null);
        // Clicking the third option (position 2) makes the picker set result code 4 with the
        // chosen class in its result intent; receiveResult then hands both to the job list as if
        // the picker had returned.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        assertEquals(4, shadowOf(picker).getResultCode());
        shadowOf(jobs).receiveResult(req.intent, 4, shadowOf(picker).getResultIntent());
        assertEquals("机械制造", cls2.getText().toString());
        // Picking a class starts a new request, and once its answer arrives only the one job in
        // that class remains.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("数控车床操作员|江南机械厂|" + released(5) + "\n", rows(lv));

        // the class line now hands the picker the chosen code
        cls2.performClick();
        // get consumes the intent this time; its extra carries 02, the code of the class picked
        // above.
        assertEquals("02", shadowOf(jobs).getNextStartedActivityForResult().intent
                .getStringExtra(AS003xConst.JOB_CLS2_INTENT_KEY));
    }

    @Test
    public void searchOpensJobListWithKeyword() throws Exception {
        // Clicking the search field opens the search screen AS9002.
        home.findViewById(R.id.etSearch).performClick();
        AS9002 search = TestSupport.next(home, AS9002.class);
        ((EditText) search.findViewById(R.id.etKeyword)).setText("开发");
        search.findViewById(R.id.btnSearch).performClick();
        AS0030 jobs = TestSupport.next(search, AS0030.class);
        // The keyword reaches the job list as an intent extra, and only the two jobs whose names
        // contain it are listed.
        assertEquals("开发", jobs.getIntent().getStringExtra(AS003xConst.INTENT_KEY_SEARCH));
        ListView lv = jobs.findViewById(R.id.lvJob);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals("Android开发实习生|东方软件有限公司|" + released(1) + "\n"
                + "Java开发工程师|西湖信息技术有限公司|" + released(3) + "\n", rows(lv));
    }

    @Test
    public void emptyKeywordShowsMessageAndNoMatchShowsNoData() throws Exception {
        home.findViewById(R.id.etSearch).performClick();
        AS9002 search = TestSupport.next(home, AS9002.class);
        // Drops any intent already queued, so the null check below sees only what the empty search
        // started.
        shadowOf(search).clearNextStartedActivities();
        search.findViewById(R.id.btnSearch).performClick();
        // An empty keyword is refused with a toast and opens nothing.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.etKeyword)).setText("厨师");
        search.findViewById(R.id.btnSearch).performClick();
        AS0030 jobs = TestSupport.next(search, AS0030.class);
        TextView none = jobs.findViewById(R.id.tvNull);
        // 厨师 matches no job: once the answer comes, the no-data text shows and the list is hidden.
        TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, jobs.findViewById(R.id.lvJob).getVisibility());
    }

    /** The NV21 frame of the camera's preview size: the QR code's modules black, the rest white. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is a luma plane of width*height bytes, here set to 255 (white), followed
        // by a chroma plane half that size set to 128, the neutral value, so the image has no
        // colour; a 640x480 preview gives 460800 bytes, of which the first 307200 are luma.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        // A null text leaves a blank frame for the no-code case.
        if (text != null) {
            // The 300x300 QR matrix is drawn into the luma plane shifted 100 pixels right and 50
            // down, so the preview must be at least 400 wide and 350 high; in a 640-wide frame,
            // module (0,0) lands at index 50*640+100 = 32100.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        nv21[(y + 50) * size.width + x + 100] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    private static ActivityController<CommonScan> startScan(AS0010 home) {
        // Registers a camera with id 0 in the shadow, so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        home.findViewById(R.id.ibScan).performClick();
        // The scan button only starts CommonScan; the test checks the target and builds that
        // activity from the same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonScan.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonScan.class, intent).setup();
    }

    @Test
    public void scanShowsDecodedText() throws Exception {
        ActivityController<CommonScan> controller = startScan(home);
        CommonScan scan = controller.get();
        // The scanner's camera is read from its private field, because the shadow calls below need
        // that exact instance.
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        // the preview surface appears
        SurfaceView preview = scan.findViewById(R.id.svPreview);
        // Robolectric's fake holder creates no surface on its own, so the test calls
        // surfaceCreated on each registered callback; only after that is the preview running.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(camera).isPreviewing());

        // The frame is delivered through the camera's preview callback, as a real camera would
        // deliver it, and the decoded text then appears in the result line.
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://sch1.example/job/J001"));
        assertEquals("https://sch1.example/job/J001",
                ((TextView) scan.findViewById(R.id.tvScanResult)).getText().toString());

        scan.findViewById(R.id.ibBackOrMenu).performClick();
        assertTrue(scan.isFinishing());
        // Finishing alone does not run the lifecycle; pausing, stopping and destroying the
        // controller is what ends with the camera released.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void frameWithoutCodeShowsNothing() throws Exception {
        CommonScan scan = startScan(home).get();
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        // A frame with no code yields no decode, so the result line stays empty.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertEquals("", ((TextView) scan.findViewById(R.id.tvScanResult)).getText().toString());
    }
}
