/*
 * Reuses RldRecordAdapter's row binding, then overwrites one text on the returned view. That text
 * is the mode line, filled from the record_mode_n format string with the record's mode. Everything
 * else in the row comes from the parent's getView.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.QueryRecordData;

import java.util.List;

/**
 * K2 and K13 records: the same row as RldRecordAdapter (power curve and mode curve, power, date,
 * duration), with the mode shown by its number 1 to 5, as those work pages record it.
 */
public class K2RecordAdapter extends RldRecordAdapter {

    private Context context;

    public K2RecordAdapter(Context context, List<QueryRecordData> records) {
        super(context, records);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent binds first, so this mode text is the last write to the row, whether the view
        // is new or recycled.
        View view = super.getView(position, convertView, parent);
        QueryRecordData record = (QueryRecordData) getItem(position);
        ((TextView) view.findViewById(R.id.tv_record_mode)).setText(context.getString(R.string.record_mode_n, record.getMode()));
        return view;
    }
}
