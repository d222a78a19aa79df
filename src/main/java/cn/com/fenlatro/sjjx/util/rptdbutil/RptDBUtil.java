/*
 * Reads and writes report rows in rpt_info through one RptDBOpenHelper. A row is addressed by
 * sch_id and in_sch_id and narrowed by rpt_kbn and rpt_detail: update and delete match all four,
 * while getInfos matches either two or four. Each call fetches the writable database from the
 * helper and leaves it open until closeDb.
 */
package cn.com.fenlatro.sjjx.util.rptdbutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.fenlatro.sjjx.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RptDBUtil {
	//定义SQLite的数据库操作类
	private RptDBOpenHelper dbHelper;

	//构造函数
	public RptDBUtil(Context context){
		dbHelper = new RptDBOpenHelper(context);
	}

	/**
	 * Inserts one row per RptInfo without checking for an existing row with the same key. Calling
	 * it twice for one report leaves two rows, and later updates and deletes hit both; an empty
	 * list does nothing.
	 */
	public void insertInfos(List<RptInfo> infos) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		for(RptInfo info : infos){
			String sql = "insert into rpt_info"
				+ "(sch_id, in_sch_id, rpt_kbn, rpt_detail,"
				+"rpt_content, file_1_path, file_2_path, file_3_path, file_4_path, "
				+"file_5_path, file_6_path, file_7_path, file_8_path, file_9_path, "
				+"has_video_kbn, begin_date, end_date)"
				+ " values (?,?,?,?," 
				+ "?,?,?,?,?,"
				+ "?,?,?,?,?,"
				+ "?,?,?)";

			// Bind values follow the column list order, with file paths 1 to 9 between rpt_content
			// and has_video_kbn.
			database.execSQL(sql, new Object[]{
					info.getSchId(), info.getInSchId(), info.getRptKbn(), info.getRptDetail(),
					info.getRptContent(), info.getFile1Path(), info.getFile2Path(), info.getFile3Path(), info.getFile4Path(),
					info.getFile5Path(), info.getFile6Path(), info.getFile7Path(), info.getFile8Path(), info.getFile9Path(),
					info.getHasVideoKbn(), info.getBeginDate(), info.getEndDate()
			});
		}
	}

	public List<RptInfo> getInfos(RptInfo rptInfo) {
		List<RptInfo> list = new ArrayList<RptInfo>();
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		String sql = "select sch_id, in_sch_id, rpt_kbn, rpt_detail, "
			+"rpt_content, file_1_path, file_2_path, file_3_path, file_4_path, "
			+"file_5_path, file_6_path, file_7_path, file_8_path, file_9_path, "
			+"has_video_kbn, begin_date, end_date from rpt_info "
			+ " where sch_id=? AND in_sch_id=?";
		String[] selectionArgs;
		// When rptKbn is empty only the school keys filter the rows and rptDetail is ignored;
		// otherwise both kind and detail must match as well.
		if(!StringUtil.isEmpty(rptInfo.getRptKbn())){
			sql += " AND rpt_kbn=? AND rpt_detail=?";
			selectionArgs = new String[]{rptInfo.getSchId(), rptInfo.getInSchId(), rptInfo.getRptKbn(), rptInfo.getRptDetail()};
		}else{
			selectionArgs = new String[]{rptInfo.getSchId(), rptInfo.getInSchId()}; 
		}
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		//向ArrayList中添加数据
		while(cursor.moveToNext()){
			// Cursor indexes 0 to 16 follow the select list, which is the same order as the
			// 17-argument RptInfo constructor.
			RptInfo info = new RptInfo(
					cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
					cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
					cursor.getString(15), cursor.getString(16)
			);

			list.add(info);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Counts every row in the table across all schools; count(*) always yields exactly one row, so
	 * moveToFirst has a row to read.
	 */
	public int getInfoCnt(){
			SQLiteDatabase database = dbHelper.getWritableDatabase();

			String sql = "select count(*) from rpt_info ";
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			int cnt = cursor.getInt(0);
			cursor.close();
			return cnt;
	}

	/**
	 * Overwrites content, video flag, all nine paths and both dates on every row matching the four
	 * key columns. The key values themselves are never changed, and if no row matches nothing is
	 * written.
	 */
	public void updateInfos(RptInfo rptInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		String sql = "update rpt_info set "
			+"rpt_content=?,has_video_kbn=?,"
			+"file_1_path=?,file_2_path=?,file_3_path=?,file_4_path=?,file_5_path=?,"
			+"file_6_path=?,file_7_path=?,file_8_path=?,file_9_path=?, "
			+ " begin_date=?, end_date=?"
			+ " where sch_id=? AND in_sch_id=?"
			+ " AND rpt_kbn=? AND rpt_detail=?";
		database.execSQL(sql, new Object[]{
				rptInfo.getRptContent(), rptInfo.getHasVideoKbn(), 
				rptInfo.getFile1Path(), rptInfo.getFile2Path(), rptInfo.getFile3Path(), rptInfo.getFile4Path(),rptInfo.getFile5Path(),
				rptInfo.getFile6Path(), rptInfo.getFile7Path(), rptInfo.getFile8Path(), rptInfo.getFile9Path(), 
				rptInfo.getBeginDate(), rptInfo.getEndDate(), 
				rptInfo.getSchId(), rptInfo.getInSchId(), 
				rptInfo.getRptKbn(), rptInfo.getRptDetail()
		});
	}

	//关闭数据库
	//退出数据库操作
	public void closeDb() {
		// Closes the database the helper holds open; a later getWritableDatabase call reopens it.
		dbHelper.close();
	}
	/**
	 * Removes rows matching all four key columns, so the caller must fill rptKbn and rptDetail as
	 * well as the school ids.
	 */
	public void delete(RptInfo rptInfo) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("rpt_info", "sch_id=? AND in_sch_id=?"
				+ " AND rpt_kbn=? AND rpt_detail=?", new String[]{
						rptInfo.getSchId(), rptInfo.getInSchId(), rptInfo.getRptKbn(), rptInfo.getRptDetail()
				});
	}
}
