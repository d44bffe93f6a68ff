/*
 * A list adapter of a playback query's rows (titles and recordings), one text line each.
 */
package com.valmevio.smartlife.EzvizPlay.querylist;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valmevio.smartlife.EzvizPlay.bean.CloudPartInfoFileEx;

import java.util.List;

public class StandardArrayAdapter extends ArrayAdapter<CloudPartInfoFileEx> {
    public StandardArrayAdapter(Context context, List<CloudPartInfoFileEx> rows) {
        super(context, android.R.layout.simple_list_item_1, rows);
    }
}
