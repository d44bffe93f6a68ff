/*
 * Tiles of a doctor's users for the one-row grids: each shows the user's avatar (or the default
 * face) and name, and the selected tile is highlighted. Built with withAddTile, position 0 is an
 * "add user" tile and user i sits at position i + 1. The list given to setUsers is kept, not
 * copied, so the screen refills it and calls notifyDataSetChanged.
 */
package com.health.topway.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.topway.R;
import com.health.topway.beans.http.GetUserList;
import com.health.topway.utils.BitmapCodec;
import com.health.topway.utils.CircleBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private final Context context;
    private final boolean withAddTile;
    private List<GetUserList.UserBean> users = new ArrayList<>();
    private int selectedPosition;

    public UserListAdapter(Context context) {
        this(context, false);
    }

    public UserListAdapter(Context context, boolean withAddTile) {
        this.context = context;
        this.withAddTile = withAddTile;
    }

    public void setUsers(List<GetUserList.UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return users.size() + (withAddTile ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        int index = withAddTile ? position - 1 : position;
        return index < 0 ? null : users.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.health_item_user, parent, false);
        ImageView head = view.findViewById(R.id.iv_user_head);
        TextView name = view.findViewById(R.id.tv_user_name);
        GetUserList.UserBean user = (GetUserList.UserBean) getItem(position);
        if (user == null) {
            head.setImageResource(R.drawable.add_user);
            name.setText(R.string.health_add_user_tile);
        } else {
            Bitmap avatar = TextUtils.isEmpty(user.getAvatar()) ? null : BitmapCodec.decodeBase64(user.getAvatar());
            if (avatar == null) {
                head.setImageResource(R.drawable.normal_face);
            } else {
                head.setImageDrawable(new CircleBitmapDrawable(avatar));
            }
            name.setText(user.getName());
        }
        view.setSelected(position == selectedPosition);
        view.setBackgroundResource(position == selectedPosition ? R.drawable.user_selected : 0);
        return view;
    }
}
