/*
 * Drives a multi-device health measurement screen: it loads a doctor's user list, lets the
 * operator pick a user and a measurement type, and shows readings that arrive from Bluetooth
 * devices as EventBus events. Each reading is drawn into the inflated child layout for its type,
 * graded low/normal/high against reference ranges, and posted to the server as a single item. The
 * server returns an id, which is stored in the shared upload item on the Health singleton. The
 * stop button later sends all stored ids as one report and resets them to "0". Bluetooth only
 * starts once location permission is granted and GPS is on; until then the pendingMeasure flag
 * holds the request so that later callbacks can retry.
 */
package com.health.topway;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import scale.algorithm.lib.BodyFatCalculator;
import com.health.topway.adapter.UserListAdapter;
import com.health.topway.dialog.AskDialog;
import com.health.topway.dialog.LoadingDialog;
import com.health.topway.dialog.ToastHelper;
import com.health.topway.base.Abs;
import com.health.topway.base.BaseActivity;
import com.health.topway.base.KeyValueItem;
import com.health.topway.beans.BloodLipidsResult;
import com.health.topway.beans.ConnectState;
import com.health.topway.beans.OxygenResult;
import com.health.topway.beans.PressureResult;
import com.health.topway.beans.ScaleMeasureResult;
import com.health.topway.beans.UserInfo;
import com.health.topway.beans.http.BloodFatJson;
import com.health.topway.beans.http.CholestrolJson;
import com.health.topway.beans.http.GetUserList;
import com.health.topway.beans.http.OxygenJson;
import com.health.topway.beans.http.PressureJson;
import com.health.topway.beans.http.ScaleJson;
import com.health.topway.beans.http.SugarJson;
import com.health.topway.beans.http.TemperatureJson;
import com.health.topway.beans.http.UploadTestItem;
import com.health.topway.beans.http.UploadTestJson;
import com.health.topway.beans.http.UricJson;
import com.health.topway.utils.BleUtils;
import com.health.topway.utils.HttpClient;
import com.health.topway.utils.MeasureType;
import com.health.topway.utils.NetworkUtils2;
import com.health.topway.utils.ResultCallback;
import com.health.topway.utils.ScaleUtils;
import com.health.topway.utils.reference.BloodLipidsReference;
import com.health.topway.utils.reference.BoReference;
import com.health.topway.utils.reference.BsReference;
import com.health.topway.utils.reference.CholReference;
import com.health.topway.utils.reference.PressureReference;
import com.health.topway.utils.reference.ReferenceRanges;
import com.health.topway.utils.reference.ScaleReference;
import com.health.topway.utils.reference.TmmReference;
import com.health.topway.utils.reference.UaReference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureActivity extends BaseActivity {
	/**
	 * Selected measurement type. The show* methods check it before touching childView, and
	 * incoming events compare a device's type against it. It stays null until
	 * startPendingTemperature sets TEMPERATURE.
	 */
	public MeasureType currentType;// 当前检测项目
	public String packageName = "";
	// 权限
	public String[] permissions={
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.BLUETOOTH,
			Manifest.permission.BLUETOOTH_ADMIN
	};
	/**
	 * Set true only when every entry in permissions is granted, either on the first check, in
	 * the request callback, or below API 23 where they are granted at install.
	 * startPendingTemperature will not start Bluetooth while it is false.
	 */
	public boolean permissionsGranted = false; //权限申请结果
	/**
	 * Set by startPendingTemperature when permissions or GPS are not ready yet. The permission
	 * paths and onResume then call startPendingTemperature again, and the flag is cleared once
	 * Bluetooth actually starts.
	 */
	public boolean pendingMeasure = false;
	public List<String> missingPermissions = new ArrayList<>();
	/**
	 * Builds missingPermissions from the current grant state. If anything is missing it asks the
	 * system and waits for onRequestPermissionsResult; if not, it marks permissions as granted and
	 * resumes any deferred start.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	private void checkPermissions() {
		missingPermissions.clear();
		for (String permission:permissions) {
			Log.e("MeasureActivity-->","permission:"+permission+",this.checkSelfPermission(permission)="+this.checkSelfPermission(permission));
			if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permission);
			}
		}
		// The whole permissions array is requested again, not just the missing entries. Request
		// code 100 is what onRequestPermissionsResult filters on.
		if (missingPermissions.size() > 0) {
			this.requestPermissions(permissions, 100);
		} else {
			permissionsGranted = true;
			if(pendingMeasure){
				startPendingTemperature();
			}

		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// A single denied entry is enough to show the settings dialog. Only an all-granted result
		// sets permissionsGranted and resumes a deferred measurement start.
		if (100 == requestCode) {
			boolean denied=false;
			for (int result:grantResults) {
				if(result==PackageManager.PERMISSION_DENIED){
					denied=true;
				}
			}
			for (int i = 0; i < permissions.length; i++) {
				Log.e("MeasureActivity-->","permissions:"+permissions[i]+",grantResult="+grantResults[i]);
			}
			if(denied){
				showPermissionDialog();
			}else{
				permissionsGranted = true;
				if(pendingMeasure){
					startPendingTemperature();
				}
			}
		}
	}

	/**
	 * Built lazily on first use and reused on later denials, so both button handlers can refer to
	 * it by field when they cancel it.
	 */
	public AlertDialog permissionDialog;
	private void showPermissionDialog() {
		packageName = getPackageName();
		if (permissionDialog == null) {
			permissionDialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.health_manually))
					.setPositiveButton(getString(R.string.health_set_up), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens this app's details page in system settings so permissions can
							// be granted by hand. Both buttons then finish the activity, so the
							// user has to reopen the screen after changing settings.
							Uri packageURI = Uri.parse("package:" + packageName);
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(intent);
							permissionDialog.cancel();
							finish();
						}
					}).setNegativeButton(getString(R.string.health_cancel_and_exit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							permissionDialog.cancel();
							finish();
						}
					}).create();
		}
		permissionDialog.show();
	}

	//保存数据=====================================================
	public ConnectState connectState;
	{
		new BodyFatCalculator();
	}
	// 页面相关=====================================================
	@BindView(R.id.rl_child)
	public RelativeLayout rl_child;
	@BindView(R.id.bt_back)
	public RelativeLayout bt_back;
	@BindView(R.id.gv_user)
	public GridView gridView;
	@BindView(R.id.sv_scroll_view)
	public HorizontalScrollView sv_scroll_view;
	@BindView(R.id.tv_current_user)
	public TextView tv_current_user;
	@BindView(R.id.tv_item_name)
	public TextView tv_item_name;
	@BindView(R.id.tv_connect_tips)
	public TextView tv_connect_tips;
	// 底部按钮
	@BindView(R.id.bt_stop)
	public Button bt_stop;
	@BindView(R.id.bt_temperature)
	public Button bt_temperature;
	@BindView(R.id.bt_pressure)
	public Button bt_pressure;
	@BindView(R.id.bt_oxygen)
	public Button bt_oxygen;
	@BindView(R.id.bt_cholesterol)
	public Button bt_cholesterol;
	@BindView(R.id.bt_uric_acid)
	public Button bt_uric_acid;
	@BindView(R.id.bt_body_fat)
	public Button bt_body_fat;
	@BindView(R.id.bt_ecg)
	public Button bt_ecg;
	@BindView(R.id.bt_blood_sugar)
	public Button bt_blood_sugar;
	@BindView(R.id.bt_blood_lipids)
	public Button bt_blood_lipids;

	// 页面相关作用
	public View childView;
	/**
	 * Set in initView. switchMeasureType uses it to inflate each type's child layout.
	 */
	public LayoutInflater layoutInflater;
	/**
	 * Type whose layout and selected icon are currently shown. switchMeasureType uses it to
	 * restore the old button's normal icon and to skip re-inflating when the same type is chosen
	 * again.
	 */
	public MeasureType lastType; // 上一次类型

	// 列表相关
	public UserListAdapter userAdapter;
	/**
	 * Filled from the server by loadUserList. It is created empty in initData and only ever
	 * appended to, and its index order matches the grid positions.
	 */
	public List<GetUserList.UserBean> userList;
	/**
	 * Read from the launching intent. -1 means it was not passed, and initData then stops before
	 * loading anything.
	 */
	public int doctorId = -1;
	/**
	 * Selected user's server id, with -1 when unknown. It is copied into every single-item upload
	 * and into uploadTestJson for the report.
	 */
	public long userId = -1;
	/**
	 * True only when the last scale result carried a non-zero fat value. It decides whether the
	 * body composition cells are graded and whether real values or zeros are uploaded.
	 */
	public boolean fatValid = false;//体脂数据是否有效

	public int sugarMealState = -1;//血糖测量时饭后模式：-1未选择或停止测量；0饭前；1饭后
	// 蓝牙
	public BleUtils bleManager;

	// 网络请求===============================================================================================================================
	public Gson gson = new Gson();
	/**
	 * Report envelope that holds the user id. submitReport attaches the shared upload item to it
	 * just before serialising.
	 */
	public UploadTestJson uploadTestJson;

	// 核心逻辑===============================================================================================================================
	private int getUserListPosition(long id) {
		// Maps a user id to its grid index. An unknown userId (-1) returns 0 straight away. Each
		// non-matching entry sets position to -1 until a match breaks the loop. Example with ids
		// [5,8,9]: id 8 gives -1 at i=0, then 1 at i=1. Id 7 ends at -1, so the first user (5)
		// becomes the selected id everywhere and 0 is returned.
		int position=0;
		if(userId==-1){
			return position;
		}
		for (int i = 0; i < userList.size(); i++) { //匹配用户id
			if (userList.get(i).getId()==id) {
				position=i;
				break;
			}
			position=-1;
		}
		// On no match, the first user is adopted in the shared user info and the report envelope,
		// so later uploads carry a real id. With an empty list position stays 0 and this branch is
		// not reached.
		if(position==-1){ //没有匹配
			userId=userList.get(0).getId();
			Health.getInstance().userInfo.setId(userId);
			uploadTestJson.setUserId(userId);
			Log.e("MeasureActivity-->","getUserListPosition:userId="+userId);
			position=0;//刷新默认id
		}
		return position;
	}
	/**
	 * Selects the user at a grid position. It highlights the cell, copies the user's id, age, sex,
	 * height, weight and birthday into the shared UserInfo that the reference-range methods read,
	 * and updates the name label and the report's user id.
	 */
	private void changeUser(int position) {
		Log.e("MeasureActivity-->","changeUser:position="+position);
		userAdapter.setSelectedPosition(position);
		userAdapter.notifyDataSetChanged();
		userId = userList.get(position).getId();
		Log.e("MeasureActivity-->","changeUser:userId="+userId);
		Health.getInstance().userInfo.setId(userId);
		// Birthday takes precedence over the stored age. If there is no birthday, the server's age
		// field is used as it is.
		if(userList.get(position).getBirthday()==null){
			Health.getInstance().userInfo.setAge(userList.get(position).getAge());
		}else{
			Health.getInstance().userInfo.setAge(calculateAge(userList.get(position).getBirthday()));
		}
		Health.getInstance().userInfo.setSex(userList.get(position).getSex());
		Health.getInstance().userInfo.setHeight(userList.get(position).getHeight());
		Health.getInstance().userInfo.setWeight((float) userList.get(position).getWeight());
		Health.getInstance().userInfo.setBirthday(userList.get(position).getBirthday());
		tv_current_user.setText(userList.get(position).getName());
		uploadTestJson.setUserId(userId);
		// A scale that has already produced data is sent the new user's profile. The body-fat
		// figures it computes depend on sex, age and height.
		if (currentType == MeasureType.BODY_FAT) {
			if(bleManager.byteReceived){
				bleManager.sendUserInfo();
			}
		}
		// The meal state belongs to the previous user's reading, so it is cleared and the next
		// sugar result asks again.
		if(currentType==MeasureType.BLOOD_SUGAR){
			sugarMealState=-1;
		}
	}
	/**
	 * Returns 0 for null input or any string whose length is not 10. Otherwise it expects the
	 * first four characters to be the year and subtracts them from the current year, ignoring
	 * month and day, and clamps negative results to 0.
	 */
	private int calculateAge(String bornDate){
		if (bornDate==null || bornDate.length()!=10){
			return 0;
		}
		int age;
		Calendar cal=Calendar.getInstance();
		// Integer.parseInt throws if the first four characters are not digits. Only the length is
		// checked above.
		age=cal.get(Calendar.YEAR) - Integer.parseInt(bornDate.substring(0,4));
		if(age<0){
			return 0;
		}
		return age;
	}
	/**
	 * Replaces the content area with the layout for type, swaps the icons of the old and new
	 * buttons, sets the title text and fills in the reference ranges. It returns early when the
	 * type has not changed, so the current readings are kept.
	 */
	private void switchMeasureType(MeasureType type, int layoutId) {
		Log.e("MeasureActivity", "lastType："+lastType);
		Log.e("MeasureActivity", "type："+type);
		if(lastType==type) return;
		// A freshly inflated view starts with its own default text. Every show* method then looks
		// up its TextViews in this new childView.
		rl_child.removeAllViews();
		childView = layoutInflater.inflate(layoutId, null);
		rl_child.addView(childView);
		// lastType is null on the very first switch, so no previous icon needs restoring. Leaving
		// blood sugar also clears the meal state.
		if (lastType != null) {
			switch (lastType) {
				case BLOOD_OXYGEN:
					bt_oxygen.setBackgroundResource(R.drawable.oxygen);
					break;
				case BODY_FAT:
					bt_body_fat.setBackgroundResource(R.drawable.body_fat);
					break;
				case BLOOD_SUGAR:
					bt_blood_sugar.setBackgroundResource(R.drawable.blood_sugar);
					sugarMealState=-1;
					break;
				case CHOLESTEROL:
					bt_cholesterol.setBackgroundResource(R.drawable.cholesterol);
					break;
				case URIC_ACID:
					bt_uric_acid.setBackgroundResource(R.drawable.uric_acid);
					break;
				case ECG:
					bt_ecg.setBackgroundResource(R.drawable.ecg);
					break;
				case BLOOD_PRESSURE:
					bt_pressure.setBackgroundResource(R.drawable.pressure);
					break;
				case TEMPERATURE:
					bt_temperature.setBackgroundResource(R.drawable.temperature);
					break;
				case BLOOD_LIPIDS:
					bt_blood_lipids.setBackgroundResource(R.drawable.blood_lipids);
					break;
				default:
					break;
			}
		}
		if (type != null) {
			String str="";
			switch (type) {
				case BLOOD_OXYGEN:
					bt_oxygen.setBackgroundResource(R.drawable.oxygen_selected);
					str="血氧";
					break;
				case BODY_FAT:
					bt_body_fat.setBackgroundResource(R.drawable.body_fat_selected);
					str="体脂";
					break;
				case BLOOD_SUGAR:
					bt_blood_sugar.setBackgroundResource(R.drawable.blood_sugar_selected);
					str="血糖";
					break;
				case CHOLESTEROL:
					bt_cholesterol.setBackgroundResource(R.drawable.cholesterol_selected);
					str="胆固醇";
					break;
				case URIC_ACID:
					bt_uric_acid.setBackgroundResource(R.drawable.uric_acid_selected);
					str="尿酸";
					break;
				case ECG:
					bt_ecg.setBackgroundResource(R.drawable.ecg_selected);
					str="心电";
					break;
				case BLOOD_PRESSURE:
					bt_pressure.setBackgroundResource(R.drawable.pressure_selected);
					str="血压";
					break;
				case TEMPERATURE:
					bt_temperature.setBackgroundResource(R.drawable.temperature_selected);
					str="体温";
					break;
				case BLOOD_LIPIDS:
					bt_blood_lipids.setBackgroundResource(R.drawable.blood_lipids_selected);
					str="血脂";
					break;
				default:
					break;
			}
			// The title is the type name plus a "test" suffix. A type with no case here ends up
			// showing only the suffix.
			str=str+"检测";
			tv_item_name.setText(str);
			// Ranges are drawn after the new childView is added, because they are looked up inside
			// that view.
			showStandardRange(type, childView);
		}
		lastType = type;
	}
	/**
	 * Writes the reference-range labels into view for type. Most are fixed strings. Blood sugar
	 * depends on sugarMealState, uric acid on sex and age, and body fat on height, sex, age and
	 * weight from the shared UserInfo. Types without a case leave their labels untouched.
	 */
	private void showStandardRange(MeasureType type, View view){
		String range="--";
		switch (type){
			case TEMPERATURE:
				TextView tv_temperature_standard = view.findViewById(R.id.tv_temperature_standard);
				tv_temperature_standard.setText("36~37 ℃");
				break;
			case BLOOD_SUGAR:
				TextView tv_sugar_standard = view.findViewById(R.id.tv_sugar_standard);
				// Shows "--" until the meal question is answered. 0 (before a meal) gives 3.9~6.1
				// and 1 (after a meal) gives 3.9~7.8 mmol/L.
				if (sugarMealState==-1) {
					tv_sugar_standard.setText(range);
				}else{
					switch (sugarMealState){
						case 0:
							range="3.9~6.1 mmol/L";
							break;
						case 1:
							range="3.9~7.8 mmol/L";
							break;
					}
					tv_sugar_standard.setText(range);
				}
				break;
			case URIC_ACID:
				TextView tv_uric_acid_standard = view.findViewById(R.id.tv_uric_acid_standard);
				int sex=Health.getInstance().userInfo.getSex();
				// Sex code 0 gets the 149~416 / 250~476 pair and any other code gets the 89~357 /
				// 190~434 pair. The second range of each pair applies above age 60.
				if (sex==0){
					if(Health.getInstance().userInfo.getAge()<=60){
						range="149~416 umol/L";
					}else{
						range="250~476 umol/L";
					}
				}else{
					if(Health.getInstance().userInfo.getAge()<=60){
						range="89~357 umol/L";
					}else{
						range="190~434 umol/L";
					}
				}
				tv_uric_acid_standard.setText(range);
				break;
			case CHOLESTEROL:
				TextView tv_cholesterol_standard = view.findViewById(R.id.tv_cholesterol_standard);
				tv_cholesterol_standard.setText("<5.2 mmol/L");
				break;
			case BODY_FAT:
				TextView tv_weight_standard = view.findViewById(R.id.tv_weight_standard);
				// Healthy weight is BMI 18.5 to 23.9 times height in metres squared. Math.round
				// works in tenths and /10f keeps one decimal. At 170 cm:
				// 2.89*18.5*10=534.65, rounded to 535, gives 53.5; the upper
				// bound is 69.1. A height of 0 leaves "--".
				if(Health.getInstance().userInfo.getHeight()!=0){
					float height=(float)(Health.getInstance().userInfo.getHeight())/((float)100);
					height=height*height;
					range=(float)(Math.round(height*18.5f*10)/10f)+"~"+(float)(Math.round(height*23.9f*10)/10f)+" kg";
				}
				tv_weight_standard.setText(range);
				TextView tv_fat_rate_standard = view.findViewById(R.id.tv_fat_rate_standard);
				// These ranges come from ReferenceRanges using the same shared profile that
				// changeUser fills in, so they are only as current as the last user selection.
				range=ReferenceRanges.getBodyFatRange(Health.getInstance().userInfo.getSex(),Health.getInstance().userInfo.getAge());
				tv_fat_rate_standard.setText(range);
				TextView tv_moisture_standard = view.findViewById(R.id.tv_moisture_standard);
				range=ReferenceRanges.getWaterRateRange(Health.getInstance().userInfo.getSex());
				tv_moisture_standard.setText(range);
				TextView tv_basal_metabolism_standard = view.findViewById(R.id.tv_basal_metabolism_standard);
				range=ReferenceRanges.getBmrRange(Health.getInstance().userInfo.getSex(),Health.getInstance().userInfo.getAge())+"\n Kcal/d";
				tv_basal_metabolism_standard.setText(range);
				TextView tv_visceral_standard = view.findViewById(R.id.tv_visceral_standard);
				tv_visceral_standard.setText("10~14.5");
				TextView tv_muscle_standard = view.findViewById(R.id.tv_muscle_standard);
				range=ReferenceRanges.getMuscleVolumeRange(Health.getInstance().userInfo.getSex(),Health.getInstance().userInfo.getHeight())+" kg";
				tv_muscle_standard.setText(range);
				TextView tv_bone_salt_standard = view.findViewById(R.id.tv_bone_salt_standard);
				range=ReferenceRanges.getBoneVolumeRange(Health.getInstance().userInfo.getSex(),Health.getInstance().userInfo.getWeight())+" kg";
				tv_bone_salt_standard.setText(range);
				TextView tv_protein_standard = view.findViewById(R.id.tv_protein_standard);
				range=ReferenceRanges.getHealthyFatRange();
				tv_protein_standard.setText(range);
				TextView tv_bmi_standard = view.findViewById(R.id.tv_bmi_standard);
				tv_bmi_standard.setText("18.5~23.9");
				break;
			case BLOOD_OXYGEN:
				TextView tv_oxygen_standard = view.findViewById(R.id.tv_oxygen_standard);
				tv_oxygen_standard.setText("94~98%");
				TextView tv_pulse_standard = view.findViewById(R.id.tv_pulse_standard);
				tv_pulse_standard.setText("60~100 bpm");
				break;
			case BLOOD_PRESSURE:
				TextView tv_sys_standard = view.findViewById(R.id.tv_sys_standard);
				tv_sys_standard.setText("90~140 mmHg");
				TextView tv_dia_standard = view.findViewById(R.id.tv_dia_standard);
				tv_dia_standard.setText("60~90 mmHg");
				TextView tv_heart_rate_standard = view.findViewById(R.id.tv_heart_rate_standard);
				tv_heart_rate_standard.setText("60~100 bpm");
				break;
			case BLOOD_LIPIDS:
				TextView tv_t_chol_standard=view.findViewById(R.id.tv_t_chol_standard);
				tv_t_chol_standard.setText("< 5.18 mmol/L");
				TextView tv_trig_standard=view.findViewById(R.id.tv_trig_standard);
				tv_trig_standard.setText("< 1.70 mmol/L");
				TextView tv_hdl_standard=view.findViewById(R.id.tv_hdl_standard);
				tv_hdl_standard.setText("< 4.0 mmol/L");
				TextView tv_ldl_standard=view.findViewById(R.id.tv_ldl_standard);
				tv_ldl_standard.setText("< 3.37 mmol/L");
				break;
		}
	}
	/**
	 * Clears the displayed reading for the current type by passing the "no result" sentinel, which
	 * is null or -1. Every path below returns before uploading. ECG has no result view, so it is
	 * skipped.
	 */
	private void refreshResult() {
		switch (currentType) {
			case BLOOD_OXYGEN:
				showOxygen(null);
				break;
			case BODY_FAT:
				showBodyFat(null);
				break;
			case BLOOD_SUGAR:
				showBloodSugar(-1);
				break;
			case CHOLESTEROL:
				showCholesterol(-1);
				break;
			case URIC_ACID:
				showUricAcid(-1);
				break;
			case BLOOD_PRESSURE:
				showPressure(null);
				break;
			case TEMPERATURE:
				showTemperature(-1);
				break;
			case BLOOD_LIPIDS:
				showBloodLipids(null);
				break;
			default:
				break;
		}
	}

	/**
	 * Every slot of the shared upload item starts as "0" and is replaced by a server id once that
	 * item uploads. Any non-"0" slot means there is something to report.
	 */
	private boolean hasMeasurement() {
		if (!Health.getInstance().mUploadTestItem.getUric().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getCholesterin().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getBlood_oxygen().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getBlood_pressure().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getBlood_sugar().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getEar_temperature().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getWeightinfo().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getEcgText().equals("0")) {
			return true;
		}
		if (!Health.getInstance().mUploadTestItem.getBlood_fat().equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * Puts every slot back to "0" after a report succeeds, so the next report only includes new
	 * measurements. The Bscan slot is reset here as well.
	 */
	private void clearUploadItems() {
		Health.getInstance().mUploadTestItem.setBlood_oxygen("0");
		Health.getInstance().mUploadTestItem.setUric("0");
		Health.getInstance().mUploadTestItem.setCholesterin("0");
		Health.getInstance().mUploadTestItem.setBlood_pressure("0");
		Health.getInstance().mUploadTestItem.setBlood_sugar("0");
		Health.getInstance().mUploadTestItem.setWeightinfo("0");
		Health.getInstance().mUploadTestItem.setEar_temperature("0");
		Health.getInstance().mUploadTestItem.setEcgText("0");
		Health.getInstance().mUploadTestItem.setBscan("0");
		Health.getInstance().mUploadTestItem.setBlood_fat("0");
	}

	/**
	 * Serialises the envelope with the current upload ids and posts it to the report endpoint. The
	 * caller shows the loading dialog and both callbacks dismiss it. The ids are cleared only when
	 * the server answers with code 200, so after a failure the same items can be reported again.
	 */
	private void submitReport() {
		uploadTestJson.setItem(Health.getInstance().mUploadTestItem);
		String params = gson.toJson(uploadTestJson);
		Log.e("MeasureActivity-->", "生成检测报告上传参数:" + params);
		HttpClient.getInstance().sendPost(this, "https://health-api.example:8887/api/health/add_health_report", params, new ResultCallback() {
			@Override
			public void onError(int errorCode, String message) {
				LoadingDialog.getInstance().dismiss();
				ToastHelper.show(MeasureActivity.this, getString(R.string.health_report_fail));
				Log.e("MeasureActivity-->", "生成检测报告失败:" + message);
			}

			@Override
			public void onSuccess(int successCode, String message) {
				LoadingDialog.getInstance().dismiss();
				Log.e("MeasureActivity-->", "生成检测报告返回:" + message);
				Abs goes = gson.fromJson(message, Abs.class);
				// The reply is first parsed into the generic Abs wrapper to read its code.
				// Transport success alone is not treated as success.
				if (goes.getCode() == 200) {
					clearUploadItems();
					ToastHelper.show(MeasureActivity.this, getString(R.string.health_report_success));
				} else {
					ToastHelper.show(MeasureActivity.this, getString(R.string.health_report_fail));
					Log.e("======>>>", "生成检测报告失败信息:" + goes.getMsg());
				}
			}
		});
	}

	/**
	 * Posts one measurement. It shows nothing to the user either way. Only a code-200 reply with a
	 * data object holding checkType and id records the id through setUploadTestItem, and that
	 * record is what makes the item part of the next report.
	 */
	private void uploadSingleItem(String params) {
		HttpClient.getInstance().sendPost(this, "https://health-api.example:8887/api/health/check_data_upload", params, new ResultCallback() {
			@Override
			public void onError(int errorCode, String message) {
				Log.e("MeasureActivity-->", "上传单项数据失败:" + message);
				Log.e("MeasureActivity-->", "上传单项数据失败");
			}

			@Override
			public void onSuccess(int successCode, String message) {
				Log.e("MeasureActivity-->", "上传单项数据返回:" + message);
				Abs goes = gson.fromJson(message, Abs.class);
				if (goes.getCode() == 200) {
					try {
						// data is re-serialised with Gson and re-read as a JSONObject so its two
						// fields can be read as strings. A missing field throws JSONException,
						// which is caught here, and no id is recorded.
						JSONObject jsonObject = new JSONObject(gson.toJson(goes.getData()));
						String checkType = jsonObject.getString("checkType");
						String id = jsonObject.getString("id");
						setUploadTestItem(checkType, id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("MeasureActivity-->", "上传单项数据失败");
				}
			}
		});
	}

	/**
	 * Maps the server's checkType names onto slots of the shared upload item. An unknown type is
	 * ignored, and a repeated type overwrites the earlier id, so each slot holds the latest
	 * upload.
	 */
	private void setUploadTestItem(String type, String id) {
		Log.e("MeasureActivity-->", "setUploadTestItem---type=" + type + ",id=" + id);
		switch (type) {
			// 记录已上传的单项数据id
			case "ua":
				Health.getInstance().mUploadTestItem.setUric(id);
				break;
			case "cholesterol":
				Health.getInstance().mUploadTestItem.setCholesterin(id);
				break;
			case "blood_pressure":
				Health.getInstance().mUploadTestItem.setBlood_pressure(id);
				break;
			case "blood_oxygen":
				Health.getInstance().mUploadTestItem.setBlood_oxygen(id);
				break;
			case "blood_sugar":
				Health.getInstance().mUploadTestItem.setBlood_sugar(id);
				break;
			case "weightinfo":
				Health.getInstance().mUploadTestItem.setWeightinfo(id);
				break;
			case "temperature":
				Health.getInstance().mUploadTestItem.setEar_temperature(id);
				break;
			case "electrocardiogram":
				Health.getInstance().mUploadTestItem.setEcgText(id);
				break;
			case "blood_fat":
				Health.getInstance().mUploadTestItem.setBlood_fat(id);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks only the GPS provider. Network-based location being on does not count.
	 */
	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isOpen;
	}

	/**
	 * Returns quietly when GPS is on. Otherwise it shows a dialog that cannot be dismissed:
	 * cancelling shows a toast and closes the screen, and confirming opens location settings with
	 * request code 1.
	 */
	private void checkGps() {
		if (isGpsEnabled()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.health_open_position))
				.setMessage(getString(R.string.health_jump_to_setting))
				.setNegativeButton(getString(R.string.health_cancel_ntw), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(MeasureActivity.this, getString(R.string.gps_failure), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						// Finishes after a 3-second delay so the toast is still visible when the
						// screen closes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
					}
				}).setPositiveButton(getString(R.string.health_determine), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Request code 1 makes onActivityResult call checkGps again, so the dialog comes
				// back until GPS is on or the user cancels.
				startActivityForResult(intent, 1);
			}
		}).setCancelable(false)
				.show();

	}

	// 体温测量================================================================================================================================
	private void showTemperature(float value) {
		// Draws a temperature reading only while the temperature layout is shown. A negative
		// value, such as the -1 from refreshResult, means no reading and shows "--" without
		// uploading. Otherwise it grades the value (0 low, 1 normal, any other code high) and
		// uploads it.
		if (currentType == MeasureType.TEMPERATURE) {
			TextView tv_temperature = childView.findViewById(R.id.tv_temperature);
			TextView tv_temperature_type = childView.findViewById(R.id.tv_temperature_type);
			if(value<0){
				tv_temperature.setText("--");
				tv_temperature_type.setText("--");
				return;
			}
			tv_temperature.setText("" + value + " ℃");
			TmmReference reference = ReferenceRanges.toTmmReference(value);
			if (reference == null) {
				tv_temperature_type.setText("--");
			} else {
				if (reference.getTmm() == 0) {
					tv_temperature_type.setText(R.string.health_low);
				} else if (reference.getTmm() == 1) {
					tv_temperature_type.setText(R.string.health_normal);
				} else {
					tv_temperature_type.setText(R.string.health_high);
				}
			}
			TemperatureJson json = new TemperatureJson();
			json.setUserId(userId + "");
			json.setCheckType("temperature");
			// Timestamps are Unix seconds, made by dividing the millisecond clock by 1000. The
			// same pattern is used in every upload in this class.
			json.setTimestamp(System.currentTimeMillis() / 1000 + "");
			json.setCheckNo("12345");
			json.setTemperature(value);
			Log.e("MeasureActivity-->", "耳温单项上传参数:" + gson.toJson(json));
			uploadSingleItem(gson.toJson(json));
		}
	}

	// 尿酸测量================================================================================================================================
	private void showUricAcid(int value) {
		// Unlike the temperature and pressure methods, this one has no currentType guard. It
		// relies on its callers: refreshResult only reaches it for URIC_ACID, and the event
		// handler switches layouts first. A negative value shows "--" and skips the upload.
		TextView tv_uric_acid = childView.findViewById(R.id.tv_uric_acid);
		TextView tv_uric_acid_type = childView.findViewById(R.id.tv_uric_acid_type);
		if(value<0){
			tv_uric_acid.setText("--");
			tv_uric_acid_type.setText("--");
			return;
		}
		tv_uric_acid.setText("" + value + " umol/L");
		// Uric acid grading needs the shared UserInfo, because the thresholds depend on sex and
		// age, as the range labels show.
		UaReference reference = ReferenceRanges.toUaReference(Health.getInstance().userInfo, value);
		if (reference == null) {
			tv_uric_acid_type.setText("--");
		} else {
			if (reference.getUa() == 0) {
				tv_uric_acid_type.setText(R.string.health_low);
			} else if (reference.getUa() == 1) {
				tv_uric_acid_type.setText(R.string.health_normal);
			} else {
				tv_uric_acid_type.setText(R.string.health_high);
			}
		}
		UricJson json = new UricJson();
		json.setUserId(userId + "");
		json.setCheckType("ua");
		json.setTimestamp(System.currentTimeMillis() / 1000 + "");
		json.setCheckNo("12345");
		json.setUa((float) value);
		Log.e("MeasureActivity-->", "尿酸单项上传参数:" + gson.toJson(json));
		uploadSingleItem(gson.toJson(json));
	}

	// 胆固醇测量=====================================================================================================================================================
	private void showCholesterol(float value) {
		// Same flow as uric acid without a type guard. A negative value clears the view, and
		// otherwise the value is graded 0 low, 1 normal, anything else high, and uploaded under
		// checkType "cholesterol".
		TextView tv_cholesterol = childView.findViewById(R.id.tv_cholesterol);
		TextView tv_cholesterol_type = childView.findViewById(R.id.tv_cholesterol_type);
		if(value<0){
			tv_cholesterol.setText("--");
			tv_cholesterol_type.setText("--");
			return;
		}
		tv_cholesterol.setText("" + value + " mmol/L");
		CholReference reference = ReferenceRanges.toCholReference(value);
		if (reference == null) {
			tv_cholesterol_type.setText("--");
		} else {
			if (reference.getChol() == 0) {
				tv_cholesterol_type.setText(R.string.health_low);
			} else if (reference.getChol() == 1) {
				tv_cholesterol_type.setText(R.string.health_normal);
			} else {
				tv_cholesterol_type.setText(R.string.health_high);
			}
		}
		CholestrolJson json = new CholestrolJson();
		json.setUserId(userId + "");
		json.setCheckType("cholesterol");
		json.setTimestamp(System.currentTimeMillis() / 1000 + "");
		json.setCheckNo("12345");
		json.setChol(value);
		Log.e("MeasureActivity-->", "胆固醇单项上传参数:" + gson.toJson(json));
		uploadSingleItem(gson.toJson(json));
	}

	// 血糖测量==========================================================================================================================================
	public int sugarTag = -1;

	/**
	 * Shows the sugar value at once, but grading and upload wait until the user says whether it
	 * was taken before or after a meal. A negative value only clears the view, without asking.
	 */
	private void showBloodSugar(float value) {
		TextView tv_sugar = childView.findViewById(R.id.tv_sugar);
		TextView tv_sugar_type = childView.findViewById(R.id.tv_sugar_type);
		if(value<0){
			tv_sugar.setText("--");
			tv_sugar_type.setText("--");
			return;
		}
		tv_sugar.setText("" + value + " mmol/L");
		// Closes any meal question still open from an earlier reading before asking about the new
		// one, so only one dialog is on screen.
		AskDialog.dismissCurrent();
		AskDialog.Builder askBuilder = new AskDialog.Builder(this, false);
		askBuilder.setTexts(getString(R.string.health_ask_title), getString(R.string.health_ask_content), getString(R.string.health_sugar1), getString(R.string.health_sugar2));
		// Left button means before a meal (state 0). It refreshes the range label, grades with
		// the fasting table (mode 1) and uploads with afterMeal 0. Each answer uploads once,
		// captured with this reading's value.
		askBuilder.setLeftListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sugarMealState=0;
				showStandardRange(currentType,childView);
				BsReference reference = ReferenceRanges.toBsReference(value, 1);
				if (reference == null) {
					tv_sugar_type.setText("--");
				} else {
					if (reference.getBs() == 0) {
						tv_sugar_type.setText(R.string.health_low);
					} else if (reference.getBs() == 1) {
						tv_sugar_type.setText(R.string.health_normal);
					} else {
						tv_sugar_type.setText(R.string.health_high);
					}
				}
				SugarJson json = new SugarJson();
				json.setUserId(userId + "");
				json.setCheckType("blood_sugar");
				json.setTimestamp(System.currentTimeMillis() / 1000 + "");
				json.setCheckNo("12345");
				json.setBloodSugar(value);
				json.setAfterMeal(0);
				Log.e("MeasureActivity-->", "血糖单项上传参数:" + gson.toJson(json));
				uploadSingleItem(gson.toJson(json));
			}
		});
		// Right button means after a meal (state 1), which uses the wider range and the random
		// table (mode 0). Otherwise it does the same as the left branch.
		askBuilder.setRightListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sugarMealState=1;
				showStandardRange(currentType,childView);
				BsReference reference = ReferenceRanges.toBsReference(value, 0);
				if (reference == null) {
					tv_sugar_type.setText("--");
				} else {
					if (reference.getBs() == 0) {
						tv_sugar_type.setText(R.string.health_low);
					} else if (reference.getBs() == 1) {
						tv_sugar_type.setText(R.string.health_normal);
					} else {
						tv_sugar_type.setText(R.string.health_high);
					}
				}
				SugarJson json = new SugarJson();
				json.setUserId(userId + "");
				json.setCheckType("blood_sugar");
				json.setTimestamp(System.currentTimeMillis() / 1000 + "");
				json.setCheckNo("12345");
				json.setBloodSugar(value);
				json.setAfterMeal(1);
				Log.e("MeasureActivity-->", "血糖单项上传参数:" + gson.toJson(json));
				uploadSingleItem(gson.toJson(json));
			}
		});
		askBuilder.create().show();
	}

	// 体脂测量======================================================================================================================================================


	private void showBodyFat(ScaleMeasureResult result) {
		// Draws a scale result while the body-fat layout is shown. Weight and BMI are always
		// shown. The seven composition values appear only when fat is non-zero, which fatValid
		// records for grading and upload. A null result clears everything and skips the upload.
		if (currentType == MeasureType.BODY_FAT) {
			TextView tv_weight = childView.findViewById(R.id.tv_weight);//体重
			TextView tv_fat_rate = childView.findViewById(R.id.tv_fat_rate);//脂肪率
			TextView tv_moisture = childView.findViewById(R.id.tv_moisture);//水分含量
			TextView tv_basal_metabolism = childView.findViewById(R.id.tv_basal_metabolism);//基础代谢
			TextView tv_visceral = childView.findViewById(R.id.tv_visceral);//内脏脂肪
			TextView tv_muscle = childView.findViewById(R.id.tv_muscle);//肌肉含量
			TextView tv_bone_salt = childView.findViewById(R.id.tv_bone_salt);//骨盐含量
			TextView tv_protein = childView.findViewById(R.id.tv_protein);//蛋白含量
			TextView tv_bmi = childView.findViewById(R.id.tv_bmi);//BMI指数
			//类型
			TextView tv_weight_type = childView.findViewById(R.id.tv_weight_type);//体重
			TextView tv_fat_rate_type =  childView.findViewById(R.id.tv_fat_rate_type);//脂肪率
			TextView tv_moisture_type = childView.findViewById(R.id.tv_moisture_type);//水分含量
			TextView tv_basal_metabolism_type = childView.findViewById(R.id.tv_basal_metabolism_type);//基础代谢
			TextView tv_visceral_type = childView.findViewById(R.id.tv_visceral_type);//内脏脂肪
			TextView tv_muscle_type = childView.findViewById(R.id.tv_muscle_type);//肌肉含量
			TextView tv_bone_salt_type = childView.findViewById(R.id.tv_bone_salt_type);//骨盐含量
			TextView tv_protein_type = childView.findViewById(R.id.tv_protein_type);//蛋白含量
			TextView tv_bmi_type = childView.findViewById(R.id.tv_bmi_type);//BMI指数
			// The null path also marks fat as invalid, so a stale fatValid does not carry over
			// into the next reading.
			if (result == null) {
				fatValid = false;
				tv_weight.setText("--");
				tv_bmi.setText("--");
				tv_fat_rate.setText("--");
				tv_moisture.setText("--");
				tv_basal_metabolism.setText("--");
				tv_visceral.setText("--");
				tv_muscle.setText("--");
				tv_bone_salt.setText("--");
				tv_protein.setText("--");

				tv_weight_type.setText("--");
				tv_fat_rate_type.setText("--");
				tv_moisture_type.setText("--");
				tv_basal_metabolism_type.setText("--");
				tv_visceral_type.setText("--");
				tv_muscle_type.setText("--");
				tv_bone_salt_type.setText("--");
				tv_protein_type.setText("--");
				tv_bmi_type.setText("--");
				return;
			}

			tv_weight.setText(result.getWeight() + " kg");//体重
			tv_bmi.setText(result.getBmi() + "");
			// A result with zero fat is treated as weight-only. Composition cells show "--" and
			// their grades are suppressed further down.
			if (result.getFat() == 0.0) {
				fatValid = false;
				tv_fat_rate.setText("--");
				tv_moisture.setText("--");
				tv_basal_metabolism.setText("--");
				tv_visceral.setText("--");
				tv_muscle.setText("--");
				tv_bone_salt.setText("--");
				tv_protein.setText("--");
			} else {
				fatValid = true;
				tv_fat_rate.setText(result.getFat() + "%");
				tv_moisture.setText(result.getWaterRate() + "%");
				tv_basal_metabolism.setText(result.getBmr() + "\n Kcal/d");
				tv_visceral.setText(result.getVisceralFat() + "");
				tv_muscle.setText(result.getMuscleVolume() + " kg");
				tv_bone_salt.setText(result.getBoneVolume() + " kg");
				tv_protein.setText(result.getProtein() + "%");
			}
			if (Health.getInstance().userInfo != null) {
				ScaleReference reference = ReferenceRanges.toScaleReference(Health.getInstance().userInfo, result);
				// Full grading needs both a reference and valid fat. Every field uses the same
				// mapping: 0 low, 1 normal, any other code high.
				if (reference != null && fatValid) {
					tv_weight_type.setText(reference.getWeight() == 0 ? R.string.health_low : (reference.getWeight() == 1 ? R.string.health_normal : R.string.health_high));//体重
					tv_muscle_type.setText(reference.getMuscleVolume() == 0 ? R.string.health_low : (reference.getMuscleVolume() == 1 ? R.string.health_normal : R.string.health_high));//肌肉
					tv_basal_metabolism_type.setText(reference.getBmr() == 0 ? R.string.health_low : (reference.getBmr() == 1 ? R.string.health_normal : R.string.health_high));//基础代谢
					tv_fat_rate_type.setText(reference.getFat() == 0 ? R.string.health_low : (reference.getFat() == 1 ? R.string.health_normal : R.string.health_high));//脂肪率
					tv_bmi_type.setText(reference.getBmi() == 0 ? R.string.health_low : (reference.getBmi() == 1 ? R.string.health_normal : R.string.health_high));//bmi
					tv_moisture_type.setText(reference.getWaterRate() == 0 ? R.string.health_low : (reference.getWaterRate() == 1 ? R.string.health_normal : R.string.health_high));//水分
					tv_visceral_type .setText(reference.getVisceralFat() == 0 ? R.string.health_low : (reference.getVisceralFat() == 1 ? R.string.health_normal : R.string.health_high));//内脏脂肪
					tv_bone_salt_type.setText(reference.getBoneVolume() == 0 ? R.string.health_low : (reference.getBoneVolume() == 1 ? R.string.health_normal : R.string.health_high));//骨盐
					tv_protein_type.setText(reference.getProtein() == 0 ? R.string.health_low : (reference.getProtein() == 1 ? R.string.health_normal : R.string.health_high));//蛋白质
				}else {
					// For a weight-only result, the BMI grade copies the weight grade rather than
					// using reference.getBmi. Every composition grade shows "--".
					if (reference == null) {
						tv_weight_type.setText("--");
						tv_bmi_type.setText("--");
					}else {
						if(reference.getWeight()==0){
							tv_weight_type.setText(R.string.health_low);
							tv_bmi_type.setText(R.string.health_low);
						} else if(reference.getWeight()==1){
							tv_weight_type.setText(R.string.health_normal);
							tv_bmi_type.setText(R.string.health_normal);
						}else {
							tv_weight_type.setText(R.string.health_high);
							tv_bmi_type.setText(R.string.health_high);
						}
					}
					tv_fat_rate_type.setText("--");
					tv_moisture_type.setText("--");
					tv_basal_metabolism_type.setText("--");
					tv_visceral_type.setText("--");
					tv_muscle_type.setText("--");
					tv_bone_salt_type.setText("--");
					tv_protein_type.setText("--");

				}
			}

			ScaleJson json = new ScaleJson();
			json.setUserId(userId + "");
			json.setCheckType("weightinfo");
			json.setTimestamp(System.currentTimeMillis() / 1000 + "");
			json.setCheckNo("12345");
			json.setWeight(result.getWeight());
			json.setBmi(result.getBmi());
			// Composition fields are sent as 0 when fat is invalid, so the server never receives
			// derived values from a weight-only reading.
			if (!fatValid) {
				json.setFat(0);
				json.setWater(0);
				json.setBmr(0);
				json.setVisceralFat(0);
				json.setMuscle(0);
				json.setBone(0);
				json.setProtein(0);
			} else {
				json.setFat(result.getFat());
				json.setWater(result.getWaterRate());
				json.setBmr(result.getBmr());
				json.setVisceralFat(result.getVisceralFat());
				json.setMuscle(result.getMuscleVolume());
				json.setBone(result.getBoneVolume());
				json.setProtein(result.getProtein());
			}
			Log.e("MeasureActivity-->", "体脂秤单项上传参数:" + gson.toJson(json));
			uploadSingleItem(gson.toJson(json));
		}
	}

	// 心电测量==========================================================================================================================================
	public boolean waitingEcgResult = false;

	/**
	 * ECG runs in its own activity. The flag lets onResume recognise the return trip, and request
	 * code 77 routes the result to the ECG branch of onActivityResult.
	 */
	private void startEcgActivity() {
		waitingEcgResult = true;
		Intent intent = new Intent(this, EcgActivity.class);
		intent.putExtra("userId", userId);
		startActivityForResult(intent, 77);
	}

	// 血氧测量===========================================================================================================================================
	public OxygenResult oxygenResult = null;
	/**
	 * Main-thread handler used for the oxygen debounce. onDestroy clears its queue and sets it to
	 * null.
	 */
	public Handler handler = new Handler();
	// 血氧数据停止变化3秒后上传最后一次结果
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs 3 seconds after the last oxygen reading. The tip changes only if oxygen is
			// still the visible type, but the upload happens either way.
			if(currentType==MeasureType.BLOOD_OXYGEN){
				tv_connect_tips.setText(R.string.health_ble_finish);
			}
			OxygenJson json = new OxygenJson();
			json.setUserId(userId + "");
			json.setCheckType("blood_oxygen");
			json.setTimestamp(System.currentTimeMillis() / 1000 + "");
			json.setCheckNo("12345");
			// Oxygen and pulse arrive as strings and must parse as integers here. oxygenResult is
			// cleared afterwards, which lets the next reading start a fresh debounce.
			json.setBloodOxygen(Integer.parseInt(oxygenResult.getOxygen()));
			json.setPulse(Integer.parseInt(oxygenResult.getPulse()));
			oxygenResult = null;
			Log.e("MeasureActivity-->", "血氧单项上传参数:" + gson.toJson(json));
			uploadSingleItem(gson.toJson(json));
		}
	};

	/**
	 * Shows each live oxygen reading but uploads only the last one. Every new reading cancels the
	 * pending upload and schedules it again 3 seconds later. A stream arriving at 0 s, 1 s and 2 s
	 * therefore uploads only the 2 s reading, at about 5 s.
	 */
	private void showOxygen(OxygenResult result) {
		if (currentType == MeasureType.BLOOD_OXYGEN) {
			TextView tv_oxygen = childView.findViewById(R.id.tv_oxygen);
			TextView tv_pulse = childView.findViewById(R.id.tv_pulse);
			TextView tv_oxygen_type = childView.findViewById(R.id.tv_oxygen_type);
			TextView tv_pulse_type = childView.findViewById(R.id.tv_pulse_type);
			if (result == null) {
				tv_oxygen.setText("--");
				tv_pulse.setText("--");
				tv_oxygen_type.setText("--");
				tv_pulse_type.setText("--");
			} else {
				// An oxygen value of "0" is rejected with a toast before it can replace the shown
				// values or restart the timer.
				if (Objects.equals(result.getOxygen(), "0")) {
					showToast("无效值！");
					return;
				}
				// Cancelling only when a reading is already pending keeps exactly one scheduled
				// upload. postDelayed below re-arms it with this result.
				if(oxygenResult!=null){
					handler.removeCallbacks(runnable);
				}
				tv_connect_tips.setText(R.string.health_ble_continue);
				tv_oxygen.setText("" + result.getOxygen() + "%");
				tv_pulse.setText(result.getPulse() + " bpm");
				BoReference reference = ReferenceRanges.toBoReference(result);
				if (reference == null) {
					tv_oxygen_type.setText("--");
					tv_pulse_type.setText("--");
				} else {
					tv_oxygen_type.setText(reference.getBo() == 0 ? R.string.health_low : (reference.getBo() == 1 ? R.string.health_normal : R.string.health_high));
					tv_pulse_type.setText(reference.getPul() == 0 ? R.string.health_low : (reference.getPul() == 1 ? R.string.health_normal : R.string.health_high));
				}
				oxygenResult=result;
				handler.postDelayed(runnable, 3000);
			}
		}
	}

	// 血压测量=============================================================================================================================================
	private void showPressure(PressureResult result) {
		if (currentType == MeasureType.BLOOD_PRESSURE) {
			TextView tv_sys = childView.findViewById(R.id.tv_sys);
			TextView tv_dia = childView.findViewById(R.id.tv_dia);
			TextView tv_heart_rate = childView.findViewById(R.id.tv_heart_rate);
			TextView tv_sys_type = childView.findViewById(R.id.tv_sys_type);
			TextView tv_dia_type = childView.findViewById(R.id.tv_dia_type);
			TextView tv_heart_rate_type = childView.findViewById(R.id.tv_heart_rate_type);
			if (result == null) {
				tv_sys.setText("--");
				tv_dia.setText("--");
				tv_heart_rate.setText("--");
				tv_sys_type.setText("--");
				tv_dia_type.setText("--");
				tv_heart_rate_type.setText("--");
				return;
			}
			tv_sys.setText(result.getSys() + " mmHg");
			tv_dia.setText(result.getDia() + " mmHg");
			tv_heart_rate.setText(result.getPulse() + " bpm");
			PressureReference reference = ReferenceRanges.toPressureReference(result);
			if (reference == null) {
				tv_sys_type.setText("--");
				tv_dia_type.setText("--");
				tv_heart_rate_type.setText("--");
			} else {
				// Pressure reference codes 1 and 2 both count as normal for systolic and
				// diastolic. Only 0 is low, and anything above 2 is high. Pulse uses the usual
				// three-way mapping.
				tv_sys_type.setText(reference.getSys() == 0 ? R.string.health_low : ((reference.getSys() == 1 || reference.getSys() == 2) ? R.string.health_normal : R.string.health_high));
				tv_dia_type.setText(reference.getDia() == 0 ? R.string.health_low : ((reference.getDia() == 1 || reference.getDia() == 2) ? R.string.health_normal : R.string.health_high));
				tv_heart_rate_type.setText(reference.getPul() == 0 ? R.string.health_low : (reference.getPul() == 1 ? R.string.health_normal : R.string.health_high));
			}
			PressureJson json = new PressureJson();
			json.setUserId(userId + "");
			json.setCheckType("blood_pressure");
			json.setTimestamp(System.currentTimeMillis() / 1000 + "");
			json.setCheckNo("12345");
			// The device result carries strings, and the upload needs them as integers.
			// Non-numeric text throws NumberFormatException here, after the display has already
			// been updated.
			json.setSystolicPressure(Integer.parseInt(result.getSys()));
			json.setDiastolicPressure(Integer.parseInt(result.getDia()));
			json.setPulse(Integer.parseInt(result.getPulse()));
			Log.e("MeasureActivity-->", "血压单项上传参数:" + gson.toJson(json));
			uploadSingleItem(gson.toJson(json));
		}
	}

	// 血脂测量=============================================================================================================================================
	private void showBloodLipids(BloodLipidsResult result) {
		// Draws a four-value lipid panel while the lipid layout is shown. It grades each value and
		// uploads all four together under checkType "blood_fat". A null result clears the panel
		// without uploading.
		if (currentType == MeasureType.BLOOD_LIPIDS) {
			TextView tv_t_chol = childView.findViewById(R.id.tv_t_chol);//总胆固醇
			TextView tv_trig = childView.findViewById(R.id.tv_trig);//甘油三酯
			TextView tv_hdl = childView.findViewById(R.id.tv_hdl);//高密度脂蛋白胆固醇
			TextView tv_ldl = childView.findViewById(R.id.tv_ldl);//低密度脂蛋白胆固醇
			TextView tv_t_chol_type = childView.findViewById(R.id.tv_t_chol_type);
			TextView tv_trig_type = childView.findViewById(R.id.tv_trig_type);
			TextView tv_hdl_type = childView.findViewById(R.id.tv_hdl_type);
			TextView tv_ldl_type = childView.findViewById(R.id.tv_ldl_type);
			if (result == null) {
				tv_t_chol.setText("--");
				tv_trig.setText("--");
				tv_hdl.setText("--");
				tv_ldl.setText("--");
				tv_t_chol_type.setText("--");
				tv_trig_type.setText("--");
				tv_hdl_type.setText("--");
				tv_ldl_type.setText("--");
				return;
			}
			tv_t_chol.setText("" + result.getCHOL() + " mmol/L"); //总胆固醇
			tv_trig.setText("" + result.getTRIG() + " mmol/L"); //甘油三酯
			tv_hdl.setText("" + result.getHDL() + " mmol/L");//高密度脂蛋白胆固醇
			tv_ldl.setText("" + result.getLDL() + " mmol/L");//低密度脂蛋白胆固醇
			BloodLipidsReference reference = ReferenceRanges.toBloodLipidsReference(result);
			if (reference == null) {
				tv_t_chol_type.setText("--");
				tv_trig_type.setText("--");
				tv_hdl_type.setText("--");
				tv_ldl_type.setText("--");
			} else {
				// Total cholesterol, triglycerides and LDL use two-way grades (0 normal, anything
				// else high). HDL alone uses three-way low/normal/high.
				tv_t_chol_type.setText(reference.getChol() == 0 ? R.string.health_normal : R.string.health_high);
				tv_trig_type.setText(reference.getTrig() == 0 ? R.string.health_normal : R.string.health_high);
				tv_hdl_type.setText(reference.getHdl() == 0 ? R.string.health_low : ((reference.getHdl() == 1 ) ? R.string.health_normal : R.string.health_high));
				tv_ldl_type.setText(reference.getLdl() == 0 ? R.string.health_normal : R.string.health_high);
			}
			BloodFatJson json = new BloodFatJson();
			json.setUserId(userId + "");
			json.setCheckType("blood_fat");
			json.setTimestamp(System.currentTimeMillis() / 1000 + "");
			json.setCheckNo("12345");
			json.setChol(result.getCHOL());
			json.setTrig(result.getTRIG());
			json.setHdl(result.getHDL());
			json.setLdl(result.getLDL());
			Log.e("MeasureActivity-->", "血脂单项上传参数:" + gson.toJson(json));
			uploadSingleItem(gson.toJson(json));
		}
	}

	// 点击按钮=============================================================================================================================================
	@OnClick({R.id.bt_back, R.id.bt_stop, R.id.bt_temperature, R.id.bt_pressure, R.id.bt_oxygen, R.id.bt_cholesterol, R.id.bt_uric_acid, R.id.bt_body_fat, R.id.bt_ecg, R.id.bt_blood_sugar, R.id.bt_blood_lipids})
	public void onClick(View view) {
		// One ButterKnife handler for all bottom buttons. Each press is debounced by
		// ScaleUtils.isRapidRepeat. Pressing the already-selected type does nothing. Otherwise the
		// layout is switched, the BLE helper gets the new type and the current device link is
		// closed, so the next connection is for the new device.
		Log.e("MeasureActivity", "----->onClick");
		if (bleManager == null && view.getId() != R.id.bt_back && view.getId() != R.id.bt_stop) {
			return;
		}
		switch (view.getId()) {
			case R.id.bt_back:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				finish();
				break;
			case R.id.bt_stop:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				// The tip defaults to "no network" and is replaced by "no measurement" only when
				// the network is up but nothing is stored. A report is sent only when both
				// conditions hold.
				String tips = getString(R.string.health_no_network);
				if (NetworkUtils2.isNetworkAvailable(this)) {
					if (hasMeasurement()) {
						LoadingDialog.getInstance().show(this, getString(R.string.health_generate_report), true);
						submitReport();
						return;
					} else {
						Log.e("MeasureActivity-->", "没有测量过，不能生成报告");
						tips = getString(R.string.health_no_measurement);
					}
				}
				ToastHelper.show(this, tips);
				break;
			case R.id.bt_temperature:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.TEMPERATURE) {
					return;
				}
				currentType = MeasureType.TEMPERATURE;
				switchMeasureType(currentType, R.layout.measure_child_layout_temperature);
				bleManager.setMeasureType(currentType);
				// close drops the current device link when the type changes, and the tip is reset
				// to disconnected to match.
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_pressure:

				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.BLOOD_PRESSURE) {
					return;
				}
				currentType = MeasureType.BLOOD_PRESSURE;
				switchMeasureType(currentType, R.layout.measure_child_layout_pressure);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_oxygen:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.BLOOD_OXYGEN) {
					return;
				}
				currentType = MeasureType.BLOOD_OXYGEN;
				switchMeasureType(currentType, R.layout.measure_child_layout_oxygen);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_cholesterol:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.CHOLESTEROL) {
					return;
				}
				currentType = MeasureType.CHOLESTEROL;
				switchMeasureType(currentType, R.layout.measure_child_layout_cholesterol);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_uric_acid:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.URIC_ACID) {
					return;
				}
				currentType = MeasureType.URIC_ACID;
				switchMeasureType(currentType, R.layout.measure_child_layout_uric_acid);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_body_fat:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.BODY_FAT) {
					return;
				}
				currentType = MeasureType.BODY_FAT;
				switchMeasureType(currentType, R.layout.measure_child_layout_body_fat);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_ecg:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				// ECG has no already-selected guard and does not close the BLE link. Every press
				// relaunches EcgActivity, and after the first press switchMeasureType returns
				// early.
				currentType = MeasureType.ECG;
				switchMeasureType(currentType, R.layout.measure_child_layout_ecg);
				bleManager.setMeasureType(currentType);
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				startEcgActivity();
				break;
			case R.id.bt_blood_sugar:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.BLOOD_SUGAR) {
					return;
				}
				currentType = MeasureType.BLOOD_SUGAR;
				switchMeasureType(currentType, R.layout.measure_child_layout_blood_sugar);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
			case R.id.bt_blood_lipids:
				if (ScaleUtils.isRapidRepeat()) {
					break;
				}
				if (currentType == MeasureType.BLOOD_LIPIDS) {
					return;
				}
				currentType = MeasureType.BLOOD_LIPIDS;
				switchMeasureType(currentType, R.layout.measure_child_layout_blood_lipids);
				bleManager.setMeasureType(currentType);
				bleManager.close();
				tv_connect_tips.setText(R.string.health_ble_disconnect);
				break;
		}
	}

	/****************************************************************************************************************************************************************
	 界面相关
	 ****************************************************************************************************************************************************************/
	@Override
	public Resources getResources() {
		// AutoSize recalculates density on every resource lookup, so sizes stay consistent even
		// when the system resets the display metrics.
		AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
		return super.getResources();
	}

	@Override
	public boolean isEventBusEnabled() {
		// Tells the base class to register this activity with EventBus, which is how onEvent
		// receives device events.
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void onEvent(KeyValueItem event) {
		// Handles device events on the main thread by their string key. Results for sugar,
		// cholesterol and uric acid switch the screen to their type automatically. Results for
		// other types are drawn only if that type is already showing, because their show methods
		// check currentType.
		switch (event.getKey()) {
			case "ble_not_enabled":
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(intent, 88);
				break;
			case "connect_successful":
				connectState = (ConnectState) event.getValue();
				// A connection from a device of a different type than the one selected is dropped
				// at once. A matching connection clears the old reading so the new one starts from
				// "--".
				if(connectState.getType()!=currentType){
					bleManager.close();
				}else{
					refreshResult();
				}
				tv_connect_tips.setText(R.string.health_ble_connect);
				Log.e("MeasureActivity", "信息:" + connectState.getState() + "   设备：" + connectState.getType());

				break;
			case "connect_failure":
				connectState = (ConnectState) event.getValue();
				// ECG connection state is managed by EcgActivity, so a failure here does not
				// overwrite the ECG tip.
				if(connectState.getType()==currentType && currentType!=MeasureType.ECG){
					tv_connect_tips.setText(R.string.health_ble_disconnect);
				}
				Log.e("MeasureActivity", "信息:" + connectState.getState() + "   设备：" + connectState.getType());
				Log.e("MeasureActivity", "当前要测量的设备：" + currentType);
				break;
			case "error_state":
				ToastHelper.show(this, (String) event.getValue());
				break;
			case "temperature_result":
				float value_temperature = (float) event.getValue();
				showTemperature(value_temperature);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
			case "pressure_result":
				PressureResult value_pressure = (PressureResult) event.getValue();
				showPressure(value_pressure);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
			case "oxygen_result":
				OxygenResult value_oxygen = (OxygenResult) event.getValue();
				showOxygen(value_oxygen);
				break;
			case "sugar_result":
				float value_sugar = (float) event.getValue();
				// The event's type field is stored in sugarTag, which this class only logs.
				sugarTag = event.getType();
				Log.e("MeasureActivity", "tag_00：" + sugarTag);
				// Switching here has no isRapidRepeat check and does not close the link, because
				// the reading came from the device that is already connected.
				if (currentType != MeasureType.BLOOD_SUGAR) { //血糖
					currentType = MeasureType.BLOOD_SUGAR;
					switchMeasureType(currentType, R.layout.measure_child_layout_blood_sugar);
					bleManager.setMeasureType(currentType);
					Log.e("MeasureActivity", "您当前测量的是血糖");
					showToast("您当前测量的是血糖！");
				}
				showBloodSugar(value_sugar);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
			case "cholesterol_result":
				float value_cholesterol = (float) event.getValue();
				sugarTag = event.getType();
				Log.e("MeasureActivity", "tag_00：" + sugarTag);
				if (currentType != MeasureType.CHOLESTEROL) { //胆固醇
					currentType = MeasureType.CHOLESTEROL;
					switchMeasureType(currentType, R.layout.measure_child_layout_cholesterol);
					bleManager.setMeasureType(currentType);
					Log.e("MeasureActivity", "您当前测量的是胆固醇");
					showToast("您当前测量的是胆固醇！");
				}
				showCholesterol(value_cholesterol);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
			case "uric_acid_result":
				float value_uric_acid = (float) event.getValue();
				sugarTag = event.getType();
				Log.e("MeasureActivity", "tag_00：" + sugarTag);
				if (currentType != MeasureType.URIC_ACID) { //尿酸
					currentType = MeasureType.URIC_ACID;
					switchMeasureType(currentType, R.layout.measure_child_layout_uric_acid);
					bleManager.setMeasureType(currentType);
					Log.e("MeasureActivity", "您当前测量的是尿酸");
					showToast("您当前测量的是尿酸！");
				}
				// Uric acid arrives as a float and is cast to int, which drops any fraction, so
				// 356.8 is shown and uploaded as 356.
				showUricAcid((int) value_uric_acid);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
			case "scale_result":
				ScaleMeasureResult scaleMeasureResult = (ScaleMeasureResult) event.getValue();
				showBodyFat(scaleMeasureResult);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
			case "ecg_result":
				// ECG results are handled inside EcgActivity and reach this screen only through
				// the shared upload item.
				break;
			case "blood_lipids_result":
				BloodLipidsResult bloodLipidsResult = (BloodLipidsResult) event.getValue();
				showBloodLipids(bloodLipidsResult);
				tv_connect_tips.setText(R.string.health_ble_finish);
				break;
		}

	}

	// 生命周期============================================================================================================================================
	@Override
	public void onResume() {
		// On return from EcgActivity, a non-"0" ECG slot means that activity stored an upload id,
		// so the tip shows finished. The flag is cleared on every resume so this runs only once
		// per trip.
		Log.e("MeasureActivity-->", "onResume");
		super.onResume();
		if (waitingEcgResult && !Health.getInstance().mUploadTestItem.getEcgText().equals("0")) {
			Log.e("EcgActivity-->", "getEcgText=" + Health.getInstance().mUploadTestItem.getEcgText());
			tv_connect_tips.setText(R.string.health_ble_finish);
		}
		waitingEcgResult = false;
		// Coming back from the settings or GPS screens lands here, so a deferred Bluetooth start
		// is retried. It stays pending if GPS or permissions are still not ready.
		if(pendingMeasure){
			startPendingTemperature();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("MeasureActivity-->", "requestCode:" + requestCode);
		// Request codes: 1 for location settings, 66 for user creation, 77 for ECG and 88 for the
		// Bluetooth enable prompt.
		switch (requestCode) {
			case 1: // GPS回调
				checkGps();
				break;
			case 66: // 创建用户信息回调
				if (resultCode != RESULT_OK) {
					break;
				}
				// data is read only when the result is RESULT_OK. A returned id reloads the list,
				// and loadUserList then selects that user.
				userId = data.getLongExtra("userId", -1);
				if (userId != -1) {
					Health.getInstance().userInfo.setId(userId);
					uploadTestJson.setUserId(userId);
					LoadingDialog.getInstance().show(this, getString(R.string.health_trying_to_load_data), true);
					loadUserList();
				} else {
					ToastHelper.show(this, "您必须先创建用户后才能使用本功能！");
					// With no id returned, the user creation screen is reopened after 10 seconds,
					// so the screen cannot be used without a user.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startUserInfoActivity();
						}
					}, 10000);
				}
				break;
			case 77: // 心电测量回调
				// Checks the shared ECG slot rather than the intent. Only an uploaded ECG id
				// counts as finished.
				if(Health.getInstance().mUploadTestItem.getEcgText().equals("0")){
					tv_connect_tips.setText(R.string.health_ble_no_finish);
				}else{
					Log.e("MeasureActivity-->", "getEcgText=" + Health.getInstance().mUploadTestItem.getEcgText());
					tv_connect_tips.setText(R.string.health_ble_finish);
				}
				break;
			case 88: // 手机蓝牙开启回调
				Log.e("MeasureActivity-->", "resultCode=" + resultCode);
				// Bluetooth was switched on, so BLE is opened again. Refusing closes the screen
				// after 3 seconds, long enough for the toast to be seen.
				if (resultCode == RESULT_OK) {
					bleManager.openBle();
				} else {
					Toast.makeText(this, getString(R.string.open_ble_failure), Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 3000);
				}
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isDestroyed is set before closing so the shared BLE helper can tell the close is final.
		// It is checked for null because Bluetooth may never have started.
		if (bleManager != null) {
			bleManager.this_isDestroyed=true;
			bleManager.close();
		}
		if (handler != null) {  //移除消息队列
			// Removes any pending oxygen upload so it cannot run against a destroyed activity.
			// Nulling the field makes this cleanup a one-time step.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		Log.e("MeasureActivity", "------>onDestroy()");
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_measure);
	}

	@Override
	public void initView() {
		// Logs the display metrics, then prepares the inflater and grid listeners. It checks GPS
		// and, on API 23 and above, requests runtime permissions. Below API 23 permissions are
		// granted at install, so permissionsGranted is set directly.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screen_width = dm.widthPixels;
		int screen_height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		Log.e("MeasureActivity", "----->screen_width=" + screen_width);
		Log.e("MeasureActivity", "----->screen_height=" + screen_height);
		Log.e("MeasureActivity", "----->density=" + density);
		Log.e("MeasureActivity", "----->densityDpi=" + densityDpi);
		Log.e("MeasureActivity", "----->Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		Log.e("MeasureActivity", "----->android.os.Build.MODEL=" + Build.MODEL);
		Log.e("MeasureActivity", "----->appVer=1.0.5");
		layoutInflater = LayoutInflater.from(this);

		initListeners();

		checkGps();
		if (Build.VERSION.SDK_INT >= 23) { //6.0以上手机 动态权限申请
			checkPermissions();
		} else {
			permissionsGranted = true;
		}
	}

	private void initListeners() {
		// The scroll listener only logs when the last cell is reached while idle. The whole list
		// comes from one page, so nothing more is loaded.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastVisibleIndex = view.getLastVisiblePosition();// 最后一条children的索引
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == view.getCount() - 1) {
					// 滾动到最底部
					Log.e("MeasureActivity-->", "加载更多");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Tapping a user cell selects that user, with the same debounce as the buttons.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ScaleUtils.isRapidRepeat()) {
					return;
				}
				changeUser(position);
			}
		});
	}


	private void setupGrid() {
		// Lays the grid out as a single row inside the horizontal scroll view. Each user gets 211
		// px of grid width and one column, so 6 users give a 1266 px wide grid. Columns are 141 px
		// wide.
		final int count = userList.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(count * 211, ViewGroup.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(layoutParams);
		gridView.setColumnWidth(141);
		gridView.setNumColumns(count);
		userAdapter = new UserListAdapter(this);
		gridView.setAdapter(userAdapter);
		userAdapter.setUsers(userList);
	}
	private void loadUserList() {
		// Fetches up to 100 active users for the doctor in one GET. On success it appends them,
		// builds the grid, selects the matching user and starts Bluetooth for temperature. An
		// empty list sends the operator to user creation instead.
		Map<String, String> parameters = new HashMap<>();
		parameters.put("doctor_id", "" + doctorId);
		parameters.put("page", "1");
		parameters.put("pageSize", "100");
		parameters.put("status", "1");
		final String  params= ScaleUtils.buildUrl(parameters, "health/get_doctor_user_list");
		Log.e("getUserList-->", "获取用户列表参数:" + params);
		HttpClient.getInstance().sendGet(this, params, null, new ResultCallback() {
			@Override
			public void onError(int errorCode, String message) {
				LoadingDialog.getInstance().dismiss();
				ToastHelper.show(MeasureActivity.this, getString(R.string.get_user_list_fail));
				Log.e("getUserList-->", "获取用户失败:" + message);
			}

			@Override
			public void onSuccess(int successCode, String message) {
				LoadingDialog.getInstance().dismiss();
				Abs goes = gson.fromJson(message, Abs.class);
				if (goes.getCode() == 200) {
					GetUserList getUserList = gson.fromJson(message, GetUserList.class);
					// Results are appended, so the list grows on every successful load, including
					// the reload after a user is created.
					userList.addAll(getUserList.getData());
					Log.e("getUserList-->", "userList.size()=" + userList.size());
					if(userList.size() == 0){//用户列表为0
						showToast("用户列表为空，请先创建用户！");
						startUserInfoActivity();
					}else{
						setupGrid();
						// Position 0 covers three cases: no known user, a match at index 0, or no
						// match with fallback to the first user. In all of them the grid is not
						// scrolled, and changeUser still selects the user.
						final int position=getUserListPosition(userId);
						if(position!=0){ //position为0则刷新为默认id
							// Users past index 4 are off screen. The scroll uses the same 211 px
							// per user as setupGrid and is delayed 50 ms so the new grid width has
							// been applied first.
							if (position > 4) {//初始滑动
								sv_scroll_view.postDelayed(new Runnable() {
									@Override
									public void run() {
										sv_scroll_view.scrollTo(position * 211, 0);
									}
								}, 50);
							}
						}
						changeUser(position);
						tv_current_user.setText(userList.get(position).getName());
						// Bluetooth is started only once users are loaded, so every reading has a
						// user to upload against.
						startPendingTemperature();
					}
				} else {
					ToastHelper.show(MeasureActivity.this, getString(R.string.get_user_list_fail)+ goes.getMsg());
					Log.e("getUserList==>>>", "获取用户失败信息:" + goes.getMsg());
				}

			}
		});
	}
	private void startPendingTemperature(){
		// Starts Bluetooth in temperature mode once both conditions hold: permissions granted and
		// GPS on. Otherwise it only sets pendingMeasure, and the permission callbacks or onResume
		// call it again later.
		if(!permissionsGranted){
			pendingMeasure = true;//由于蓝牙需要定位权限，延迟触发回调
			return;
		}
		if(!isGpsEnabled()){
			pendingMeasure = true;//由于蓝牙需要定位权限，延迟触发回调
			return;
		}
		pendingMeasure = false;
		// bleManager stays null until this line runs, so every other use of it depends on this
		// method having succeeded first.
		bleManager = BleUtils.getInstance();
		bleManager.this_isDestroyed=false;
		bleManager.openBle();
		currentType = MeasureType.TEMPERATURE;
		switchMeasureType(currentType, R.layout.measure_child_layout_temperature);
		bleManager.setMeasureType(MeasureType.TEMPERATURE);
	}
	private void startUserInfoActivity(){
		// Opens user creation for this doctor with request code 66, so onActivityResult can pick
		// up the new user's id.
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("type", 0);
		intent.putExtra("source", 2);
		startActivityForResult(intent, 66);
	}
	@Override
	public void initData() {
		// Resets the shared UserInfo and upload item for this session, so no ids from an earlier
		// session end up in the report. It then loads the user list. Without a doctorId it only
		// shows a toast and loads nothing.
		Intent intent = getIntent();
		doctorId = intent.getIntExtra("doctorId", -1);
		if (doctorId == -1) {
			showToast("参数传递错误！");
			return;
		}
		userId = intent.getLongExtra("userId", -1);
		Log.e("MeasureActivity", "initData userId=" + userId);
		// Fresh objects are needed before anything else runs: hasMeasurement, the uploads and the
		// reference ranges all read these Health singleton fields.
		Health.getInstance().userInfo = new UserInfo();
		Health.getInstance().mUploadTestItem = new UploadTestItem();
		Health.getInstance().userInfo.setId(userId);
		userList = new ArrayList<>();
		uploadTestJson = new UploadTestJson();
		uploadTestJson.setUserId(userId);
		LoadingDialog.getInstance().show(this, getString(R.string.health_trying_to_load_data), true);
		loadUserList();
	}
}
