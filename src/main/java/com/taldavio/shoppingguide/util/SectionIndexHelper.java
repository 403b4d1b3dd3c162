/*
 * Implements SectionIndexer for a list laid out group after group. The constructor turns per-group
 * counts into starting positions by a running sum, and the two lookups map between sections and
 * list positions using those starts and the total count.
 */
package com.taldavio.shoppingguide.util;

import android.widget.SectionIndexer;

/**
 * 分组索引：sections为各组标题，counts为各组条目数
 */
public class SectionIndexHelper implements SectionIndexer {
    private final String[] sections;
    /** 各组第一条的位置 **/
    private final int[] positions;
    private final int count;

    public SectionIndexHelper(String[] sections, int[] counts) {
        this.sections = sections;
        this.positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            // For example, counts {2, 0, 3} give positions {0, 2, 2} and a total of 5.
            positions[i] = position;
            position += counts[i];
        }
        this.count = position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * 组的第一条位置；没有这一组时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= positions.length) {
            return -1;
        }
        return positions[section];
    }

    /**
     * 位置所在的组（跳过空组）；越界时取第一组或最后一组
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position >= count) {
            return positions.length - 1;
        }
        int section = 0;
        for (int i = 0; i < positions.length; i++) {
            // Starts never decrease, so the last section starting at or before position wins. With
            // {0, 2, 2}, position 3 maps to section 2, skipping the empty section 1, and a
            // negative position stays at section 0.
            if (positions[i] <= position) {
                section = i;
            } else {
                break;
            }
        }
        return section;
    }
}
