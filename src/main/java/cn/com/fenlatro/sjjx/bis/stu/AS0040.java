/*
 * Runs a student attendance screen: a map shows the device's position, and sign-in and sign-out
 * buttons send that position and its address to the "ws0040" web service. On start the layout is
 * bound, click listeners are set and basicInfo is requested. The answer fills the term dates,
 * server time, teacher fields and sign record, while the location callback fills the position. The
 * two arrive in either order, so mIsBasicInfoOK and the held mAMapLocation let whichever comes
 * second decide which sign button is open. Tabs open the report and attendance screens with the
 * term dates, and the bottom bar opens the home and profile screens.
 */
package cn.com.fenlatro.sjjx.bis.stu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.common.user.dto.UserStuDto;
import cn.com.fenlatro.framework.db.entity.TSchExtPrcWorkTime;
import cn.com.fenlatro.sjjx.activity.AC0080;
import cn.com.fenlatro.sjjx.activity.SchBaseActivity;
import cn.com.fenlatro.sjjx.constants.modules.AS004xConst;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040SignInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TeaInfoDto;
import cn.com.fenlatro.sjjx.stu.dto.ws0040.Ws0040TermWeekDto;
import cn.com.fenlatro.sjjx.util.ColorUtil;
import cn.com.fenlatro.sjjx.util.DateUtil;
import cn.com.fenlatro.sjjx.util.DistanceUtil;
import cn.com.fenlatro.sjjx.util.NotificationApplication;
import cn.com.fenlatro.sjjx.util.StringUtil;
import cn.com.fenlatro.sjjx.util.WebServiceTool;
import cn.com.fenlatro.sjjx.view.TabButton;
import cn.com.fenlatro.sjjx.ws.WSHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own location listener and map location source; AS004xConst supplies the PRC_KBN_*
 * values passed to the report screen.
 */
public class AS0040 extends SchBaseActivity implements AMapLocationListener, LocationSource, AS004xConst {

	private final int CODE_ASK_PERMISSIONS = 124;
	/**
	 * Request code matched in onRequestPermissionsResult for the fine-location request made in
	 * initData.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
	private final int REQ_LOCATION = 18;

	private boolean permissionDenied;
	/**
	 * Set when a basicInfo answer arrives and cleared after one location pass has applied the sign
	 * buttons, so the buttons are decided once per answer.
	 */
	private boolean mIsBasicInfoOK;
	/**
	 * True blocks onClick from sending a sign-in; it starts true, so nothing is sent until basic
	 * info and a good fix have both arrived and opened it.
	 */
	private boolean mIsSignIn = true;
	/**
	 * Same rule for sign-out: true blocks the send, and only onLocationChanged or a successful
	 * sign-in answer sets it false.
	 */
	private boolean mIsSignOut = true;
	private List<Ws0040TermWeekDto> mTermWeekDtoList;
	/**
	 * Sign record from basicInfo: null means no sign-in yet, and a record with an empty endTime
	 * means signed in but not yet out.
	 */
	private TSchExtPrcWorkTime mTPrcWorkTime;
	private String mCmpId;
	/**
	 * Province, city, district, street and number of the latest fix, joined with no separators;
	 * sent as the position name.
	 */
	private String mStrAddress;
	private String mTermBeginDate;
	private String mTermEndDate;

	public AMapLocationClient mlocationClient = null;
	private AMapLocationClientOption mLocationOption;
	private LocationSource.OnLocationChangedListener mListener;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Latest fix as delivered, kept even when it carries an error code, so a later basicInfo
	 * answer can replay it.
	 */
	private AMapLocation mAMapLocation;

	private MapView mMapView ;
	private AMap mAMap;
	private ImageButton mMapBackOrMenu;
	private ImageButton mibAddOrEdit;
	private Button mbtnSignIn;
	private Button mbtnSignBack;
	private TextView mtvTeaId;
	private TextView mtvTeaNm;

	private Marker mMarker;
	private MarkerOptions mMarkerOptions;

	private TabButton mtbDaily;
	private TabButton mtbWeekly;
	private TabButton mtbMonthly;
	private TabButton mtbAttendance;

