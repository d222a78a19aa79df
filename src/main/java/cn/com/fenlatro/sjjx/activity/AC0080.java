/*
 * Builds the personal ("me") tab: it shows the user's name and head photo and unread-notice
 * badges, and links to feedback, about, favourites, notices, cache clearing, logout and the home
 * tab. onIcCreate runs initView (find views, read the notificationNum extra), then initData
 * (badges and photo), then setOnClickListener, which routes every clickable view to onClick.
 * onClick branches on the view id. Identity "01" selects student data and targets, and other
 * values select the teacher side. mIsJumpToMsg records that the notice screen was opened, so
 * onRestart hides the badges instead of recomputing them from the launching intent.
 */
package cn.com.fenlatro.sjjx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.common.user.dto.UserFunctionId;
import cn.com.fenlatro.sjjx.R;
import cn.com.fenlatro.sjjx.constants.modules.AC008xConst;
import cn.com.fenlatro.sjjx.util.FileUtil;
import cn.com.fenlatro.sjjx.util.ImageUtil;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.view.CircleImageView;

import java.util.List;

@SuppressLint("InflateParams")
public class AC0080 extends SchBaseActivity implements AC008xConst {
	private TextView mtvFeedback;
	private TextView mtvAbout;
	private TextView mtvMyFavorite;
	private RelativeLayout mrlNotice;
	private TextView mtvNoticeNum;
	private TextView mtvNoticeNum2;
	private TextView mtvMyNoticeNum;
	private TextView mtvMyNoticeNum2;
	private ImageView mivHomePage;
	private ImageView mivMeSelf;
	private TextView mtvHomepage;
	private TextView mtvMyself;
	private ImageButton mibBackOrMenu;
	private TextView mtvTitle;
	private ImageButton mibAddOrEdit;
	private CircleImageView mcivUserPhoto;
	private TextView mtvUserInfo;
	private TextView mtvClearCache;
	private TextView mtvExit;
	private LinearLayout mllHomePage;
	/**
	 * Unread count from the "notificationNum" extra, or -1 when the extra is absent.
	 */
	private int mNotificationNum;
	/**
	 * Set once the notice screen has been started from rlNotice; read only in onRestart.
	 */
	private boolean mIsJumpToMsg = false;

	@Override
	public void initData(Bundle savedInstanceState) {
		// 设置红点数量
		setRedPoint();

		// 设置头像
		setHeadPhoto();
	}

