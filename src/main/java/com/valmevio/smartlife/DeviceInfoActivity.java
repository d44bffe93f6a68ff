/*
 * The camera's information, opened from the camera settings: its serial ("sn"), model ("model", the
 * device type code) and firmware version ("version"), listed by DeviceInfoAdapter.
 */
package com.valmevio.smartlife;

import android.content.Intent;
import android.widget.ListView;

import com.valmevio.smartlife.adapter.DeviceInfoAdapter;
import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.view.CCDTTitleBar;

import java.util.Arrays;

public class DeviceInfoActivity extends BaseActivity {
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    public void initView() {
        CCDTTitleBar titleBar = findViewById(R.id.title_bar_info);
        titleBar.setLeftClickListener(-1, this::finish);
        listView = findViewById(R.id.device_info_listview);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String version = intent.getStringExtra("version");
        listView.setAdapter(new DeviceInfoAdapter(this, Arrays.asList(intent.getStringExtra("sn"),
                String.valueOf(intent.getIntExtra("model", 0)), version == null ? "" : version), null));
    }
}
