/*
 * Lists rooms by name in a ListView and highlights the selected one. selectedPosition, set in the
 * constructor or by setSelectedPosition, decides on each getView call whether a row's text is
 * drawn in the highlight colour or in black. setSelectedPosition refreshes the list so the change
 * shows at once.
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
import com.valmevio.smartlife.model.RoomListModel;

import java.util.List;

public class SelectRoomAdapter extends BaseAdapter {
    public String TAG = "SelectRoomAdapter";
    public Activity activity;
    public LayoutInflater inflater;
    public SelectRoomAdapter.ViewHolder viewHolder = null;
    public List<RoomListModel.DataBean> rooms;
    public int selectedPosition;

    private class ViewHolder {
        public TextView titleView;
        public TextView textView;
    }

    public SelectRoomAdapter(Activity activity, List<RoomListModel.DataBean> rooms, int selectedPosition) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.rooms = rooms;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Any int is accepted; a value outside the list, such as -1, leaves every row black.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (rooms == null)
            return 0;
        else
            return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        if (rooms != null)
            return rooms.get(position);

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
            // Only textView is looked up from item_select_room, and rows reuse it through the view
            // tag.
            convertView = inflater.inflate(R.layout.item_select_room, null);
            viewHolder = new SelectRoomAdapter.ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.item_room_text);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (SelectRoomAdapter.ViewHolder) convertView.getTag();
        }

        String title = rooms.get(position).getName();

        viewHolder.textView.setText(title);
        // Both branches set a colour because a recycled view keeps the colour of the row it last
        // showed.
        if (position == selectedPosition) {
            viewHolder.textView.setTextColor(activity.getResources().getColor(R.color.blue_bg));
        } else {
            viewHolder.textView.setTextColor(activity.getResources().getColor(R.color.black));
        }

        return convertView;
    }
}
