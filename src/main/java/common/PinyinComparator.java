/*
 * Needs non-null sort letters and names on both rows; rows tied on letter are ordered by pinyin
 * text, not by raw characters.
 */
package common;

import java.util.Comparator;

/**
 * Orders rows by their first letter, "#" last, then by the full pinyin of their names.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // When exactly one row is "#" it goes last, e.g. "#" against "A" returns 1; two "#" rows
        // fall through and tie on letter.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        PinyinHelper pinyin = PinyinHelper.getInstance();
        // Names are converted on every comparison, so a sort repeats the conversion for the same
        // name many times.
        return pinyin.getPinyin(o1.getName()).compareTo(pinyin.getPinyin(o2.getName()));
    }
}
