package com.brameria.hnmedical.widget.pinnedsection;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Entries whose sort letter is "#" sort after all others; two "#" entries are equal.
        if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
            return 0;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
