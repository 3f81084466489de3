/*
 * Shows records as rows of three texts: the verifier label joined with the record's verification,
 * the start date and the duration. getView builds a Dha02ViewHolder once per inflated row and
 * keeps it as the view's tag. A recycled row then only has its text rebound. No step is guarded,
 * so bad record text throws out of getView.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.DateFormatter;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.QueryRecordData;

import java.util.List;

/**
 * DHA02-1 records. Its work page records no curve, only the order, the start time and the
 * duration, so a row has no back side.
 */
public class Dha02RecordAdapter extends BaseAdapter {

    private Context context;
    private List<QueryRecordData> records;

    public Dha02RecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Dha02ViewHolder holder;
        // Only a fresh row looks up its children. A recycled convertView already carries its
        // holder as its tag.
        if (convertView == null) {
            holder = new Dha02ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dha02_record, null);
            holder.verificationText = (TextView) convertView.findViewById(R.id.tv_verification);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Dha02ViewHolder) convertView.getTag();
        }
        QueryRecordData record = records.get(position);
        holder.verificationText.setText(context.getString(R.string.verifier) + record.getVerification());
        String date = record.getDate();
        // A null or empty date becomes "0" so parseLong gets a number, and formatDate receives 0.
        // Non-numeric text makes parseLong throw out of getView.
        holder.dateText.setText(DateFormatter.formatDate(Long.parseLong(TextUtils.isEmpty(date) ? "0" : date)));
        String time = record.getTime();
        // The duration gets the same empty-to-"0" guard and goes through formatHms, the formatter
        // that BleTimeCommand uses for seconds.
        holder.timeText.setText(DateFormatter.formatHms(Long.parseLong(TextUtils.isEmpty(time) ? "0" : time)));
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Its fields are set once, when the row
     * is inflated.
     */
    private static class Dha02ViewHolder {
        private TextView verificationText;
        private TextView dateText;
        private TextView timeText;
    }
}
