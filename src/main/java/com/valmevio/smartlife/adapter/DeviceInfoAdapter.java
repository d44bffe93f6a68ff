/*
 * Lists device details as label and value rows in a ListView. Each position pairs a fixed label
 * from titles with the string at the same index in items. Rows reuse their child views through a
 * ViewHolder stored in the view tag.
 */
package com.valmevio.smartlife.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmevio.smartlife.R;

import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {
    public String TAG = "DeviceInfoAdapter";
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * This field is reassigned on every getView call, so it only refers to the holder of the most
     * recently bound row.
     */
    public DeviceInfoAdapter.ViewHolder viewHolder = null;
    public OnButtonCallBack callBack;
    public List<String> items;
    /**
     * Labels are matched by position, so items must hold values in this order and no more than
     * three, or getView reads past the end of this array.
     */
    public String[] titles = {"序列号", "型号", "版本号"};
    private class ViewHolder {
        public TextView keyView;
        public TextView valueView;
    }

    public interface OnButtonCallBack {
        void onButtonClick(View view, int position);
    }

    public DeviceInfoAdapter(Activity activity, List<String> items, OnButtonCallBack callBack) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.items = items;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, and getItem likewise returns null in that case.
        if (items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null)
            return items.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "position === "+position);
        // A new row inflates the layout and caches its two TextViews in the tag. A recycled row
        // takes them back from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_info, null);
            viewHolder = new DeviceInfoAdapter.ViewHolder();
            viewHolder.keyView = convertView.findViewById(R.id.item_device_info);
            viewHolder.valueView = convertView.findViewById(R.id.item_device_value);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (DeviceInfoAdapter.ViewHolder) convertView.getTag();
        }
        String title = titles[position];
        String value = items.get(position);

        viewHolder.keyView.setText(title);
        viewHolder.valueView.setText(value);

        return convertView;
    }

    private class MyListener implements View.OnClickListener {

        public int position;

        public MyListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            callBack.onButtonClick(v, position);
        }
    }
}
