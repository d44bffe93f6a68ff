/*
 * The camera's storage card set-up, opened from the camera settings with the camera's serial
 * ("deviceSerial") and the card partition ("index"); it names the card it is about.
 */
package com.valmevio.smartlife;

import android.widget.TextView;

import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.view.CCDTTitleBar;

public class InitializationActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_initialization;
    }

    @Override
    public void initView() {
        CCDTTitleBar titleBar = findViewById(R.id.title_bar_init);
        titleBar.setLeftClickListener(-1, this::finish);
    }

    @Override
    public void initData() {
        TextView storage = findViewById(R.id.tv_init_storage);
        storage.setText("设备 " + getIntent().getStringExtra("deviceSerial") + " 的存储卡，分区 " + getIntent().getIntExtra("index", 0));
    }
}
