package cn.com.fenlatro.sjjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import schoolserver.SchoolServer;

/** What the tests share: the stand-in server, waiting for answers, following started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the school server stand-in with fresh data. */
    public static void startServer() throws Exception {
        SchoolServer.start();
    }

    /** Runs the main looper until the condition holds: web-service answers come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The screen that the activity started last, created and resumed as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs the student in at school 1 as the login screen does, storing what AC0010 stores. */
    public static JsonObject login(String inSchId, String password) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("inSchId", inSchId);
        req.addProperty("password", password);
        HttpURLConnection conn = (HttpURLConnection) new URL("http://sch1.example:8080/wc0010/loginBySchStu").openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(req.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject dto = JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("FT-XIAOQI_WS_DATA");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverUrl", "http://sch1.example").putString("XQ_SCH_ID", dto.get("schId").getAsString())
                .putString("XQ_IN_SCH_ID", inSchId).putString("XQ_IDENTITY", "01")
                .putString("XQ_SCH_NM", dto.get("schNm").getAsString()).putString("pwd", password)
                .putString("XQ_TOKEN", dto.get("appTokenKey").getAsString())
                .putString("XQ_TIMESTAMP", dto.get("updateDt").getAsString())
                .putString("UserStuDto", dto.toString()).putString("XQ_HEAD_PHOTO", dto.get("photoPath").getAsString())
                .commit();
        return dto;
    }
}
