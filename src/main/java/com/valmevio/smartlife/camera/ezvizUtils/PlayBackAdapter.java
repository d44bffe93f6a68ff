/*
 * Feeds a RecyclerView with a flat list of cloud record parts in which entries whose file name is
 * "title" act as day headers and all others are clip rows. getItemViewType picks the row kind per
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from
 * the same position in mVideoList. Clip rows also read their timeline visibility from showBeanList
 * at that index, so setShowList must have been called with a list that lines up entry for entry
 * with mVideoList before clip rows are bound. More pages arrive through addMoreVideoList, and play
 * taps are passed to the registered listener.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevio.smartlife.EzvizPlay.querylist.RemoteListUtil;
import com.valmevio.smartlife.R;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "PlayBackAdapter";
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; any other value makes onBindViewHolder throw.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public Context mContext;
    public String mDayTime;
    /**
     * Adapter-owned list holding headers and clips together; the constructor copies the caller's
     * elements into it, so later structural changes to the caller's list are not seen here.
     */
    public List<CloudPartInfoFile> mVideoList = new ArrayList<>();

    public OnItemClikListener mOnItemClikListener;
    /**
     * Per-row display flags indexed by the same positions as mVideoList; stays null until
     * setShowList is called.
     */
    public List<PlayBackShowBean> showBeanList;

    /**
     * The list must be non-null, because addAll and size are both called on it.
     */
    public PlayBackAdapter(Context context, List<CloudPartInfoFile> list) {
        mContext = context;
        mVideoList.addAll(list);
        Log.d(TAG, "PlayBackAdapter mVideoList.size = " + mVideoList.size() + ", list.size = " + list.size());
    }

    @Override
    public int getItemCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields no rows, so this branch only stops get from being called on an
        // empty list.
        if (mVideoList == null || mVideoList.size() == 0) {
            return TYPE_CONTENT;
        }
        Log.d(TAG, "position === " + position);
        String fileName = mVideoList.get(position).getFileName();
        Log.d(TAG, "fileName === " + fileName);
        // entries named "title" are day headers
        if (TextUtils.isEmpty(fileName)) {
            return TYPE_CONTENT;
        } else {
            return fileName.equals("title") ? TYPE_TITLE : TYPE_CONTENT;
        }
    }

    /**
     * Counts every entry, headers included, because headers live in the same list as clips.
     */
    public int getVideoCount() {
        return mVideoList.size();
    }

    /**
     * The inserted range is taken from startPosition, not from the current size, so the caller
     * must pass the old size: with 10 rows and 5 new ones, startPosition 10 notifies rows 10 to
     * 14.
     */
    public void addMoreVideoList(List<CloudPartInfoFile> list, int startPosition) {
        Log.d(TAG, "addMoreVideoList mVideoList.size bbbbbbbbbbbbb = " + mVideoList.size() + ", list.size = " + list.size());
        mVideoList.addAll(list);
        Log.d(TAG, "addMoreVideoList mVideoList.size = " + mVideoList.size() + ", list.size = " + list.size());

        notifyItemRangeInserted(startPosition, list.size());

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (mVideoList == null) return;
        int type = getItemViewType(position);
        Log.d(TAG, "onBindViewHolder type = " + type);
        switch (type) {
            case TYPE_TITLE:
                long startDate = mVideoList.get(position).getStartMillis();
                Log.d(TAG, "startDate ====== " + startDate);
                // The formatted date is compared as a string with DateUtils.getTodayDate(), so
                // both must use the same format for the "today" label to appear.
                String time = com.valmevio.smartlife.utils.Utils.formatDate(startDate);

                String today = DateUtils.getTodayDate();
                Log.i(TAG, "onBindViewHolder today: " + today);
                if (time.equals(today)) {
                    ((TitleViewHolder) holder).mNewsTitle.setText("今天");
                    ((TitleViewHolder) holder).mNewsTitleOnly.setText("今天");
                } else {
                    ((TitleViewHolder) holder).mNewsTitle.setText(time);
                    ((TitleViewHolder) holder).mNewsTitleOnly.setText(time);
                }
                // Only the header at the very top hides the spacer view and shows the standalone
                // title; every later header shows the spacer and the other title view.
                if (position != 0) {
                    ((TitleViewHolder) holder).mViewTop.setVisibility(View.VISIBLE);
                    ((TitleViewHolder) holder).mNewsTitleOnly.setVisibility(View.GONE);
                    ((TitleViewHolder) holder).mNewsTitle.setVisibility(View.VISIBLE);
                } else {
                    ((TitleViewHolder) holder).mViewTop.setVisibility(View.GONE);
                    ((TitleViewHolder) holder).mNewsTitleOnly.setVisibility(View.VISIBLE);
                    ((TitleViewHolder) holder).mNewsTitle.setVisibility(View.GONE);
                }
                break;
            case TYPE_CONTENT:
                Log.i(TAG, "onBindViewHolder: " + showBeanList.get(position).getTimeLineVisible());
                // Throws if setShowList has not been called, and relies on showBeanList having an
                // entry at every clip position.
                if (showBeanList.get(position).getTimeLineVisible()) {
                    ((ContentViewHolder) holder).mVideoTimeLine.setVisibility(View.VISIBLE);
                } else {
                    ((ContentViewHolder) holder).mVideoTimeLine.setVisibility(View.GONE);
                }
                // The start time is converted into a Calendar and then formatted as the label
                // text, while the duration below uses the millisecond fields.
                Calendar calendarStartTime = Utils.convert14Calender(mVideoList.get(position).getStartTime());
                String strStartTime = com.valmevio.smartlife.utils.Utils.formatTime(calendarStartTime);
                long startTime = mVideoList.get(position).getStartMillis();

                long endTime = mVideoList.get(position).getEndMillis();
                // Duration is computed in milliseconds and converted to whole seconds for
                // formatting; for example, 90000 ms becomes 90 seconds.
                int timeDistance = (int) (endTime - startTime);
                String strTimeDistance = RemoteListUtil.formatDuration(timeDistance/1000);

                ((ContentViewHolder) holder).mStartTimeText.setText(strStartTime);
                // When the formatted duration is empty, the total-time view keeps the text it
                // already had.
                if (!TextUtils.isEmpty(strTimeDistance)) {
                    ((ContentViewHolder) holder).mTotalTimeText.setText(strTimeDistance);
                }

                ((ContentViewHolder) holder).mStartTimeText.setText(strStartTime);

                // The click handler is attached only if a listener was registered before this row
                // was bound.
                if (mOnItemClikListener != null) {
                    ((ContentViewHolder) holder).mPlayBackImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "onClickonClickonClickonClickonClick");
                            // The position is read at click time, so the clip still matches after
                            // rows were inserted above it since binding.
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION)
                                return;
                            CloudPartInfoFile cloudPartInfoFile = mVideoList.get(adapterPosition);
                            mOnItemClikListener.onPlayClick(cloudPartInfoFile);
                        }
                    });

                }

                break;
            default:
                // Unreachable while getItemViewType only returns TYPE_TITLE or TYPE_CONTENT.
                throw new IllegalStateException("Unexpected value: " + getItemViewType(position));
        }
    }

    /**
     * Views of item_playback_title2; onBindViewHolder shows either mNewsTitle or mNewsTitleOnly
     * depending on whether the header is first.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mNewsTitle;

        public LinearLayout mVideoTimeLineNode;
        public LinearLayout mLayout;
        public TextView mNewsTitleOnly;
        public View mViewTop;

        public TitleViewHolder(View view) {
            super(view);
            mLayout = (LinearLayout) view.findViewById(R.id.item_playback_layout);
            mNewsTitle = (TextView) view.findViewById(R.id.item_playback_text);
            mNewsTitleOnly = (TextView) view.findViewById(R.id.item_playback_text_only);
            mVideoTimeLineNode = (LinearLayout) view.findViewById(R.id.video_time_line_node);
            mViewTop = (View) view.findViewById(R.id.view_top);
        }
    }

    /**
     * Views of item_playback_content2: start time, duration, timeline strip and the play button
     * that triggers onPlayClick.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mVideoTimeLine;
        public TextView mStartTimeText;
        public TextView mTotalTimeText;
        public ImageView mPlayBackImage;

        public ContentViewHolder(View view) {
            super(view);
            mStartTimeText = (TextView) view.findViewById(R.id.item_start_time);
            mTotalTimeText = (TextView) view.findViewById(R.id.item_total_time);
            mPlayBackImage = (ImageView) view.findViewById(R.id.item_playback_image);
            mVideoTimeLine = (LinearLayout) view.findViewById(R.id.video_time_line);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a view type other than the two constants this stays null and is returned as is.
        RecyclerView.ViewHolder holder = null;
        Log.d(TAG, "onCreateViewHolder viewType = " + viewType);
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(mInflater.inflate(R.layout.item_playback_title2, parent, false));
                break;
            case TYPE_CONTENT:
                holder = new ContentViewHolder(mInflater.inflate(R.layout.item_playback_content2, parent, false));
        }
        return holder;
    }


    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }

    /**
     * The first call keeps the caller's list itself rather than a copy, and later calls append to
     * that same list, so it grows together with mVideoList after each page.
     */
    public void setShowList(List<PlayBackShowBean> playBackShowBeanList) {
        Log.i(TAG, "setShowList: " + showBeanList);
        if(showBeanList == null) {
            showBeanList = playBackShowBeanList;
        } else {
            showBeanList.addAll(playBackShowBeanList);
        }


    }

    /**
     * onPlayClick receives the CloudPartInfoFile found at the tapped row's current position.
     */
    public interface OnItemClikListener {
        void onItemClick(View view, int pos);

        void onPlayClick(CloudPartInfoFile cloudPartInfoFile);
    }
}
