/*
 * The camera's storage card set-up, opened from the camera settings' storage dialog with the
 * camera's serial ("deviceSerial") and the card partition ("index"); it names the card it is about.
 * It initialises (formats) that partition through the EZVIZ SDK at once, on a background thread,
 * shows the partition's state each second while the camera formats it, then the outcome. A card
 * initialised is remembered under CcdtSPNameUtil.getStatusBySn, so the settings' storage dialog
 * then offers to format it again.
 */
package com.valmevio.smartlife;

import android.widget.TextView;

import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.utils.CcdtSPNameUtil;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.valmevio.smartlife.utils.Utils;
import com.valmevio.smartlife.view.CCDTTitleBar;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZStorageStatus;

public class InitializationActivity extends BaseActivity {
    private TextView state;

    @Override
    public int getLayoutId() {
        return R.layout.activity_initialization;
    }

    @Override
    public void initView() {
        CCDTTitleBar titleBar = findViewById(R.id.title_bar_init);
        titleBar.setLeftClickListener(-1, this::finish);
        state = findViewById(R.id.tv_init_state);
    }

    @Override
    public void initData() {
        TextView storage = findViewById(R.id.tv_init_storage);
        String deviceSerial = getIntent().getStringExtra("deviceSerial");
        int index = getIntent().getIntExtra("index", 0);
        storage.setText("设备 " + deviceSerial + " 的存储卡，分区 " + index);
        state.setText(Utils.getStorageStatusText(3));
        new Thread(() -> initStorage(deviceSerial, index)).start();
    }

    //格式化存储卡分区，每秒查询一次状态，直到格式化结束
    private void initStorage(String deviceSerial, int index) {
        boolean success = false;
        try {
            int status = 3;
            boolean started = EZOpenSDK.getInstance().formatStorage(deviceSerial, index);
            while (started && status == 3) {
                Thread.sleep(1000);
                for (EZStorageStatus partition : EZOpenSDK.getInstance().getStorageStatus(deviceSerial)) {
                    if (partition.getIndex() == index) {
                        status = partition.getStatus();
                    }
                }
                String statusText = Utils.getStorageStatusText(status);
                runOnUiThread(() -> state.setText(statusText));
            }
            success = started && status == 0;
        } catch (BaseException | InterruptedException e) {
            e.printStackTrace();
        }
        if (success) {
            new SharedPreferencesHelper(this).put(CcdtSPNameUtil.getStatusBySn(deviceSerial), true);
        }
        String outcome = success ? "初始化成功" : "初始化失败，请重试";
        runOnUiThread(() -> {
            state.setText(outcome);
            showToast(outcome);
        });
    }
}