	private View mHeadLeftDivider;
	private View mHeadMiddleDivider;
	private View mHeadRightDivider;
	private LinearLayout mllHomePage;
	private RelativeLayout mrlMyself;
	private ImageView mivHomePage;
	private ImageView mivMeSelf;
	private TextView mtvHomepage;
	private TextView mtvMyself;
	private TextView mtvToday;
	private TextView mtvMyNoticeNum;
	private TextView mtvMyNoticeNum2;

	/**
	 * The order matters: listeners need the views found by initView, and initData starts the map
	 * and the request that fill them.
	 */
	@Override
	public void onIcCreate(Bundle savedInstanceState) {
		// 加载布局
		setContentView(R.layout.activity_as0040);
		// 初始化视图
		initView(savedInstanceState);
		// 设置单击监听
		setOnClickListener();
		// 初始化数据
		initData(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mtvMyNoticeNum = findViewById(R.id.tvMyNoticeNum);
		mtvMyNoticeNum2 = findViewById(R.id.tvMyNoticeNum2);

		mivHomePage = findViewById(R.id.ivHomepage);
		mivMeSelf = findViewById(R.id.ivMyself);
		mtvHomepage = findViewById(R.id.tvHomepage);
		mtvMyself = findViewById(R.id.tvMyself);
		mtvToday = findViewById(R.id.tvToday);

		mMapView = findViewById(R.id.map);
		// The map view must get the creation bundle before use; its lifecycle is also forwarded in
		// onResume, onPause, onSaveInstanceState and onDestroy.
		mMapView.onCreate(savedInstanceState);
		mMapBackOrMenu = findViewById(R.id.ibBackOrMenu);
		mMapBackOrMenu.setVisibility(View.VISIBLE);
		mibAddOrEdit = findViewById(R.id.ibAddOrEdit);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mbtnSignIn = findViewById(R.id.btnSignIn);
		mbtnSignBack = findViewById(R.id.btnSignBack);
		mtvTeaId = findViewById(R.id.tvTeaId);
		mtvTeaNm = findViewById(R.id.tvTeaNm);

		mtbDaily = findViewById(R.id.tbOneButton);
		mtbDaily.setText("日报");
		mtbWeekly = findViewById(R.id.tbTwoButton);
		mtbWeekly.setText("周报");
		mtbMonthly = findViewById(R.id.tbThreeButton);
		mtbMonthly.setText("月报");
		mtbAttendance = findViewById(R.id.tbFourButton);
		mtbAttendance.setText("考勤");

		// No tab starts selected; onClick and onRestart clear them the same way.
		mtbDaily.setSelected(false);
		mtbWeekly.setSelected(false);
		mtbMonthly.setSelected(false);
		mtbAttendance.setSelected(false);

		mHeadLeftDivider = findViewById(R.id.headLeftDivider);
		mHeadMiddleDivider = findViewById(R.id.headMiddleDivider);
		mHeadRightDivider = findViewById(R.id.headRightDivider);

		// Runs after the dividers are found, because it hides them together with their tabs.
		showHeadBtn();

		mllHomePage = findViewById(R.id.llHomePage);
		mrlMyself = findViewById(R.id.rlMyself);

	};

	/**
	 * Hides each report tab whose flag on the logged-in student is "0", together with the divider
	 * beside it; any other flag value leaves the tab shown.
	 */
	private void showHeadBtn() {
		UserStuDto userStuInfo = super.getStuDto();

		// 日报
		if (StringUtil.isEquals(userStuInfo.dailyRptSubmitFlg, "0")) {
			mtbDaily.setVisibility(View.GONE);
			mHeadLeftDivider.setVisibility(View.GONE);
		}
		// 周报
		if (StringUtil.isEquals(userStuInfo.weeklyRptSubmitFlg, "0")) {
			mtbWeekly.setVisibility(View.GONE);
			mHeadMiddleDivider.setVisibility(View.GONE);
		}
		//月报
		if (StringUtil.isEquals(userStuInfo.monthlyRptSubmitFlg, "0")) {
			mtbMonthly.setVisibility(View.GONE);
			mHeadRightDivider.setVisibility(View.GONE);
		}

	}

	/**
	 * Only fine location is asked for here, and the request does not wait for the user's answer:
	 * setRedPoint and initMyDate run at once either way.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		if (locationPermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
		}

		setRedPoint();

		//获取服务器当前时间
		initMyDate();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
				// A grant or a cancelled request (no result) needs nothing; a refusal for good can only
				// be undone in the settings.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permission[0])) {
					showErrorMsg("请在手机设置里开启定位权限");
					// 跳转到应用详情设置页面
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
				} else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					permissionDenied = true;
					Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permission, grantResults);
		}
	}

	@SuppressLint("NewApi")
	private void checkLocationPermissions() {
		try {
			int finePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			int coarsePermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			int phonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if ((finePermission != PackageManager.PERMISSION_GRANTED
					&& coarsePermission != PackageManager.PERMISSION_GRANTED
					&& writePermission != PackageManager.PERMISSION_GRANTED
					&& readPermission != PackageManager.PERMISSION_GRANTED
					&& phonePermission != PackageManager.PERMISSION_GRANTED)) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION},
						CODE_ASK_PERMISSIONS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The sign buttons are left out here; onLocationChanged attaches or removes their listener
	 * once the sign state is known.
	 */
	@Override
	public void setOnClickListener() {
		mllHomePage.setOnClickListener(this);
		mrlMyself.setOnClickListener(this);
		mMapBackOrMenu.setOnClickListener(this);
		mtbDaily.setOnClickListener(this);
		mtbWeekly.setOnClickListener(this);
		mtbMonthly.setOnClickListener(this);
		mtbAttendance.setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {

		// Every click first clears all four tab highlights, so only the tab just tapped stays
		// selected.
		mtbDaily.setSelected(false);
		mtbWeekly.setSelected(false);
		mtbMonthly.setSelected(false);
		mtbAttendance.setSelected(false);

		if (v.getId() == R.id.ibBackOrMenu) {
			onBackPressed();
		} else if (v.getId() == R.id.tbFourButton) {
			mtbAttendance.setSelected(true);
			Intent intent = new Intent(this, AS0044.class);
			startActivity(intent);
		} else if(v.getId() == R.id.tbOneButton) {
			mtbDaily.setSelected(true);
			Intent intent = new Intent(this, AS0042.class);
			Bundle bundle = new Bundle();
			bundle.putString("prcKbn", PRC_KBN_DAY);
			intent.putExtra("bundle", bundle);
			intent.putExtra("termBeginDate", mTermBeginDate);
			intent.putExtra("termEndDate", mTermEndDate);
			startActivity(intent);
		} else if(v.getId() == R.id.tbTwoButton) {
			mtbWeekly.setSelected(true);
			Intent intent = new Intent(this, AS0042.class);
			Bundle bundle = new Bundle();
			bundle.putString("prcKbn", PRC_KBN_WEEK);
			intent.putExtra("bundle", bundle);
			intent.putExtra("termBeginDate", mTermBeginDate);
			intent.putExtra("termEndDate", mTermEndDate);
			// Only the weekly report gets the term week list, cast so it can travel as a
			// Serializable extra.
			intent.putExtra("termWeeks", (Serializable) mTermWeekDtoList);
			startActivity(intent);
		} else if(v.getId() == R.id.tbThreeButton) {
			mtbMonthly.setSelected(true);
			Intent intent = new Intent(this, AS0042.class);
			Bundle bundle = new Bundle();
			bundle.putString("prcKbn", PRC_KBN_MONTH);
			intent.putExtra("bundle", bundle);
			intent.putExtra("termBeginDate", mTermBeginDate);
			intent.putExtra("termEndDate", mTermEndDate);
			startActivity(intent);
		} else if(v.getId() == R.id.btnSignIn) {
			// Sends only while onLocationChanged has opened sign-in; a successful answer sets the
			// flag back and blocks later sends.
			if (!mIsSignIn) {
				setSignIn();
		}
		} else if(v.getId() == R.id.btnSignBack) {
			if (!mIsSignOut) {
				setSignOut();
			}
		} else if (v.getId() == R.id.llHomePage) {
			// The bottom tab is highlighted before leaving; onResume greys it again on return.
			mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
			mtvHomepage.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
			Intent intent = new Intent(this, AS0010.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rlMyself) {
			mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
			mtvMyself.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
			Intent intent = new Intent(this, AC0080.class);
			startActivity(intent);
		}
	};

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map once setUpMap enables my-location. A client is built only when none
		// exists, so a later call just swaps the listener and starts no new fix.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mLocationOption.setOnceLocation(true);
			// One fix per start, with address fields filled, which onLocationChanged joins into
			// mStrAddress.
			mLocationOption.setNeedAddress(true);
			mlocationClient.setLocationOption(mLocationOption);
			// 单次定位
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and frees the client and drops the listener, so the next activate builds a new
		// client and takes a new fix.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Map setup and the basicInfo request start together and are answered on separate callbacks;
	 * it runs again on restart and after a successful sign-in, each time asking basicInfo afresh.
	 */
	private void initMyDate() {
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		// Zoom level 18 gives a close street-level view around the fix.
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		setUpMap();
		 //获取基本信息
		JSONObject jsonObject = new JSONObject();
		WebServiceTool webServiceTool = new WebServiceTool(AS0040.this, jsonObject, "ws0040", "basicInfo");
		webServiceTool.setOnResultReceivedListener(AS0040.this);
		// The answer comes back through onResultReceived with wsMethod "basicInfo".
		asyncThreadPool.execute(webServiceTool);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_pre));// 设置定位蓝点的Style
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		mAMap.setMyLocationStyle(myLocationStyle);

		// 设置定位监听
		mAMap.setLocationSource(this);

		// 是否显示定位按钮
		mAMap.getUiSettings().setMyLocationButtonEnabled(true);

		// Enabling my-location is what makes the map call activate, so it must follow
		// setLocationSource.
		mAMap.setMyLocationEnabled(true);

		mAMap.getUiSettings().setCompassEnabled(true);// 显示指南针
		mAMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺

		// A fresh marker options object on each setup; onLocationChanged fills its position, title
		// and snippet.
		mMarkerOptions = new MarkerOptions();// 初始化标记
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mlocationClient.unRegisterLocationListener(this);
		// Forwarded so the map view releases its resources with the activity.
		mMapView.onDestroy();
		mlocationClient = null;
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		mAMapLocation = amapLocation;
		// A fix with a non-zero error code is stored but draws nothing and leaves the buttons as
		// they are.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				// 定位成功后标记位置
				mLatitude = amapLocation.getLatitude();
				mLongitude = amapLocation.getLongitude();
				LatLng ll = new LatLng(mLatitude, mLongitude);
				mMarkerOptions.position(ll);
				// Example: province "A", city "B", district "C", street "D" and number "5" give
				// title "ABC", snippet "D5" and mStrAddress "ABCD5".
				mStrAddress = new StringBuilder(amapLocation.getProvince()).append(amapLocation.getCity()).append(amapLocation.getDistrict()).toString();
				mMarkerOptions.title(mStrAddress);
				String addStr = new StringBuilder(amapLocation.getStreet()).append(amapLocation.getStreetNum()).toString();
				mMarkerOptions.snippet(addStr);

				mStrAddress = new StringBuilder(mStrAddress).append(addStr).toString();

				// Clearing first keeps a single marker on the map.
				mAMap.clear();
				mMarker = mAMap.addMarker(mMarkerOptions);
				mMarker.showInfoWindow();

				// Buttons are decided only on the first good fix after a basicInfo answer.
				if (mIsBasicInfoOK) {
					// 签到、签退
					if (amapLocation != null) {
						// No record opens sign-in and closes sign-out. A record with an empty
						// endTime closes sign-in and opens sign-out. A record with an endTime
						// closes both.
						if (mTPrcWorkTime == null) {
							mIsSignIn = false;
							mbtnSignIn.setOnClickListener(this);
							mbtnSignIn.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));

							mIsSignOut = true;
							mbtnSignBack.setOnClickListener(null);
							mbtnSignBack.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));
						} else {
							// 签到
							mIsSignIn = true;
							mbtnSignIn.setOnClickListener(null);
							mbtnSignIn.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));

							if (StringUtil.isEmpty(mTPrcWorkTime.endTime)) {
								// 签退
								mIsSignOut = false;
								mbtnSignBack.setOnClickListener(this);
								mbtnSignBack.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
							} else {
								mIsSignOut = true;
								mbtnSignBack.setOnClickListener(null);
								mbtnSignBack.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));
							}
						}
						// Cleared so later fixes do not undo what the sign answers set.
						mIsBasicInfoOK = false;
					}
				}
			}
		}
	}

	/**
	 * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	// 签到
	private void setSignIn() {
		JSONObject jsonObject = new JSONObject();
		// Position goes out as "lat,lng", the form setSignOut splits from checkinPos; for example
		// 31.2 and 121.5 give "31.2,121.5".
		super.setJSONObjectItem(jsonObject, "checkinPos", mLatitude + "," + mLongitude);
		super.setJSONObjectItem(jsonObject, "checkinPosNm", mStrAddress);
		// Teacher id and name are read back from the text views that basicInfo fills.
		super.setJSONObjectItem(jsonObject, "cmpCoachTeaId", mtvTeaId.getText().toString());
		super.setJSONObjectItem(jsonObject, "cmpCoachTeaNm", mtvTeaNm.getText().toString());
		super.setJSONObjectItem(jsonObject, "stuNm", super.getStuDto().name);
		super.setJSONObjectItem(jsonObject, "cmpId", mCmpId);
		WebServiceTool webServiceTool = new WebServiceTool(AS0040.this, jsonObject, "ws0040", "setSignIn");
		webServiceTool.setOnResultReceivedListener(AS0040.this);
		asyncThreadPool.execute(webServiceTool);
	}

	// 签退
	private void setSignOut() {
		JSONObject jsonObject = new JSONObject();
		// The position is copied once, so the sent value and the distance check use the same fix.
		double curLatitude = mLatitude;
		double curLongitude = mLongitude;
		super.setJSONObjectItem(jsonObject, "checkOutPos", curLatitude + "," + curLongitude);
		super.setJSONObjectItem(jsonObject, "checkOutPosNm", mStrAddress);

		// Expects checkinPos to hold two comma-separated numbers, the form setSignIn sends;
		// latitude comes first.
		String[] signInPoint = mTPrcWorkTime.checkinPos.split(",");
		double signInLatitude = Double.parseDouble(signInPoint[0]);
		double signInLongitude = Double.parseDouble(signInPoint[1]);
		double distance = DistanceUtil.getDistance(signInLatitude, signInLongitude, curLatitude, curLongitude);
		// A distance from the sign-in point under 500 sends flag "0", and 500 or more sends "1";
		// for example 499.9 gives "0" and 500 gives "1".
		if (distance < 500) {
			super.setJSONObjectItem(jsonObject, "abnormalPosFlg", "0");
		} else {
			super.setJSONObjectItem(jsonObject, "abnormalPosFlg", "1");
		}

		WebServiceTool webServiceTool = new WebServiceTool(AS0040.this, jsonObject, "ws0040", "setSignOut");
		webServiceTool.setOnResultReceivedListener(AS0040.this);
		asyncThreadPool.execute(webServiceTool);
	}

	@Override
	protected void onResume() {
		// Greys both bottom tabs first, undoing the highlight onClick set before leaving.
		restoreBottomNavigationButtons();
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 恢复底部导航按钮
	 */
	private void restoreBottomNavigationButtons() {
		mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
		mtvHomepage.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
		mtvMyself.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setRedPoint();
		mtbDaily.setSelected(false);
		mtbWeekly.setSelected(false);
		mtbMonthly.setSelected(false);
		mtbAttendance.setSelected(false);
		// Asks basicInfo again, so the term data and sign record are refreshed on return.
		initMyDate();
	}

	@Override
	public void onResultReceived(String retJson, String wsMethod) {
		// Each answer is applied only when it is not the "SYSTEM_ERR" marker; on that marker
		// nothing changes.
		if (wsMethod != null) {
			switch (wsMethod) {
				case "basicInfo":
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					mIsBasicInfoOK = true;

					Ws0040SignInfoDto ws0040SignInfoDto = WSHelper.getResData(retJson, Ws0040SignInfoDto.class);
					mTermBeginDate = ws0040SignInfoDto.beginDate;
					mTermEndDate = ws0040SignInfoDto.endDate;
					mTermWeekDtoList = ws0040SignInfoDto.termWeekDtoList;
					String serviceTime = ws0040SignInfoDto.serviceTime;
					// Shows the server date, its weekday and a server-time label, all built from
					// serviceTime.
					String serviceTimeStr = StringUtil.getJoinString(DateUtil.changeDisplayDate(serviceTime, "-"), " ", DateUtil.getWeek(DateUtil.changeStringToDate(serviceTime)), "（服务器时间）");
					mtvToday.setText(serviceTimeStr);
					Ws0040TeaInfoDto ws0040TeaInfoDto = ws0040SignInfoDto.teaInfoList;

					// Without teacher info, the teacher fields, mCmpId and mTPrcWorkTime keep
					// their earlier values.
					if (ws0040TeaInfoDto != null) {
						mtvTeaId.setText(ws0040TeaInfoDto.schTeaId);
						mtvTeaNm.setText(ws0040TeaInfoDto.schTeaNm);
						mCmpId = ws0040TeaInfoDto.cmpId;

						// 签到、签退表
						mTPrcWorkTime = ws0040SignInfoDto.tPrcWorkTime;
						if (mTPrcWorkTime != null) {
							// An existing record greys both buttons at once; the replayed or next
							// fix then reopens sign-out if endTime is empty.
							mbtnSignIn.setClickable(false);
							mbtnSignIn.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));

							mbtnSignBack.setClickable(false);
							mbtnSignBack.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));
						}

					}
					// A fix that came before this answer decides the buttons now.
					if (mAMapLocation != null) {
						onLocationChanged(mAMapLocation);
					}
				}
				break;

				case "setSignIn":
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					// On success sign-in is closed and sign-out shown as open; basic info is read
					// again so the day's record is held and the held fix sets the sign-out listener.
					mIsSignIn = true;
					mbtnSignIn.setClickable(false);
					mbtnSignIn.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));

					mIsSignOut = false;
					mbtnSignBack.setClickable(true);
					mbtnSignBack.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.orange_text));
					initMyDate();
				}
				break;

				case "setSignOut":
				if (!StringUtil.isEquals(retJson, "SYSTEM_ERR")) {
					// Sign-out closes; sign-in was already closed by the record, so no sign button
					// stays open.
					mIsSignOut = true;
					mbtnSignBack.setClickable(false);
					mbtnSignBack.setBackgroundColor(ColorUtil.getColor(getActivity(), R.color.gray));
				}
				break;
			}
		}
	}
	/**
	 * Shows the unread notice count: above 99 the second badge reads "99+", 1 to 99 the first
	 * badge shows the number, and zero or less hides both. For example, 150 shows "99+" and 7
	 * shows "7".
	 */
	private void setRedPoint() {
		if (NotificationApplication.numOfNotReadNotices > 0){
			if (NotificationApplication.numOfNotReadNotices > 99) {
				mtvMyNoticeNum2.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setVisibility(View.GONE);
				mtvMyNoticeNum2.setText("99+");
			} else {
				mtvMyNoticeNum2.setVisibility(View.GONE);
				mtvMyNoticeNum.setVisibility(View.VISIBLE);
				mtvMyNoticeNum.setText(String.valueOf(NotificationApplication.numOfNotReadNotices));
			}
		} else {
			mtvMyNoticeNum.setVisibility(View.GONE);
			mtvMyNoticeNum2.setVisibility(View.GONE);
		}
	}
}
