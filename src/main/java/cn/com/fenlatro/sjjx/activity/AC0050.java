/*
 * Shows the current user's stored notices from a local SQLite database and lets the user delete
 * them one at a time or all at once. The table name depends on the user's identity and school ids.
 * onIcCreate finds the views, then openOrCreateDB opens the database and ensures the table exists,
 * and getNotice reads its rows into the shared data list. MsgAdapter draws that list and hooks a
 * per-row delete button. Both delete paths change the table through mDb and then update data and
 * the list or empty-view visibility. The database opened at start is closed in onDestroy.
 */
package cn.com.fenlatro.sjjx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.modules.AC005xConst;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面
 */
@SuppressLint("InflateParams")
public class AC0050 extends SchBaseActivity implements AC005xConst {
	private ImageButton mibBackOrMenu;
	private ImageButton mibAddOrEdit;
	private TextView mtvTitle;
	private ListView mlvNotice;
	private TextView mtvNull;
	/**
	 * Set in openOrCreateDB: prefix "s" for identity "01" and "t" for any other identity, followed
	 * directly by school id and in-school id.
	 */
	private String mTableName;
	private SQLiteDatabase mDb;
	private String mDbName = "Notice";// 数据库名

	private String mContent = "content";
	private String mTitle = "title";
	private String mId = "id";
	private String mCreateDt = "createDt";
	/**
	 * One map per table row, keyed by the column-name fields; getNotice fills it, the adapter
	 * reads it, and both delete handlers shrink it.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter mSimpleAdapter;

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ac0050);
		// initView must run before initData, because getNotice changes the visibility of views
		// that initView looks up.
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		openOrCreateDB();
		getNotice();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mibBackOrMenu = findViewById(R.id.ibBackOrMenu);
		mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setImageResource(R.drawable.common_del_all);// 删除全部
		mtvTitle = findViewById(R.id.tvTitle);
		mtvTitle.setText(getResources().getString(R.string.title_activity_ac0050));
		mlvNotice = findViewById(R.id.lvNotice);
		mtvNull = findViewById(R.id.tvNull);
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mibAddOrEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		} else if (v.getId() == R.id.ibAddOrEdit && data.size() > 0) {
			new AlertDialog.Builder(this).setMessage("删除全部消息").setPositiveButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Drops the whole table instead of deleting rows; openOrCreateDB recreates it
					// empty the next time this screen is created.
					String sql = " DROP TABLE " + mTableName;
					mDb.execSQL(sql);
					data.clear();
					mlvNotice.setVisibility(View.GONE);
					mtvNull.setVisibility(View.VISIBLE);
				}
			}).setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}

	/**
	 * 数据库操作
	 */
	private void openOrCreateDB() {
		// 创建或打开该应用程序中的数据库
		switch (super.getIdentity()) {
		case "01":
			// 表名
			mTableName = "s" + super.getSchId() + super.getInSchId();
			break;
		default:
			// 表名
			mTableName = "t" + super.getSchId() + super.getInSchId();
			break;
		}
		mDb = openOrCreateDatabase(mDbName, Context.MODE_PRIVATE, null);
		// id is autoincrement, so later inserts get larger ids, which lets getNotice show the
		// newest first by sorting on id.
		String sql = "create table if not exists " + mTableName + "('" + mId + "' integer primary key autoincrement,'" + mTitle + "' varchar(40),'"
				+ mCreateDt + "' varchar(14),'" + mContent + "' varchar(300))";
		mDb.execSQL(sql);
	}

