/*
 * Startup screen that asks the user to turn on GPS location, requests camera, location, storage
 * and Bluetooth permissions, and opens the Bluetooth manager for the activity's lifetime. When
 * location is off, a dialog sends the user to system location settings, and returning from there
 * runs the check again. The prompt therefore repeats until location is on or the user taps cancel.
 * A denied permission opens a dialog that either goes to the app's settings page or exits; both
 * choices finish the activity. A click on bt_back runs the body-fat calculator on fixed inputs and
 * writes the rounded results into tv_result.
 */
package com.health.topway;

import scale.bodyfat.algorithm.BodyFatCalculator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.health.topway.base.BaseActivity;
import com.health.topway.beans.ScaleMeasureResult;
import com.health.topway.utils.BleUtils;
import com.health.topway.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    public BleUtils deviceManager;
    /**
     * Request code for the location-settings screen; onActivityResult compares against it to know
     * the user came back from there.
     */
    public int requestCode = 1;
    @BindView(R.id.bt_back)
    public Button bt_back;
    @BindView(R.id.tv_result)
    public TextView tv_result;
    /**
     * One calculator is reused across clicks; each showMockResult call sets its user data afresh
     * before calculating.
     */
    public BodyFatCalculator measurer = new BodyFatCalculator();

    /**
     * Gives BMI rounded to one decimal, with height in centimetres squared and divided by 10000 to
     * get square metres. For 78 and 170: 170*170/10000 = 2.89, 78/2.89 ≈ 26.99, times 10 rounds to
     * 270, and divided by 10 gives 27.0.
     */
    private float calcBmi(float weight, float height) {
        return Math.round(weight / (height * height / 10000.0F) * 10.0F) / 10.0F;
    }

    /**
     * 检查定位是否已经打开
     */
    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    /**
     * 打开Gps定位
     */
    private void showGpsDialog() {
        // When GPS is already on, nothing is shown; onActivityResult relies on this to end the
        // repeat loop.
        if (!isGpsEnabled()) {
            // setCancelable(false) means the back key cannot dismiss the dialog, so one of the two
            // buttons must be chosen. Cancel only shows a toast and dismisses; no further prompt
            // comes until showGpsDialog runs again.
            new AlertDialog.Builder(this).setTitle(getString(R.string.health_open_position)).setMessage(getString(R.string.health_jump_to_setting)).setNegativeButton(getString(R.string.health_cancel_ntw),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(WelcomeActivity.this, getString(R.string.health_close_ntw), Toast.LENGTH_SHORT).show();
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.health_determine),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Started for a result with requestCode, so onActivityResult checks
                            // location again when the user returns.
                            startActivityForResult(intent, requestCode);
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Permissions checked at startup; the same array is passed to requestPermissions, so
     * grantResults in the callback lines up with it.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    /**
     * Refilled on every check and cleared first, so permissions granted since the last check do
     * not linger in it.
     */
    public List<String> deniedPermissions = new ArrayList<>();

    /**
     * Runtime permission checks exist only from API 23, which is why the call in initLayout is
     * guarded by a version test. Request code 100 must match the one tested in
     * onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionsIfNeeded() {
        deniedPermissions.clear();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.size() > 0) {
            requestPermissions(permissions, 100);
        }
    }

    /**
     * Created on first use and then reused, so repeated denials show the same dialog instead of
     * stacking new ones.
     */
    public AlertDialog dialog;
    public String packageName = "";

    /**
     * 展示手动设置系统权限对话框
     */
    private void showSettingsDialog() {
        // Set before the dialog is shown; the listener reads this field at click time to build the
        // package: URI for the app's details page.
        packageName = getPackageName();
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.health_manually))
                    .setPositiveButton(getString(R.string.health_set_up), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            WelcomeActivity.this.dialog.cancel();
                            // Opening settings also finishes this activity, so the app has to be
                            // started again after permissions are changed.
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.health_cancel_and_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            WelcomeActivity.this.dialog.cancel();
                            finish();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With no denials, or with an empty grantResults array, hasDenied stays false and no
        // dialog appears.
        if (100 == requestCode) {
            boolean hasDenied = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasDenied = true;
                }
            }
            if (hasDenied) {
                showSettingsDialog();
            }
        }
    }

    @Override
    public void initView() {
        // Only logs screen size and density; nothing else reads these values.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        Log.e("WelcomeActivity", "----->screen_width=" + screen_width);
        Log.e("WelcomeActivity", "----->screen_height=" + screen_height);
        Log.e("WelcomeActivity", "----->density=" + density);
        Log.e("WelcomeActivity", "----->densityDpi=" + densityDpi);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_welcome);
        // The location check runs on every call, while the permission request runs only on API 23
        // and later, where checkSelfPermission is available.
        showGpsDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded();
        }
    }

    @Override
    public void initData() {
        deviceManager = BleUtils.getInstance();
        BleUtils manager = deviceManager;
        // The destroyed flag that onDestroy sets to true is reset here before Bluetooth is opened.
        manager.this_isDestroyed = false;
        manager.openBle();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the deviceManager assigned in initData; destroyed is set before close is called.
        BleUtils manager = deviceManager;
        manager.this_isDestroyed = true;
        manager.close();
    }

    @OnClick(R.id.bt_back)
    public void onClick(View v) {
        Log.e("WelcomeActivity", "----->onClick");
        switch (v.getId()) {
            case R.id.bt_back:
                // A click that ScaleUtils.isRapidRepeat flags is ignored, on top of the debouncing
                // in the view binding.
                if (ScaleUtils.isRapidRepeat()) return;
                showMockResult();
                break;
        }
    }

    private void showMockResult() {
        // Builds a result from fixed inputs: weight 78, fat 34.9, resistance 430, age 35, sex 1,
        // height 170. The same weight, age and resistance go into the calculator, so the stored
        // and computed figures describe one person.
        ScaleMeasureResult result = new ScaleMeasureResult();
        float mockWeight = 78;
        float mockFat = 34.9f;
        float mockResistance = 430;
        float mockBmi = 0;

        result.setWeight(mockWeight);
        result.setFat(mockFat);
        result.setResistance(mockResistance);
        result.setWeightUnit("kg");
        result.setAge(35);
        result.setSex(1);

        float height = 170;
        // setUserData must come before calculate; the getters below read what calculate produced.
        measurer.setUserData(height, mockWeight, (byte) 1, 35, mockResistance);
        measurer.calculate(0);

        float wr = measurer.getWaterRate();  //水分
        float bmr = measurer.getBmr(); //基础代谢
        float vf = measurer.getVisceralFat();  //内脏脂肪
        float mv = measurer.getMuscle();  //肌肉
        float sm = measurer.getSkeletalMuscle();  //骨骼肌
        float bv = measurer.getBoneMass();  //骨量
        int ba = (int) measurer.getBodyAge();     //身体年龄
        float protein = measurer.getProtein();  //蛋白质
        int score = measurer.getScore();     //得分
        // ScaleUtils.calcPercent turns the calculator's protein value into a percentage of body
        // weight before rounding; the log line shows the converted value.
        protein = ScaleUtils.calcPercent(protein, mockWeight);
        result.setWaterRate(ScaleUtils.roundToFloat(1, wr));
        result.setBmr(ScaleUtils.roundToFloat(1, bmr));
        result.setVisceralFat(ScaleUtils.roundToFloat(1, vf));
        result.setMuscleVolume(ScaleUtils.roundToFloat(1, mv));
        result.setBoneVolume(ScaleUtils.roundToFloat(1, bv));
        result.setProtein(ScaleUtils.roundToFloat(1, protein));
        // With weight 78 and height 170 this gives 27.0 (see calcBmi), so the later one-decimal
        // rounding leaves it unchanged.
        mockBmi = calcBmi(mockWeight, height);
        result.setBmi(ScaleUtils.roundToFloat(1, mockBmi));
        Log.e("============>>>", "wr:" + wr + " bmr:" + bmr + " vf:" + vf + " mv:" + mv + " sm:" + sm + " bv:" + bv + " ba:" + ba + " protein:" + protein + " score:" + score + " protein:" + protein + " bmi:" + mockBmi);
        // Weight and fat appear as they were set; the other figures come back through the getters
        // as passed through ScaleUtils.roundToFloat(1, …).
        String content = "weight:" + result.getWeight() + ",fat:" + result.getFat() +
                ",waterRate:" + result.getWaterRate() + ",bmr:" + result.getBmr() +
                ",visceralFat:" + result.getVisceralFat() + ",muscleVolume:" + result.getMuscleVolume() +
                ",boneVolume:" + result.getBoneVolume() + ",bmi:" + result.getBmi() +
                ",protein:" + result.getProtein();
        tv_result.setText(content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from location settings triggers the GPS check again; other request codes
        // are ignored.
        if (requestCode == this.requestCode) {
            showGpsDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static accessor for the given instance's requestCode.
     */
    public static int getRequestCode(WelcomeActivity activity) {
        return activity.requestCode;
    }
}
