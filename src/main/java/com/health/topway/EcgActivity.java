/*
 * Runs an ECG measurement screen. initData takes the shared BleUtils instance, sets its measure
 * type to ECG, and starts the waveform view (a DrawThreadPC80B that is both a View and a Runnable)
 * on its own thread. Device events arrive through EventBus as KeyValueItem objects on the main
 * thread. An ecg_result event is turned into an ECGJson body and posted by uploadCheckData, and
 * the returned record id is stored in the shared Health upload item. Both the back button and
 * onDestroy clear the measure type, call close and stop the draw thread, so the two paths must
 * stay in step.
 */
package com.health.topway;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.health.topway.base.Abs;
import com.health.topway.base.BaseActivity;
import com.health.topway.base.KeyValueItem;
import com.health.topway.beans.ConnectState;
import com.health.topway.beans.http.ECGJson;
import com.health.topway.dialog.ToastHelper;
import com.health.topway.utils.BleUtils;
import com.health.topway.utils.HttpClient;
import com.health.topway.utils.MeasureType;
import com.health.topway.utils.ResultCallback;
import com.health.topway.utils.ScaleUtils;
import com.health.topway.utils.ecg.DrawThreadPC80B;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgActivity extends BaseActivity {

    /**
     * The shared manager from BleUtils.getInstance(); this activity writes its measureType and
     * isDestroyed fields directly, so any other holder of the same instance sees those changes.
     */
    public BleUtils measureManager;
    /**
     * Set to MeasureType.ECG in initData; connection events for any other device type are compared
     * against it and rejected.
     */
    public MeasureType testType;
    public ConnectState connectState;
    public Gson gson = new Gson();
    /**
     * Id sent with every upload; filled once in initData and not changed afterwards.
     */
    public long userId;

    @OnClick(R.id.bt_back)
    public void onClick(View v) {
        Log.e("EcgActivity", "----->onClick");
        if (v.getId() == R.id.bt_back) {
            // A rapid repeat tap returns here, so the teardown below runs only once per press.
            if (ScaleUtils.isRapidRepeat()) {
                return;
            }
            // drawThread is null if the layout had no drawThreadPC80B view or initData has not
            // run, hence the guard.
            if(drawThread!=null){
                drawThread.Stop();
            }
            // Same teardown steps as onDestroy: clear the type on the shared manager, then close,
            // then finish.
            measureManager.measureType = null;
            measureManager.close();
            finish();
        }
    }

    @BindView(R.id.bt_back)
    public RelativeLayout bt_back;

    /**
     * Found in the layout by id and cast; drawThreadRunner runs its run method on a separate
     * thread named drawThreadPC80B.
     */
    public DrawThreadPC80B drawThread;
    public Thread drawThreadRunner;

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initData() {
        measureManager = BleUtils.getInstance();
        measureManager.this_isDestroyed = false;

        testType = MeasureType.ECG;
        measureManager.setMeasureType(testType);
        // Needs the content view from initLayout to be set already, or findViewById returns null.
        drawThread = (DrawThreadPC80B) findViewById(R.id.drawThreadPC80B);
        drawThreadRunner = new Thread(drawThread,"drawThreadPC80B");
        drawThreadRunner.start();

        userId = getIntent().getLongExtra("userId", -1);
        // Example: started without the extra, getLongExtra returns -1, so the id comes from
        // Health.getInstance().userInfo.
        if(userId==-1){
            userId=Health.getInstance().userInfo.getId();
        }
    }

    @Override
    public void initView() {
        // Only reads the display metrics and logs them; nothing is stored and the layout is not
        // changed.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        int screen_height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        Log.e("EcgActivity", "----->screen_width=" + screen_width);
        Log.e("EcgActivity", "----->screen_height=" + screen_height);
        Log.e("EcgActivity", "----->density=" + density);
        Log.e("EcgActivity", "----->densityDpi=" + densityDpi);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_ecg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onEvent(KeyValueItem item) {
        // Keys are matched as exact strings; the other measurement results and unknown keys do
        // nothing here.
        switch (item.getKey()) {
            case "connect_successful":
                connectState = (ConnectState) item.getValue();
                // A connection from another device type is closed at once, with no toast and no
                // wave reset.
                if (connectState.getType() != testType) {

                    measureManager.close();
                    Log.e("EcgActivity", "信息:" + connectState.getState() + "   设备：" + connectState.getType());
                    return;
                }
                // Old waveform data is cleared before the new session's data is drawn.
                cleanEcgWave();
                showToast(getString(R.string.health_ble_connect));
                Log.e("EcgActivity", "信息:" + connectState.getState() + "   设备：" + connectState.getType());

                break;
            case "connect_failure":
                connectState = (ConnectState) item.getValue();
                // The disconnect toast is shown only for the ECG device; other types are just
                // logged.
                if (connectState.getType() == testType) {
                    showToast(getString(R.string.health_ble_disconnect));
                }

                Log.e("EcgActivity", "信息:" + connectState.getState() + "   设备：" + connectState.getType());
                break;
            case "error_state":
                // The value is a message string shown directly as a toast.
                String error_test = (String) item.getValue();
                ToastHelper.show(this, error_test);
                break;
            case "ecg_result":
                byte[] ecg_byte = (byte[]) item.getValue();
                // item.getType() is the index of the result text in the ecg_measureres string
                // array; for example type 3 shows the fourth entry, and one outside 0 to 17 entry 17.
                int result=item.getType();
                showToast(getResources().getStringArray(R.array.ecg_measureres)[result < 18 && result >= 0 ? result : 17]);

                Log.e("============>>>","ecg_byte111:"+ecg_byte.length);
                int i = item.getType();
                // For the upload text, values 0 to 17 pick their own entry and anything else uses
                // entry 17; for example type 25 gives entry 17.
                String string = i < 18 && i >= 0 ? getResources().getStringArray(R.array.ecg_measureres)[i] : getResources().getStringArray(R.array.ecg_measureres)[17];

                ECGJson ecgJson = new ECGJson();
                ecgJson.setUserId(userId+"");
                ecgJson.setCheckType("electrocardiogram");
                // Time in whole seconds since the epoch, sent as a decimal string.
                ecgJson.setTimestamp(System.currentTimeMillis() / 1000 + "");
                ecgJson.setCheckNo("12345");
                ecgJson.setElectrocardiogram(string);
                // The raw ECG bytes are turned into text by ScaleUtils.bytesToText before they go
                // into the JSON body.
                ecgJson.setElectrocardiogramData(ScaleUtils.bytesToText(ecg_byte));
                Log.e("EcgActivity-->", "心电单项上传参数:" + gson.toJson(ecgJson));
                // The upload is asynchronous; the result is handled later in the callback of
                // uploadCheckData.
                uploadCheckData(gson.toJson(ecgJson));
                break;
            case "pressure_result":
                break;
            case "oxygen_result":
                break;
            case "temperature_result":
                break;
            case "sugar_result":
                break;
            case "uric_acid_result":
                break;
            case "cholesterol_result":
                break;
            case "scale_result":
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the shared manager is cleared and closed and the
        // waveform thread is stopped.
        measureManager.measureType = null;
        measureManager.close();
        if(drawThread!=null){
            drawThread.Stop();
        }
        Log.e("EcgActivity", "------>onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 保存测量项目数据，体温，血压，血氧，血糖，尿酸，胆固醇，心电
     */
    private void uploadCheckData(String upCheckData) {
        // On a reply whose code is 200, the data object is turned back into JSON and read by key
        // to get checkType and id for setUploadTestItem. Any other code, a missing key
        // (JSONException) or onError only logs.
        HttpClient.getInstance().sendPost(this, "https://health.example:8887/api/health/check_data_upload", upCheckData, new ResultCallback() {
            @Override
            public void onSuccess(int code, String data) {
                Log.e("EcgActivity-->", "上传单项数据返回:" + data);
                Abs<?> abs = gson.fromJson(data, Abs.class);
                if (abs.getCode() == 200) {
                    try {
                        // abs.getData() is an untyped value, so it is serialised again to read its
                        // fields by name.
                        JSONObject jsonObject = new JSONObject(gson.toJson(abs.getData()));
                        String checkType = jsonObject.getString("checkType");
                        String checkId = jsonObject.getString("id");
                        setUploadTestItem(checkType, checkId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                Log.e("EcgActivity-->", "上传单项数据失败:" + errMessage);
            }
        });
    }

    /**
     * Only "electrocardiogram" is recorded, saving the server id as the ECG entry of the shared
     * mUploadTestItem; other types are ignored.
     */
    private void setUploadTestItem(String checkType, String checkId) {
        Log.e("EcgActivity-->","setUploadTestItem---type="+checkType+",id="+checkId);
        switch (checkType) {
            case "electrocardiogram":
                Health.getInstance().mUploadTestItem.setEcgText(checkId);
                break;

        }
    }

    private void cleanEcgWave(){
        // With testType set to ECG in initData, this clears the draw view's wave data.
        switch (testType){
            case ECG:
                drawThread.cleanWaveData();
                break;
        }
    }
}