	/**
	 * 
	 * 显示消息列表
	 */
	private void getNotice() {
		// Newest notices come first because the query sorts on id in descending order.
		Cursor c = mDb.rawQuery("select * from " + mTableName + " order by "+mId+" desc", null);
		while (c.moveToNext()) {
			String title = c.getString(c.getColumnIndex(mTitle));
			String content = c.getString(c.getColumnIndex(mContent));
			String createDt = c.getString(c.getColumnIndex(mCreateDt));
			String id = c.getString(c.getColumnIndex(mId));
			Map<String, String> map = new HashMap<String, String>();
			map.put(mTitle, title);
			map.put(mContent, content);
			// The first eight characters go to the date formatter with "-" and characters 8–11 go
			// to the time formatter with ":", joined by a space; a value shorter than 12
			// characters throws. If createDt is empty the key is left out, so the adapter does not
			// set the time text.
			if (!StringUtil.isEmpty(createDt)) {
				map.put(mCreateDt,
						StringUtil.getJoinString(DateUtil.changeDisplayDate(createDt.substring(0, 8), "-")," ", DateUtil.changeDisplayTime(createDt.substring(8, 12),":")));
			}
			map.put(mId, id);
			data.add(map);
		}
		c.close();
		// With no rows, the empty text replaces the list and the delete-all button is hidden but
		// still takes its space.
		if (data.size() == 0) {
			mlvNotice.setVisibility(View.GONE);
			mtvNull.setVisibility(View.VISIBLE);
			mibAddOrEdit.setVisibility(View.INVISIBLE);
		} else {
			String[] name = { mTitle, mContent, mCreateDt };
			int[] resId = { R.id.tvNoticeTitle, R.id.tvNoticeContent, R.id.tvCreateDt };
			// The from/to arrays are passed on to SimpleAdapter, but getView below fills the row
			// views itself.
			mSimpleAdapter = new MsgAdapter(this, data, R.layout.item_ac0050, name, resId);
			mlvNotice.setAdapter(mSimpleAdapter);
			mSimpleAdapter.notifyDataSetChanged();
		}
	}

	private class MsgAdapter extends SimpleAdapter {
		/**
		 * Holds the same list as the outer data field, so removals made through data are seen
		 * here.
		 */
		private List<? extends Map<String, ?>> listData = null;
		private LayoutInflater inflater = null;

		public MsgAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			listData = data;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is kept in the row view's tag, so a recycled row reuses its looked-up
			// child views.
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ac0050, null);
				vh.ibDel = convertView.findViewById(R.id.ibDel);
				vh.tvNoticeTitle = convertView.findViewById(R.id.tvNoticeTitle);
				vh.tvNoticeContent = convertView.findViewById(R.id.tvNoticeContent);
				vh.tvCreateDt = convertView.findViewById(R.id.tvCreateDt);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Final so that the delete dialog acts on the row that was bound at this position.
			final Map<String, ?> map = listData.get(position);
			if (map.get(mContent) != null) {
				vh.tvNoticeContent.setText(map.get(mContent).toString());
			}
			// A row without a title hides the title view instead of showing an empty line.
			if (map.get(mTitle) != null) {
				vh.tvNoticeTitle.setText(map.get(mTitle).toString());
				vh.tvNoticeTitle.setVisibility(View.VISIBLE);
			} else {
				vh.tvNoticeTitle.setVisibility(View.GONE);
			}
			if (map.get(mCreateDt) != null) {
				vh.tvCreateDt.setText(map.get(mCreateDt).toString());
			}
			vh.ibDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(AC0050.this).setMessage("删除消息").setPositiveButton(OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (map.get(mId) != null) {
								// The id was stored as a string in getNotice and is parsed back
								// here to build the delete statement.
								int id = Integer.parseInt(map.get(mId).toString());
								String tableName = getSchId() + getInSchId();
								String sql = "delete from " + mTableName + " where " + mId + "=" + id;
								mDb.execSQL(sql);
								// Removes the entry by the position captured when the row was
								// bound.
								data.remove(position);
								// 删除后更新view
								if (data.size() == 0) {
									mlvNotice.setVisibility(View.GONE);
									mtvNull.setVisibility(View.VISIBLE);
								}
								// Redraws the list after the removal.
								mSimpleAdapter.notifyDataSetChanged();
							}
						}
					}).setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView ibDel;
			TextView tvNoticeTitle;
			TextView tvNoticeContent;
			TextView tvCreateDt;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database handle opened in openOrCreateDB.
		mDb.close();
		super.onDestroy();
	}
}
