/*
 * Turns each custom JPush message into a stored record and a status-bar notification. onReceive
 * first works out a per-user table name from whichever login, student or teacher, is saved in the
 * default SharedPreferences. For a received message it calls openOrCreateDB before insertDB,
 * because insertDB uses the handle that call opens and then closes it. It then raises the unread
 * counter kept in NotificationApplication, which StuTemp later resets, and posts one notification
 * whose tap leads through StuTemp.
 */
package cn.com.fenlatro.sjjx.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.common.user.dto.UserTeaDto;
import cn.com.fenlatro.sjjx.bis.stu.R;
import cn.com.fenlatro.sjjx.ws.WSHelper;
import cn.jpush.android.api.JPushInterface;

// 極光推送接收类
public class NotificationReceiver extends BroadcastReceiver {

    Context              context;

    private SQLiteDatabase db;
    private String dbName; 
    private String tableName;
    /**
     * These fields hold column names, not values: onReceive fills title, content and createDt with
     * the names used in both the create and the insert statements.
     */
    private String id;
    private String title;
    private String content;
    private String createDt;
    // 学生登录信息
    UserStuDto             userStuDto;
    // 老师登录信息
    UserTeaDto             userTeaDto;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        dbName = "Notice";
        id = "id";
        title = "title";
        content = "content";
        createDt = "createDt";
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        // 取得sp中的学生信息
        String stuJson = sp.getString(UserStuDto.class.getSimpleName(), "");
        // sp中是否有学生信息
        if (!StringUtil.isEmpty(stuJson)) {
            userStuDto = WSHelper.getResData(stuJson, UserStuDto.class);
            // The student table is "s" followed by schId and inSchId with no separator, so schId
            // 10 and inSchId 23 give s1023.
            tableName =  "s" + userStuDto.schId+userStuDto.inSchId;
        } else if (!StringUtil.isEmpty(sp.getString(UserTeaDto.class.getSimpleName(), ""))) {
            // A teacher's messages go to "t" plus school id plus in-school id, the table AC0050 reads.
            userTeaDto = WSHelper.getResData(sp.getString(UserTeaDto.class.getSimpleName(), ""), UserTeaDto.class);
            tableName = "t" + userTeaDto.schId + userTeaDto.inSchId;
        }
             
        Bundle bundle = intent.getExtras();    
        
        // Only custom-message broadcasts are handled; any other JPush action falls through with
        // nothing done.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 用户未点击前 (with nobody logged in there is no table to keep the message in)
            if (tableName != null) {
                openOrCreateDB();
                insertDB(bundle);
            }

            // A tap on the notification opens StuTemp with flag 1, which clears the unread count
            // and opens AC0050.
            Intent i = new Intent(context, StuTemp.class);
            i.putExtra("notification", 1);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The counter is static, so it keeps growing across broadcasts until StuTemp sets it
            // back to zero.
            NotificationApplication.numOfNotReadNotices++;
            int numOfNotice = NotificationApplication.numOfNotReadNotices;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
            
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.notification_item);
            // With exactly one unread message the view shows that message's own title and text.
            // From the second message on, for a count of 3, it shows the app title and a line
            // saying there are 3 unread messages.
            if (1 == numOfNotice) {
                String notificationTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
                String notificationContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                views.setTextViewText(R.id.tvTitle, notificationTitle);                    
                views.setTextViewText(R.id.tvContent, notificationContent);
            } else {
                views.setTextViewText(R.id.tvTitle, "校企系统");
                views.setTextViewText(R.id.tvContent, "您有" + numOfNotice + "条未读消息");
            }
            
            Notification notify = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher).setContent(views)
                    .setContentIntent(pendingIntent).build();
            // Auto-cancel removes the notification once it is tapped.
            notify.flags |= Notification.FLAG_AUTO_CANCEL; 
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 99 makes each new notification replace the previous one, which is why
            // the text carries the running count.
            notificationManager.notify(99, notify);
        }
    }
    /**
     * 把收到的推送通知存进SQLite数据库
     */   
    private void insertDB(Bundle bundle){
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String sysDate = DateUtil.getSysDateSecond();
        // this.title and this.content are the column names; the locals of the same name are the
        // pushed values bound to the placeholders.
        String sql = "insert into " + tableName + "('" + this.title + "','" + this.content + "','" + createDt+ "')"
                + "values(?,?,?)";
        db.execSQL(sql, new Object[]{title, content, sysDate});
        // The handle is closed here, so openOrCreateDB must run again before the next insert.
        db.close();
    }
    /**
     *  创建数据库
     */
    private void openOrCreateDB() {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE,null);
        // The table is created only on first use for this user; id autoincrements, and createDt is
        // sized at 14 characters.
        String sql = "create table if not exists " + tableName + "('" + id
                + "' integer primary key autoincrement,'" + title
                + "' varchar(40),'" + createDt + "' varchar(14),'" + content
                + "' varchar(300))";
        db.execSQL(sql);
    }
}
