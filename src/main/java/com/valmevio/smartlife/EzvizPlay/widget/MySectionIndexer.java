/*
 * Maps list positions to sections and back, for a list that uses a SectionIndexer such as a
 * fast-scroll index. The constructor turns per-section item counts into start offsets once.
 * getPositionForSection reads an offset directly, and getSectionForPosition binary-searches the
 * offsets. Both rely on the offsets never decreasing, which holds as long as no count is negative.
 */
package com.valmevio.smartlife.EzvizPlay.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class MySectionIndexer implements SectionIndexer {

        public final int mCount;
        public final String[] mSections;
        public final int[] mOffsets;

        public MySectionIndexer(String[] sections, int[] counts) {
            if ((sections == null) || (counts == null)) {
                throw new NullPointerException();
            }

            if (sections.length != counts.length) {
                throw new IllegalArgumentException("The sections and counts arrays must have the same length");
            }

            // The caller's array is kept, not copied, so the null-to-empty and trim steps below
            // rewrite the caller's own entries.
            mSections = sections;
            mOffsets = new int[counts.length];
            int offset = 0;
            for (int i = 0; i < counts.length; i++) {
                if(sections[i] == null){
                    mSections[i] = "";
                }else{
                    mSections[i] = mSections[i].trim();
                }
                // Offsets are running sums: counts {3, 2, 4} give offsets {0, 3, 5} and mCount 9.
                mOffsets[i] = offset;
                offset += counts[i];
            }
            mCount = offset;
        }

        @Override
        public int getPositionForSection(int section) {
            // Any index past the last offset gives -1; a valid index returns the first position of
            // that section.
            if ((section < 0) || (section > mSections.length) || (section > (mOffsets.length - 1))) {
                return -1;
            }

            return mOffsets[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            if ((position < 0) || (position > mCount)) {
                return -1;
            }

            // When counts contain zeros, several sections share one offset, and binarySearch may
            // return any of them.
            int index = Arrays.binarySearch(mOffsets, position);

            /*
             * Consider this example: section positions are 0, 3, 5; the supplied
             * position is 4. The section corresponding to position 4 starts at
             * position 3, so the expected return value is 1. Binary search will not
             * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
             * To get from that number to the expected value of 1 we need to negate
             * and subtract 2.
             */
            return index >= 0 ? index : -index - 2;
        }

        @Override
        public Object[] getSections() {
            return mSections;
        }
        
        
}
