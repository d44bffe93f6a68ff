/*
 * Shows a single-choice list of strings with a radio button on each row, for use in a selection
 * dialog. selectedPosition is the only selection state. A click on a radio button updates it and
 * calls notifyDataSetChanged. getView then checks only the row whose index matches, so recycled
 * rows never keep a stale check.
 */
package com.valmevio.smartlife.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmevio.smartlife.R;

public class DialogSelectAdapter extends BaseAdapter {
    public String TAG = "DialogSelectAdapter";
    public Activity activity;
    public LayoutInflater inflater;
    public ViewHolder viewHolder = null;
    public OnCheckedCallBack callBack;
    public String[] items;
    /**
     * Starts at 0, so the first item is checked until a click changes it; -1 means nothing is
     * selected.
     */
    public int selectedPosition;
    private class ViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
    }

    public interface OnCheckedCallBack {
        public void onItemChecked(int position);
    }

    public DialogSelectAdapter(Activity activity, String[] items, OnCheckedCallBack callBack) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.items = items;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        else
            return items.length;
    }

    @Override
    public Object getItem(int position) {
        if (items != null)
            return items[position];

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "position === "+position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_select, null);
            viewHolder = new DialogSelectAdapter.ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.item_text);
            viewHolder.radioButton = convertView.findViewById(R.id.item_radio);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (DialogSelectAdapter.ViewHolder) convertView.getTag();
        }

        // A fresh listener is attached on every bind so it captures this row's position, replacing
        // the one left on a recycled view. Only the radio button reacts, not the whole row.
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "setOnClickListener pos = "+position);
                // Clicking the selected row clears the selection: for example, position 2 when
                // selectedPosition is 2 sets it to -1. The callback still receives 2, so it also
                // fires on deselection.
                if (selectedPosition == position)
                    selectedPosition = -1;
                else
                    selectedPosition = position;
                if (callBack != null)
                    callBack.onItemChecked(position);
                notifyDataSetChanged();
            }
        });
        String title = items[position];

        viewHolder.titleView.setText(title);
        if (position == selectedPosition) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        return convertView;
    }

    public void setCallBack(OnCheckedCallBack callBack) {
        this.callBack = callBack;
    }
}
