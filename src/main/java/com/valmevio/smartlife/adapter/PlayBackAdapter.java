/*
 * Feeds a RecyclerView of cloud playback recordings, split into day headers and recording rows.
 * getItemViewType marks an entry as a header when its file name is "title", and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills headers with a formatted date and fills
 * rows with a start time and a duration. addMoreVideoList and removeHistory change the list and
 * send the matching change notifications. A click on a row's play image reports that entry to the
 * listener.
 */
package com.valmevio.smartlife.adapter;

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

import com.valmevio.smartlife.R;
import com.valmevio.smartlife.utils.ConventionalUtils;
import com.valmevio.smartlife.utils.SRUtils;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.Utils;
import com.yh.superhelperx.util.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class PlayBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "PlayBackAdapter";
    public Context mContext;
    /**
     * The adapter holds its own ArrayList, so later changes to the list passed to the constructor
     * are not seen here; all changes must go through this adapter's methods.
     */
    public List<CloudPartInfoFile> mVideoList = new ArrayList<>();
    public String mDayTime;
    public OnItemClikListener mOnItemClikListener;
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_CONTENT = 1;


    public PlayBackAdapter(Context context, List<CloudPartInfoFile> list){
        mContext = context;
        mVideoList.addAll(list);
        Log.d(TAG, "PlayBackAdapter mVideoList.size = "+mVideoList.size()+
                ", list.size = "+list.size());
    }

    /**
     * startPos is used as given for the insert notification, so it must equal the list size before
     * the append. For 10 existing entries and 5 new ones, pass 10, which announces positions 10 to
     * 14.
     */
    public void addMoreVideoList(List<CloudPartInfoFile> list, int startPos){

        Log.d(TAG, "addMoreVideoList mVideoList.size bbbbbbbbbbbbb = "+mVideoList.size()+
                ", list.size = "+list.size());
        mVideoList.addAll(list);
        Log.d(TAG, "addMoreVideoList mVideoList.size = "+mVideoList.size()+
                ", list.size = "+list.size());
        notifyItemRangeInserted(startPos, list.size());
    }

    @Override
    public int getItemCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (mVideoList == null || mVideoList.size() == 0)
            return TYPE_CONTENT;

        Log.d(TAG, "position === "+position);
        String fileName = mVideoList.get(position).getFileName();
        Log.d(TAG, "fileName === "+fileName);
        // Header rows are ordinary entries whose file name is "title". Everything else, including
        // an empty or null name, is a recording row.
        if (!TextUtils.isEmpty(fileName) && fileName.equals("title"))
            return TYPE_TITLE;


        return TYPE_CONTENT;
    }


    public int getVideoCount() {
        return mVideoList.size();
    }

    public List<CloudPartInfoFile> getmHistoryList() {
        return mVideoList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mVideoList == null)
            return;

        int type = getItemViewType(position);
        Log.d(TAG, "onBindViewHolder type = "+type);
        switch (type){
            case TYPE_TITLE:
                // Headers use getStartMillis, while the recording rows below parse the 14-digit
                // start and end time strings instead.
                String title = com.valmevio.smartlife.utils.Utils.formatDate(mVideoList.get(position).getStartMillis());
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.mNewsTitle.setText(title);
                break;
            case TYPE_CONTENT:
                String s1 = com.valmevio.smartlife.utils.Utils.formatTime(Utils.convert14Calender(mVideoList.get(position).getStartTime()));
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.mStartTimeText.setText(s1);

                long startTimeStamp = ConventionalUtils.parseTimestamp(mVideoList.get(position).getStartTime(), "yyyyMMddHHmmss");
                long endTimeStamp = ConventionalUtils.parseTimestamp(mVideoList.get(position).getEndTime(), "yyyyMMddHHmmss");
                UtilLog.d(TAG, "startTimeStamp = "+startTimeStamp+", endTimeStamp = "+endTimeStamp);
                // The difference between the two parsed timestamps is multiplied by 1000 before
                // SRUtils formats it as the duration text.
                String totalTime = SRUtils.Companion.formatDuration((endTimeStamp - startTimeStamp) * 1000L);
                contentViewHolder.mTotalTimeText.setText(totalTime);

                // The click listener is attached only if a listener is already set at bind time,
                // so setItemClikListener should be called before any rows are bound.
                if (mOnItemClikListener != null) {
                    contentViewHolder.mPlayBackImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClickonClickonClickonClickonClick");
                            // The position is read when the click happens, not captured at bind
                            // time, so the entry stays correct after inserts or removals shift the
                            // rows.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION)
                                return;
                            CloudPartInfoFile item = mVideoList.get(pos);
                            mOnItemClikListener.onPlayBackClick(item);
                        }
                    });
                }

                break;

            default:
                throw new IllegalStateException("Unexpected value: " + getItemViewType(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder viewType = "+viewType);
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(inflater.inflate(R.layout.item_playback_title, parent, false));
                break;
            case TYPE_CONTENT:
                holder = new ContentViewHolder(inflater.inflate(R.layout.item_playback_content, parent, false));
                break;
        }
        return holder;
    }

    /**
     * 删除
     */
    public void removeHistory(int pos){
        // After the removal, every remaining position is marked changed so that rebound rows pick
        // up their new positions.
        mVideoList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(0, mVideoList.size());

    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView mStartTimeText;
        public TextView mTotalTimeText;
        public ImageView mPlayBackImage;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mStartTimeText = itemView.findViewById(R.id.item_start_time);
            mTotalTimeText = itemView.findViewById(R.id.item_total_time);
            mPlayBackImage = itemView.findViewById(R.id.item_playback_image);

        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView mNewsTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.item_playback_layout);
            mNewsTitle = itemView.findViewById(R.id.item_playback_text);
        }
    }

    /**
     * 接口回调
     */
    public interface OnItemClikListener{
        void onItemClick(View view, int pos);
        void onPlayBackClick(CloudPartInfoFile item);
    }

    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }
}
