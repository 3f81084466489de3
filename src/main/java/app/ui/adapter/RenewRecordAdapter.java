/*
 * Adapter that shows renewal records, one row per record. Each row gets a date line, a colored
 * method label and amount, status and type icons, and a detail line. The state, way and paytype
 * codes select string resources and icons, and the numeric and time strings are parsed and
 * formatted on each bind. Rows reuse views through a ViewHolder in the view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateFormatter;

import com.dj.djmclient.ui.setting.bean.RenewRecord;

import java.util.List;

public class RenewRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RenewRecord> records;

    public RenewRecordAdapter(Context mContext, List<RenewRecord> list) {
        this.context = mContext;
        this.records = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty for counting, but getItem still indexes it directly.
        return records == null ? 0 : records.size();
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
        ViewHolder holder;
        // Views are inflated and looked up only once per row view; later binds read the holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(2131493058, null);
            holder.statusIcon = (ImageView) convertView.findViewById(2131297449);
            holder.dateText = (TextView) convertView.findViewById(2131297451);
            holder.wayText = (TextView) convertView.findViewById(2131297469);
            holder.amountText = (TextView) convertView.findViewById(2131297467);
            holder.typeIcon = (ImageView) convertView.findViewById(2131297450);
            holder.detailText = (TextView) convertView.findViewById(2131297468);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every parse and lookup in the bind sits in this try. A NumberFormatException or similar
        // stops binding partway, and the fields not yet set keep values from the previously shown
        // record.
        try {
            String date = records.get(position).getDate();
            String way = records.get(position).getWay();
            String amount = records.get(position).getAmount();
            String paytype = records.get(position).getPaytype();
            String num = records.get(position).getNum();
            String residuenum = records.get(position).getResiduenum();
            String validtime = records.get(position).getValidtime();
            String addtime = records.get(position).getAddtime();  //充值时间
            String state = records.get(position).getState();      //状态
            String formatdate = "";
            // TextUtils.isEmpty covers both null and "", so a missing date leaves the date line
            // empty instead of failing in parseLong.
            if (!TextUtils.isEmpty(date)) {
                long dd = Long.parseLong(date);
                formatdate = context.getString(2131820968) + DateFormatter.formatDate(dd);
            }
            String addTimeformat = "";
            if (!TextUtils.isEmpty(addtime)) {
                addTimeformat = DateFormatter.formatDate(Long.parseLong(addtime));
            }
            String validTimeformat = "";
            if (!TextUtils.isEmpty(validtime)) {
                validTimeformat = DateFormatter.formatDate(Long.parseLong(validtime));
            }
            // States "2" and "1" share one text color but use different icons; any state other
            // than "0", "1" or "2" leaves colors and icons as the recycled view had them.
            if ("2".equalsIgnoreCase(state)) {
                holder.wayText.setTextColor(context.getResources().getColor(2131099706));
                holder.amountText.setTextColor(context.getResources().getColor(2131099706));
                holder.statusIcon.setImageResource(2131231242);
                holder.typeIcon.setImageResource(2131231245);
            } else if ("1".equalsIgnoreCase(state)) {
                holder.wayText.setTextColor(context.getResources().getColor(2131099706));
                holder.amountText.setTextColor(context.getResources().getColor(2131099706));
                holder.statusIcon.setImageResource(2131231244);
                holder.typeIcon.setImageResource(2131231247);
            } else if ("0".equalsIgnoreCase(state)) {
                holder.wayText.setTextColor(context.getResources().getColor(2131099698));
                holder.amountText.setTextColor(context.getResources().getColor(2131099698));
                holder.statusIcon.setImageResource(2131231243);
                holder.typeIcon.setImageResource(2131231246);
            }
            holder.dateText.setText(formatdate);
            String wayStr = "";               //续费方式
            // Way codes "1" to "8" each pick a string resource; any other value, including null,
            // leaves the label empty.
            if ("1".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820977);
            } else if ("2".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820955);
            } else if ("3".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820947);
            } else if ("4".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820948);
            } else if ("5".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820949);
            } else if ("6".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820943);
            } else if ("7".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820944);
            } else if ("8".equalsIgnoreCase(way)) {
                wayStr = context.getString(2131820946);
            }
            holder.wayText.setText(wayStr);
            // The amount is shown after a literal "$", and a null amount prints as "$null".
            holder.amountText.setText("$" + amount);
            String residueStr = "";
            // The value is num minus residuenum, so num "10" and residuenum "3" give "7". If
            // either is empty it is "0", and a non-numeric value throws inside the try.
            if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(residuenum)) {
                residueStr = String.valueOf(Integer.parseInt(num) - Integer.parseInt(residuenum));
            } else {
                residueStr = "0";
            }

            String detailStr = "";          //续费详情
            // Paytype "1" builds its detail from counts. Paytypes "2" to "5" show a time range
            // instead, and an empty add or valid time gives " - " with blank ends. Any other
            // paytype gives an empty detail line.
            if ("1".equalsIgnoreCase(paytype)) {
                detailStr = context.getString(2131820961) + " " + num + " " +
                        context.getString(2131820975) + residueStr + context.getString(2131820974) +
                        residuenum + context.getString(2131820973);
            } else if ("2".equalsIgnoreCase(paytype)) {
                detailStr = context.getString(2131820959) + " " + num + " " +
                        context.getString(2131820966) + ": "
                        + addTimeformat + " - " + validTimeformat;
            } else if ("3".equalsIgnoreCase(paytype)) {
                detailStr = context.getString(2131820960) + " " + num + " " +
                        context.getString(2131820970) + ": "
                        + addTimeformat + " - " + validTimeformat;
            } else if ("4".equalsIgnoreCase(paytype)) {
                detailStr = context.getString(2131820958) + " " + num + " " +
                        context.getString(2131820964) + ": "
                        + addTimeformat + " - " + validTimeformat;
            } else if ("5".equalsIgnoreCase(paytype)) {
                detailStr = context.getString(2131820962) + " " + num + " " +
                        context.getString(2131820979) + ": "
                        + addTimeformat + " - " + validTimeformat;
            }
            holder.detailText.setText(detailStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Filled once when a row view is inflated and reused through the view's tag on every later
     * bind.
     */
    private class ViewHolder {
        private ImageView statusIcon;          //状态icon
        private TextView dateText;             //续费日期
        private TextView wayText;              //续费方式
        private TextView amountText;           //续费金额
        private ImageView typeIcon;
        private TextView detailText;           //续费详情
    }
}
