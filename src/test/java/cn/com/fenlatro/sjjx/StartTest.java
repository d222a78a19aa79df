/*
 * Runs the app from a cold start under Robolectric against the local school server and follows
 * each started screen through TestSupport.next, which asserts its class before building it. The
 * school list only reaches the login screen after an asynchronous web-service answer, so the
 * picker is checked by polling rather than by a single tap.
 */
package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.fenlatro.framework.db.dto.wc0010.Wc0010SchDto;
import cn.com.fenlatro.sjjx.activity.AC0010;
import cn.com.fenlatro.sjjx.activity.AC0010ChooseSchool;
import cn.com.fenlatro.sjjx.bis.stu.AdActivity;
import cn.com.fenlatro.sjjx.bis.stu.SplashActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: splash, then AdActivity, then the login screen with the schools fetched from the
 * server. It prints what the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoginWithSchools() throws Exception {
        // Reloads the server's data file and clears its tokens, so changes made by an earlier test
        // in the same run do not carry over.
        TestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup no screen has been started; the next one is only expected once the
        // main looper has run 2000 ms of posted work.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AdActivity ad = TestSupport.next(splash, AdActivity.class);
        AC0010 login = TestSupport.next(ad, AC0010.class);
        TextView title = login.findViewById(R.id.tvTitle);
        assertEquals("学生登录", title.getText().toString());

        // the schools fetched by wc0010/initSch are held for the school picker
        Intent[] picker = new Intent[1];
        // A tap before the school list arrives starts nothing, so waitFor repeats it, idling the
        // main looper between tries and failing after 15 seconds. The one-slot array lets the
        // lambda hand the intent out, since it can only capture effectively final locals.
        TestSupport.waitFor(() -> {
            login.findViewById(R.id.tvSchool).performClick();
            picker[0] = shadowOf(login).getNextStartedActivity();
            return picker[0] != null;
        });
        assertEquals(AC0010ChooseSchool.class.getName(), picker[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Wc0010SchDto> schools = (List<Wc0010SchDto>) picker[0].getSerializableExtra("0001");
        // The count comes from the schools array in the server's data file, which wc0010/initSch
        // returns unchanged.
        assertEquals(2, schools.size());
        System.out.println("Login screen: " + title.getText());
        for (Wc0010SchDto sch : schools) {
            System.out.println("  school: " + sch.schNm + " (" + sch.schUrl + ")");
        }
    }
}
