/*
 * Adapter that shows a list of Bluetooth devices, one row per device with text built from the
 * device's name and address. Rows are inflated once and reused through a ViewHolder stored in the
 * view's tag.
 */
package app.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<BluetoothDevice> devices;

    public DeviceListAdapter(Context mContext, List<BluetoothDevice> list) {
        this.context = mContext;
        this.devices = list;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list passed to the constructor, which must not be
        // null.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already has a holder in its tag, which skips inflation and findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params from the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    2131492945, null);
            holder.nameText = (TextView) convertView.findViewById(2131296441);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            String name = devices.get(position).getName();
            String address = devices.get(position).getAddress();
            // A device without a name shows "null_" before the address, because string
            // concatenation prints null.
            holder.nameText.setText(name + "_" + address);
        } catch (Exception e) {
            // An exception is only printed, and a recycled row then keeps the text of the device
            // it showed before.
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
