/*
 * Robolectric tests for the internship map screen AS0040 and its attendance tab AS0044, run
 * against the test server. Each test starts the server, logs in student S2024001 and grants fine
 * location. The GPS last known location is set before AS0040 is created, and a shadow geocoder
 * turns any position into one fixed address. Tests wait for the date text before inspecting the
 * screen. They judge the sign-in state by the buttons' background colours, orange when offered and
 * gray when not, and read attendance rows through the list adapter.
 */
package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.activity.AC0080;
import cn.com.fenlatro.sjjx.bis.stu.AS0010;
import cn.com.fenlatro.sjjx.bis.stu.AS0040;
import cn.com.fenlatro.sjjx.bis.stu.AS0042;
import cn.com.fenlatro.sjjx.bis.stu.AS0044;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeekDto;
import cn.com.fenlatro.sjjx.util.NotificationApplication;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** AS0040 (sign in and out on the map) and AS0044 (attendance) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InternshipTest.ShadowAddressGeocoder.class)
public class InternshipTest {

    /**
     * This is the base position for signing in; tests move only the latitude when they need a
     * distance.
     */
    static final double LAT = 31.2304, LNG = 121.4737;

    /** Robolectric's ShadowGeocoder keeps its address per instance; the location stand-in makes its own. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("上海市");
            address.setLocality("上海市");
            address.setSubLocality("黄浦区");
            address.setThoroughfare("南京东路");
            address.setSubThoroughfare("1号");
            return Collections.singletonList(address);
        }
    }

    Application app;
    /**
     * These colour values are resolved once in setUp and compared with the buttons' ColorDrawable
     * colours.
     */
    int orange;
    int gray;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login("S2024001", "123456");
        app = RuntimeEnvironment.getApplication();
        // The permission is granted up front so AS0040's location permission check passes without
        // the request flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NotificationApplication.numOfNotReadNotices = 0;
        orange = app.getColor(R.color.orange_text);
        gray = app.getColor(R.color.gray);
    }

    /** Opens AS0040 with the last known GPS location at (lat, LNG), or none, and waits for basicInfo. */
    ActivityController<AS0040> open(Double lat) throws Exception {
        // With null, no last known location is set, so the screen gets no fix.
        if (lat != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(LNG);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        ActivityController<AS0040> controller = Robolectric.buildActivity(AS0040.class).setup();
        TextView today = controller.get().findViewById(R.id.tvToday);
        // tvToday is filled from the basic info reply, so non-empty text means that reply has been
        // handled.
        TestSupport.waitFor(() -> today.length() > 0);
        return controller;
    }

    void assertButtons(Activity a, int signIn, int signOut) {
        // The casts hold only while both backgrounds are plain colour drawables.
        assertEquals(signIn, ((ColorDrawable) a.findViewById(R.id.btnSignIn).getBackground()).getColor());
        assertEquals(signOut, ((ColorDrawable) a.findViewById(R.id.btnSignBack).getBackground()).getColor());
    }

    /** Taps the orange button and waits until it turns gray: the server has answered. */
    void tap(Activity a, int id) throws Exception {
        View button = a.findViewById(id);
        // Checking for orange first makes a tap on an unarmed button fail at once rather than in
        // the wait below.
        assertEquals(orange, ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        TestSupport.waitFor(() -> ((ColorDrawable) button.getBackground()).getColor() == gray);
    }

    /** Signs in at (LAT, LNG) on one visit, then opens AS0040 again at (lat, LNG). */
    ActivityController<AS0040> signInThenOpenAt(double lat) throws Exception {
        ActivityController<AS0040> first = open(LAT);
        tap(first.get(), R.id.btnSignIn);
        // The first screen is torn down so the second open acts as a new visit that must read the
        // stored sign-in.
        first.pause().stop().destroy();
        return open(lat);
    }

    /** The attendance tab's screen once its list (or no-data text) is in. */
    AS0044 attendance(AS0040 a) throws Exception {
        // The fourth tab opens AS0044. The wait ends when the list either has an adapter or is
        // hidden because there is no data.
        a.findViewById(R.id.tbFourButton).performClick();
        AS0044 list = TestSupport.next(a, AS0044.class);
        ListView lv = list.findViewById(R.id.lvAttendance);
        TestSupport.waitFor(() -> lv.getAdapter() != null || lv.getVisibility() == View.GONE);
        return list;
    }

    static String rowText(AS0044 list, int row, int id) {
        ListView lv = list.findViewById(R.id.lvAttendance);
        TextView tv = lv.getAdapter().getView(row, null, lv).findViewById(id);
        // A hidden field returns null, so tests can assert that a text such as the
        // abnormal-position mark is absent.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    static String ymd(int daysAgo) {
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        // The format is the ISO date, a space, then the full weekday name in Chinese, matching the
        // screen's date text.
        return d.format(DateTimeFormatter.ISO_LOCAL_DATE) + " " + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
    }

    @Test
    public void openShowsServerDateAndCoachTeacher() throws Exception {
        AS0040 a = open(LAT).get();
        // The server's date is followed by a fixed suffix marking it as server time.
        assertEquals(ymd(0) + "（服务器时间）", ((TextView) a.findViewById(R.id.tvToday)).getText().toString());
        assertEquals("CT001", ((TextView) a.findViewById(R.id.tvTeaId)).getText().toString());
        assertEquals("陈指导", ((TextView) a.findViewById(R.id.tvTeaNm)).getText().toString());
        // For this student all three report tabs and their dividers are shown.
        for (int id : new int[] {R.id.tbOneButton, R.id.tbTwoButton, R.id.tbThreeButton, R.id.headLeftDivider,
                R.id.headMiddleDivider, R.id.headRightDivider}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void reportTabsWithFlagZeroAreHidden() throws Exception {
        // This student's second and third report tabs have flag zero, so only the first tab and
        // its divider stay visible.
        TestSupport.login("S2024004", "123456");
        AS0040 a = open(LAT).get();
        assertEquals("刘指导", ((TextView) a.findViewById(R.id.tvTeaNm)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tbOneButton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.headLeftDivider).getVisibility());
        for (int id : new int[] {R.id.tbTwoButton, R.id.headMiddleDivider, R.id.tbThreeButton, R.id.headRightDivider}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void fixShowsAddressAndOffersSignIn() throws Exception {
        AS0040 a = open(LAT).get();
        // Exactly one marker is placed for the fix, and its info window is open.
        List<Marker> markers = ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("上海市上海市黄浦区", markers.get(0).getTitle());
        assertEquals("南京东路1号", markers.get(0).getSnippet());
        assertTrue(markers.get(0).isInfoWindowShown());
        assertButtons(a, orange, gray);
    }

    @Test
    public void noFixLeavesButtonsAsTheyAre() throws Exception {
        // Without a fix no marker is placed and neither button is armed. The later fresh screen
        // with a fix still offers sign-in, which shows that tapping sign-in here recorded nothing.
        AS0040 a = open(null).get();
        assertEquals(0, ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        assertButtons(a, gray, gray);
        a.findViewById(R.id.btnSignIn).performClick();
        assertButtons(open(LAT).get(), orange, gray);

        // the answer to the location request: a grant asks nothing more; a refusal says so, and a
        // refusal for good leads to the settings
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A grant for request code 123 starts nothing.
        a.onRequestPermissionsResult(123, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(a).getNextStartedActivity());
        // When a rationale should be shown, a denial only shows a toast; when it should not, the
        // denial is taken as final and the app details settings are opened.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(fine[0], true);
        a.onRequestPermissionsResult(123, fine, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("权限拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(fine[0], false);
        a.onRequestPermissionsResult(123, fine, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void signInKeepsTodaysRecord() throws Exception {
        ActivityController<AS0040> c = open(LAT);
        tap(c.get(), R.id.btnSignIn);
        // After signing in the colours swap: sign-in turns gray and sign-out orange.
        assertButtons(c.get(), gray, orange);
        c.pause().stop().destroy();

        // signed in, not out: only 签退 is offered
        AS0040 again = open(LAT).get();
        assertButtons(again, gray, orange);
        AS0044 list = attendance(again);
        assertEquals(ymd(0), rowText(list, 0, R.id.tvWorkDate));
        // The sign-in cell holds a label, an HH:mm time and the geocoded address.
        assertTrue(rowText(list, 0, R.id.tvSignIn).matches("签到 \\d\\d:\\d\\d 上海市上海市黄浦区南京东路1号"));
    }

    @Test
    public void signOutInTheSameVisitRecordsTheTime() throws Exception {
        ActivityController<AS0040> c = open(LAT);
        tap(c.get(), R.id.btnSignIn);
        // basic info is read again after signing in, so 签退 is armed without reopening
        TestSupport.waitFor(c.get().findViewById(R.id.btnSignBack)::hasOnClickListeners);
        tap(c.get(), R.id.btnSignBack);
        assertButtons(c.get(), gray, gray);
        AS0044 list = attendance(c.get());
        assertTrue(rowText(list, 0, R.id.tvSignOut).matches("签退 \\d\\d:\\d\\d 上海市上海市黄浦区南京东路1号"));
        // Signing out at the sign-in position leaves the abnormal-position field hidden.
        assertNull(rowText(list, 0, R.id.tvAbnormalPos));
        c.pause().stop().destroy();

        // signed in and out: nothing is offered
        assertButtons(open(LAT).get(), gray, gray);
    }

    @Test
    public void signOutFrom500mAwayIsAbnormal() throws Exception {
        // 0.0044 degrees of latitude is 489 m, 0.0046 is 511 m
        for (double dLat : new double[] {0.0044, 0.0046}) {
            // Each pass restarts the server and logs in again, so the second distance starts from
            // an empty record.
            TestSupport.startServer();
            TestSupport.login("S2024001", "123456");
            ActivityController<AS0040> c = signInThenOpenAt(LAT + dLat);
            tap(c.get(), R.id.btnSignBack);
            AS0044 list = attendance(c.get());
            // dLat > 0.0045 picks only the 511 m pass, so the abnormal text is expected just past
            // 500 m and absent at 489 m.
            assertEquals(dLat > 0.0045 ? "位置异常" : null, rowText(list, 0, R.id.tvAbnormalPos));
            c.pause().stop().destroy();
        }
    }

    @Test
    public void attendanceListsRecordsNewestFirst() throws Exception {
        AS0044 list = attendance(open(LAT).get());
        // This student has two earlier days on the server, listed yesterday first; yesterday's
        // sign-out was at a different address and is flagged.
        assertEquals(2, ((ListView) list.findViewById(R.id.lvAttendance)).getAdapter().getCount());
        assertEquals(ymd(1), rowText(list, 0, R.id.tvWorkDate));
        assertEquals("签到 08:58 上海市上海市黄浦区南京东路1号", rowText(list, 0, R.id.tvSignIn));
        assertEquals("签退 18:02 上海市上海市浦东新区陆家嘴环路100号", rowText(list, 0, R.id.tvSignOut));
        assertEquals("位置异常", rowText(list, 0, R.id.tvAbnormalPos));
        assertEquals(ymd(2), rowText(list, 1, R.id.tvWorkDate));
        assertNull(rowText(list, 1, R.id.tvAbnormalPos));

        // A student with no records gets the no-data text instead of rows.
        TestSupport.login("S2024004", "123456");
        AS0044 none = attendance(open(LAT).get());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNull).getVisibility());
    }

    @Test
    public void backClosesTheMapScreen() throws Exception {
        ActivityController<AS0040> c = open(LAT);
        // The header back button and the system back both finish the screen; each controller is
        // then destroyed so the next open starts fresh.
        c.get().findViewById(R.id.ibBackOrMenu).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        ActivityController<AS0040> d = open(LAT);
        d.get().onBackPressed();
        assertTrue(d.get().isFinishing());
        d.pause().stop().destroy();
    }

    @Test
    public void tabsOpenReportsHomeAndMyself() throws Exception {
        AS0040 a = open(LAT).get();
        // Term dates are yyyyMMdd strings, so plain string comparison with today orders them
        // correctly.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        int[] tabs = {R.id.tbOneButton, R.id.tbTwoButton, R.id.tbThreeButton};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(AS0042.class.getName(), intent.getComponent().getClassName());
            // Each report tab opens AS0042 with prcKbn 1, 2 or 3 by position, inside the bundle
            // extra.
            assertEquals(String.valueOf(i + 1), intent.getBundleExtra("bundle").getString("prcKbn"));
            String begin = intent.getStringExtra("termBeginDate");
            String end = intent.getStringExtra("termEndDate");
            assertTrue(begin.compareTo(today) <= 0 && end.compareTo(today) >= 0);
            @SuppressWarnings("unchecked")
            List<Ws0040TermWeekDto> weeks = (List<Ws0040TermWeekDto>) intent.getSerializableExtra("termWeeks");
            // Only the second tab passes a week list: 20 weeks whose first begin date and last end
            // date equal the term bounds; the other tabs pass none.
            if (i == 1) {
                assertEquals(20, weeks.size());
                assertEquals(begin, weeks.get(0).beginDate);
                assertEquals(end, weeks.get(19).endDate);
            } else {
                assertNull(weeks);
            }
        }
        // The home and myself tabs start AS0010 and AC0080 directly.
        a.findViewById(R.id.llHomePage).performClick();
        assertEquals(AS0010.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rlMyself).performClick();
        assertEquals(AC0080.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
