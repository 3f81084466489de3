/*
 * Builds SortModel rows from the sortLGBF string array, each lettered by the upper-cased first
 * letter of its name's pinyin. It sorts the rows with PinyinComparator, loads them into a
 * SortAdapter through updateList, and checks the resulting order and the section lookup.
 */
package common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dj.djmclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The acupoint inquiry list: names sorted by pinyin, and the side bar's letter finding its first row. */
@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

    @Test
    public void linguiPointsSortByPinyin() {
        Context context = RuntimeEnvironment.getApplication();
        PinyinHelper pinyin = PinyinHelper.getInstance();
        List<SortModel> rows = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.sortLGBF)) {
            SortModel row = new SortModel();
            row.setName(name);
            row.setSortLetters(pinyin.getPinyin(name).substring(0, 1).toUpperCase());
            // Adding at index 0 reverses the array's order, so the asserted order can come only
            // from the comparator, not from the array.
            rows.add(0, row);
        }
        Collections.sort(rows, new PinyinComparator());
        SortAdapter adapter = new SortAdapter(context, new ArrayList<SortModel>());
        adapter.updateList(rows);

        StringBuilder order = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            order.append(((SortModel) adapter.getItem(i)).getName()).append(' ');
        }
        assertEquals("公孙 后溪 列缺 内关 申脉 外关 照海 足临泣", order.toString().trim());
        // 'S' gives 4, the index of the first row lettered S in the asserted order; 'A' gives -1
        // because no row has that letter.
        assertEquals(4, adapter.getPositionForSection('S'));
        assertEquals(-1, adapter.getPositionForSection('A'));
    }
}
