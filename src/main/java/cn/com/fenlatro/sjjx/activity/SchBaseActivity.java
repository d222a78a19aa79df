/*
 * Reads the logged-in user's values from the shared preferences: school id, in-school id,
 * identity, head photo paths, and the student and teacher DTOs, which are stored as JSON and
 * turned back into objects through WSHelper. Subclass screens call these getters instead of
 * reading the preferences themselves. clearUserData removes the login values and resets the JPush
 * tags. redirectLogin and backToHome open the login screen or the identity's home screen and
 * finish the current one.
 */
package cn.com.fenlatro.sjjx.activity;

import android.content.Intent;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.sjjx.ws.WSHelper;
import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.List;

/**
 * 校企画面の基底クラス: the logged-in user's data in the shared preferences.
 */
public abstract class SchBaseActivity extends BaseActivity {

    /**
     * Initialises JPush, then replaces the device's tags with the given list; copying it into a
     * HashSet drops duplicate tags.
     */
    public void setJPush(List<String> tags) {
        JPushInterface.init(getApplicationContext());
        JPushInterface.setTags(getApplicationContext(), new HashSet<String>(tags), null);
    }

    public String getSchId() {
        return getSharedPreferences(this).getString("XQ_SCH_ID", null);
    }

    public String getInSchId() {
        return getSharedPreferences(this).getString("XQ_IN_SCH_ID", null);
    }

    public String getIdentity() {
        // Defaults to "" rather than null, so a missing identity fails the "01" test in backToHome
        // and goes to the teacher home.
        return getSharedPreferences(this).getString("XQ_IDENTITY", "");
    }

    public UserStuDto getStuDto() {
        // The DTO is stored as JSON under the class's simple name, and the same key is removed in
        // clearUserData.
        return WSHelper.getResData(getSharedPreferences(this).getString(UserStuDto.class.getSimpleName(), null), UserStuDto.class);
    }

    public UserTeaDto getTeaDto() {
        return WSHelper.getResData(getSharedPreferences(this).getString(UserTeaDto.class.getSimpleName(), null), UserTeaDto.class);
    }

    public String getHeadPhotoPath() {
        return getSharedPreferences(this).getString("XQ_HEAD_PHOTO", null);
    }

    public String getHeadPhotoLocalPath() {
        return getSharedPreferences(this).getString("XQ_LOCAL_HEAD_PHOTO", null);
    }

    /**
     * ログアウト: token, dtos, password, photo and push tags go.
     */
    public void clearUserData() {
        // XQ_SCH_ID, XQ_IN_SCH_ID and XQ_IDENTITY are not in this list, so they stay after logout.
        // commit writes synchronously before the tags are reset.
        getSharedPreferences(this).edit().remove("XQ_TOKEN").remove("XQ_TIMESTAMP")
                .remove(UserStuDto.class.getSimpleName()).remove(UserTeaDto.class.getSimpleName())
                .remove("pwd").remove("XQ_HEAD_PHOTO").remove("XQ_LOCAL_HEAD_PHOTO").commit();
        // An empty set replaces every tag that setJPush gave.
        JPushInterface.setTags(getApplicationContext(), new HashSet<String>(), null);
    }

    public void redirectLogin() {
        startActivity(new Intent(this, AC0010.class));
        // Finishing keeps Back from returning to a screen of the logged-out user.
        finish();
    }

    /**
     * 身分ごとのホームへ
     */
    public void backToHome() {
        Intent intent = new Intent();
        // Only "01" goes to the student home; any other identity, including "", goes to the
        // teacher home. Both targets are named by string.
        if ("01".equals(getIdentity())) {
            intent.setClassName(this, "cn.com.fenlatro.sjjx.bis.stu.AS0010");
        } else {
            intent.setClassName(this, "cn.com.fenlatro.sjjx.bis.tea.AT0010");
        }
        startActivity(intent);
        finish();
    }
}
