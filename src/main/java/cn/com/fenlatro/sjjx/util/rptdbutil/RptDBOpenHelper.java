/*
 * Creates and versions the local rpt.db database that RptDBUtil reads and writes; its single table
 * rpt_info has one column per RptInfo field plus an autoincrement _id.
 */
package cn.com.fenlatro.sjjx.util.rptdbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RptDBOpenHelper extends SQLiteOpenHelper{
    private static final int RPT_VERSION = 1;
	private static final String SQL_NAME = "rpt.db";
	public RptDBOpenHelper(Context context) {
		super(context, SQL_NAME, null, RPT_VERSION);
	}
	/**
	 * Runs only when rpt.db does not exist yet; the nine file path columns match the nine path
	 * slots in RptInfo.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建报告信息表
		String sql = "create table rpt_info(_id integer PRIMARY KEY AUTOINCREMENT, "
		+ "sch_id varchar(30), "
		+ "in_sch_id varchar(30), "
		+ "rpt_kbn varchar(3), "
		+ "rpt_detail varchar(30),"
		+ "rpt_content varchar(2000), "
		+ "file_1_path varchar(300), "
		+ "file_2_path varchar(300), "
		+ "file_3_path varchar(300), "
		+ "file_4_path varchar(300), "
		+ "file_5_path varchar(300), "
		+ "file_6_path varchar(300), "
		+ "file_7_path varchar(300), "
		+ "file_8_path varchar(300), "
		+ "file_9_path varchar(300), "
		+ "has_video_kbn varchar(3), "
		+ "begin_date varchar(20), "
		+ "end_date varchar(20) "
		+ ")";
		db.execSQL(sql);
	}

	/**
	 * This method is empty, so raising RPT_VERSION would leave the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // 第一个版本不用更新 
	}
}
