/*
 * Feeds a list view with device choices. Each row is inflated from one layout and filled with the
 * image, name and info of the DeviceChoose at its position. The row's outer layout reports a click
 * as that position. The host sets one OnItemClickListener through setOnItemClickListener; until
 * then a click does nothing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.bean.DeviceChoose;

import java.util.ArrayList;

/**
 * 选择设备列表：每行显示设备图片、名称和说明，点击一行把它的位置交给监听者
 */
public class DeviceListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held as given, not copied, so getCount and getView always read the host's current list.
     */
    private final ArrayList<DeviceChoose> devices;
    private OnItemClickListener listener;

    public DeviceListAdapter(Context context, ArrayList<DeviceChoose> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item's layout params apply. A
            // recycled view skips this and is only rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_choose, parent, false);
        }
        DeviceChoose device = devices.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_device_image)).setImageResource(device.getImageResId());
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getDeviceName());
        ((TextView) convertView.findViewById(R.id.tv_device_info)).setText(device.getDeviceInfo());
        // A new listener is set on every bind. A recycled row therefore reports the position it
        // now shows, captured from the final parameter, not the one it was first built for.
        convertView.findViewById(R.id.rl_viewpager_device_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the rows were drawn
                // still receives clicks.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