	/**
	 * 设置头像
	 */
	private void setHeadPhoto() {
		// 显示用户名
		if (StringUtil.isEquals(super.getIdentity(), "01")) {
			mtvUserInfo.setText(super.getStuDto().name);
		} else {
			mtvUserInfo.setText(super.getTeaDto().name);
		}

		// Photo sources are tried in order: the local file, then the stored path downloaded into
		// the cache, then the default picture.
		String photoPath = super.getHeadPhotoLocalPath();
		if (!StringUtil.isBlank(photoPath)) {
			ImageUtil.setScaledImg(getActivity(), mcivUserPhoto, photoPath, mcivUserPhoto.getWidth(), mcivUserPhoto.getHeight());
		} else {
			String photoPath1 = super.getHeadPhotoPath();
			if (!StringUtil.isBlank(photoPath1)) {
				// The cache file name is the part after the last "/"; for example "img/u/p.jpg"
				// gives "p.jpg".
				ImageUtil.setImgFromDbPath(getActivity(), photoPath1, FileUtil.getCacheRootPath(), photoPath1.substring(photoPath1.lastIndexOf("/") + 1),
						mcivUserPhoto, R.drawable.common_default_head_pic);
			} else {
				mcivUserPhoto.setImageResource(R.drawable.common_default_head_pic);
			}
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mtvMyNoticeNum = findViewById(R.id.tvMyNoticeNum);
		mtvMyNoticeNum2 = findViewById(R.id.tvMyNoticeNum2);
		mtvFeedback = findViewById(R.id.tvFeedback);
		mtvAbout = findViewById(R.id.tvAbout);
		mtvMyFavorite = findViewById(R.id.tvMyFavorite);
		mrlNotice = findViewById(R.id.rlNotice);
		mtvNoticeNum = findViewById(R.id.tvNoticeNum);
		mtvNoticeNum2 = findViewById(R.id.tvNoticeNum2);

		mivHomePage = findViewById(R.id.ivHomepage);
		mivMeSelf = findViewById(R.id.ivMyself);
		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
		mtvHomepage = findViewById(R.id.tvHomepage);
		// Both tab labels start orange; restoreBottomNavigationButtons in onResume turns the home
		// label gray again.
		mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));
		mtvMyself = findViewById(R.id.tvMyself);
		mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));

		mibBackOrMenu = findViewById(R.id.ibBackOrMenu);

		// title
		mtvTitle = findViewById(R.id.tvTitle);
		mtvTitle.setText(getResources().getString(R.string.title_activity_ac0080));
		mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
		// Hidden with INVISIBLE, so the header keeps its layout space.
		mibAddOrEdit.setVisibility(View.INVISIBLE);

		// 用户名头像
		mtvUserInfo = findViewById(R.id.tvUserInfo);
		mcivUserPhoto = findViewById(R.id.civUserNm);

		// 获取未读消息条数
		mNotificationNum = getIntent().getIntExtra("notificationNum", -1);
		if (mNotificationNum > 0) {
			mtvNoticeNum.setText(String.valueOf(mNotificationNum));
			mtvNoticeNum.setVisibility(View.VISIBLE);
		}
		mtvClearCache = findViewById(R.id.tvClearCache);
		mtvExit = findViewById(R.id.tvExit);
		mllHomePage = findViewById(R.id.llHomePage);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches, and each branch sets its own target.
		Intent intent = new Intent();
		if (v.getId() == R.id.tvFeedback) {
			intent.setClass(this, AC0081.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tvAbout) {
			intent.setClass(this, AC0082.class);
			intent.putExtra("AboutFlg", "1");
			startActivity(intent);
		} else if (v.getId() == R.id.tvClearCache) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认要清除应用缓存(不含下载的资源和课程)?");
			// A null listener just closes the dialog.
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FileUtil.clearCache();
					showErrorMsg("清除缓存成功");
				}
			});
			builder.show();
		} else if (v.getId() == R.id.llHomePage) {
			// 修改底部标签颜色
			mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
			mtvHomepage.setTextColor(getResources().getColor(R.color.orange_text));
			// 原选中的图片改回去
			setMineUnselected();

			// 前往主页（根据角色跳转到对应的主页）
			switch (getIdentity()) {
			case "01":
				// 学生首页
				intent.setClassName(this, "cn.com.fenlatro.sjjx.bis.stu.AS0010");
				startActivity(intent);
				break;
			case "02":
				// 老师首页
				intent.setClassName(this, "cn.com.fenlatro.sjjx.bis.tea.AT0010");
				startActivity(intent);
				break;
			default:
				// Identities other than "01" and "02" get message I0001 and stay on this screen.
				Toast.makeText(this, getMessage("I0001"), Toast.LENGTH_SHORT).show();
				break;
			}
		} else if (v.getId() == R.id.tvExit) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出登录");
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearUserData();
					// The static flag on AC0010 is set before AC0010 is started, so the login
					// screen can tell that it was reached by logging out.
					AC0010.mIsLogout = true;
					Intent i = new Intent(getActivity(), AC0010.class);
					startActivity(i);
				}
			});
			builder.show();
		} else if (v.getId() == R.id.tvUserInfo) {
			// 前往详细页面
			switch (getIdentity()) {
			case "01":
				// 学生个人信息设置页面
				intent.setClass(this, AC0020.class);
				// Started with USER_INFO so that onActivityResult can reload the photo when the
				// user comes back.
				startActivityForResult(intent, StartActivityForResult.USER_INFO);
				break;
			case "02":
				// 老师个人信息设置页面
				intent.setClass(this, AC0023.class);
				startActivityForResult(intent, StartActivityForResult.USER_INFO);
				break;
			default:
				break;
			}
		} else if (v.getId() == R.id.tvMyFavorite) {
			intent.setClass(this, AC0084.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rlNotice) {
			// The notice target is loaded by name for each identity; a failed load shows a toast
			// and leaves cls null.
			Class<?> cls = null;
			switch (getIdentity()) {
			case "01":
				try {
					cls = Class.forName("cn.com.fenlatro.sjjx.util.StuTemp");
				} catch (ClassNotFoundException e) {
					Toast.makeText(getApplicationContext(), "SYSTEM_ERR", Toast.LENGTH_SHORT).show();
				}
				break;
			case "02":
				try {
					cls = Class.forName("cn.com.fenlatro.sjjx.util.TeaTemp");
				} catch (ClassNotFoundException e) {
					Toast.makeText(getApplicationContext(), "SYSTEM_ERR", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// A class that could not be loaded has shown its toast; nothing is started.
			if (cls == null) {
				return;
			}
			intent.setClass(this, cls);
			// The notice screen receives the extra "notification" with the value 3.
			intent.putExtra("notification", 3);
			startActivity(intent);
			// Set after the start, so that onRestart hides the badges when the user returns.
			mIsJumpToMsg = true;
		} else if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		}
	}

	/**
	 * 原选中的图片改回去
	 */
	private void setMineUnselected() {
		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
		mtvMyself.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ac0080);
		initView(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Without this flag the badges are recomputed from the same launching intent, so they show
		// the same count again.
		if (mIsJumpToMsg) {
			mtvMyNoticeNum.setVisibility(View.GONE);
			mtvMyNoticeNum2.setVisibility(View.GONE);
			mtvNoticeNum.setVisibility(View.GONE);
			mtvNoticeNum2.setVisibility(View.GONE);
		} else {
			setRedPoint();

		}
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {

	}

	@Override
	protected void onResume() {
		// 恢复底部导航颜色
		restoreBottomNavigationButtons();
		super.onResume();
	}

	/**
	 * 恢复底部导航颜色
	 */
	private void restoreBottomNavigationButtons() {
		mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
		mtvHomepage.setTextColor(getResources().getColor(R.color.gray));
		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
		mtvMyself.setTextColor(getResources().getColor(R.color.orange_text));
	}

	@Override
	public void setOnClickListener() {
		// 判断主页功能权限的情况
		List<UserFunctionId> functionIdList;
		switch (super.getIdentity()) {
		case "01":
			functionIdList = super.getStuDto().functionIdList;
			break;
		default:
			functionIdList = super.getTeaDto().functionIdList;
			break;
		}
		// All clickable views share this activity as their listener and are told apart by id in
		// onClick.
		mllHomePage.setOnClickListener(this);
		mtvFeedback.setOnClickListener(this);
		mtvAbout.setOnClickListener(this);
		mtvMyFavorite.setOnClickListener(this);
		mrlNotice.setOnClickListener(this);
		mtvClearCache.setOnClickListener(this);
		mtvExit.setOnClickListener(this);
		mtvUserInfo.setOnClickListener(this);
		mibBackOrMenu.setOnClickListener(this);
	}

	/**
	 * 设置小红点
	 */
	private void setRedPoint() {
		// A count over 99 shows "99+" in the second pair of views, for example 150 gives "99+". A
		// count of 1 to 99 shows the number in the first pair, for example 5 gives "5". Zero or an
		// absent extra hides all four views.
		int notificationNum = getIntent().getIntExtra("notificationNum", -1);
		if (notificationNum > 0) {
			if (notificationNum > 99) {
				mtvMyNoticeNum2.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setVisibility(View.GONE);
				mtvMyNoticeNum2.setText("99+");

				mtvNoticeNum2.setVisibility(View.VISIBLE);
				mtvNoticeNum.setVisibility(View.GONE);
				mtvNoticeNum2.setText("99+");
			} else {
				mtvMyNoticeNum2.setVisibility(View.GONE);
				mtvMyNoticeNum.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setText(String.valueOf(notificationNum));

				mtvNoticeNum2.setVisibility(View.GONE);
				mtvNoticeNum.setVisibility(View.VISIBLE);
				mtvNoticeNum.setText(String.valueOf(notificationNum));
			}
		} else {
			mtvMyNoticeNum.setVisibility(View.GONE);
			mtvMyNoticeNum2.setVisibility(View.GONE);
			mtvNoticeNum.setVisibility(View.GONE);
			mtvNoticeNum2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation goes through backToHome instead of the default finish.
		super.backToHome();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The local photo is reloaded whatever the request or result code; a blank path leaves the
		// current image in place.
		String localThumbUrl = super.getHeadPhotoLocalPath();
		if (!StringUtil.isBlank(localThumbUrl)) {
			ImageUtil.setScaledImg(getActivity(), mcivUserPhoto, localThumbUrl, mcivUserPhoto.getWidth(), mcivUserPhoto.getHeight());
		}
	}
}
