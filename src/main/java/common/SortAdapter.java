/*
 * Draws a ListView of SortModel rows from the caller's list, which it keeps as given; updateList
 * swaps in a new list and redraws. A row shows its letter header only when it is the first row
 * with that letter, found by getPositionForSection's scan, so the list must already be grouped by
 * letter. Taps go to the one registered listener.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dj.djmclient.R;

import java.util.List;

/**
 * Pinyin-sorted list rows: a letter header above the first row of each letter, the name and, when
 * set, the second text. A tap on a row is handed to the listener with its position.
 */
public class SortAdapter extends BaseAdapter {

    public interface OnContentItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<SortModel> list;
    private OnContentItemClickListener listener;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnContentItemClickListener(OnContentItemClickListener listener) {
        this.listener = listener;
    }

    public void updateList(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when updateList reorders rows.
        return position;
    }

    /** Position of the first row whose letter is this one, or -1. */
    public int getPositionForSection(int section) {
        // A linear scan from the top runs once for every drawn row, and section is compared as a
        // char code, so 'B' finds the first row whose letters start with B. Every row needs
        // non-empty sortLetters, or charAt(0) throws.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dzjjy_sort, parent, false);
        }
        SortModel model = list.get(position);
        TextView letter = convertView.findViewById(R.id.tvSortLetter);
        TextView name = convertView.findViewById(R.id.tvSortName);
        TextView content = convertView.findViewById(R.id.tvSortContent);
        // Example: for rows A, A, B, row 1 finds position 0 for A, so its header is hidden, while
        // row 2 finds itself and shows B.
        boolean first = getPositionForSection(model.getSortLetters().charAt(0)) == position;
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(model.getSortLetters());
        name.setText(model.getName());
        content.setVisibility(model.getContent() == null ? View.GONE : View.VISIBLE);
        content.setText(model.getContent());
        // The listener is set on every bind because views are reused, and the final position
        // captured here keeps a recycled view reporting its current row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
