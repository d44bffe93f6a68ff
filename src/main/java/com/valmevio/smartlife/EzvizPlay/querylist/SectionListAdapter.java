/*
 * A playback query's rows with a section per day for fast scrolling: the rows come from a
 * StandardArrayAdapter, the sections from a MySectionIndexer.
 */
package com.valmevio.smartlife.EzvizPlay.querylist;

import com.valmevio.smartlife.EzvizPlay.widget.MySectionIndexer;

public class SectionListAdapter {
    public final StandardArrayAdapter rows;
    public final MySectionIndexer sections;

    public SectionListAdapter(StandardArrayAdapter rows, MySectionIndexer sections) {
        this.rows = rows;
        this.sections = sections;
    }
}
