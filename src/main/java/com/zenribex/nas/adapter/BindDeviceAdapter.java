/*
 * setData flattens the section list into rows, one {section, index} pair per shown row.
 * getItemCount, getItemViewType and onBindViewHolder all read that rows list and then look up the
 * section and device it points to. setData does not notify the RecyclerView itself. The click
 * listener is read when a click happens, so it can be set before or after the data.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.nas.R;
import com.zenribex.nas.model.DMDeviceSticky;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices to log in to, in sections (online, then offline). Each non-empty section gets a
 * header row followed by one row per device; an empty section shows nothing. Offline rows are
 * dimmed but stay focusable, and every row click reports its section, its index in that section
 * and the device.
 */
public class BindDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row whose index in its section is negative gets the header view type; any other row gets
     * the device type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DEVICE = 1;

    public interface OnDeviceClickListener {
        void onDeviceClick(int sectionIndex, int itemIndex, DMDevice device);
    }

    private final Context context;
    /**
     * setData keeps the caller's list itself. Devices added to it later show up in rows only after
     * setData runs again.
     */
    private List<DMDeviceSticky> sections = new ArrayList<>();
    /**
     * One entry per row: {section, index in section}, index -1 for a header.
     */
    private final List<int[]> rows = new ArrayList<>();
    private OnDeviceClickListener listener;

    public BindDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<DMDeviceSticky> data) {
        // A null list becomes an empty one, so size and get never run on null and the adapter
        // shows no rows.
        sections = data != null ? data : new ArrayList<DMDeviceSticky>();
        // rows is rebuilt from scratch, so calling setData twice never leaves rows from the old
        // data.
        rows.clear();
        for (int s = 0; s < sections.size(); s++) {
            List<DMDevice> devices = sections.get(s).getDevices();
            // A section with null or no devices gets neither a header nor rows.
            if (devices == null || devices.isEmpty()) {
                continue;
            }
            // Example: a first section with two devices and a second with none give rows {0,-1},
            // {0,0}, {0,1}, so getItemCount returns 3.
            rows.add(new int[]{s, -1});
            for (int i = 0; i < devices.size(); i++) {
                rows.add(new int[]{s, i});
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_HEADER : TYPE_DEVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_bind_device_header, parent, false));
        }
        return new DeviceHolder(inflater.inflate(R.layout.item_bind_device, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int sectionIndex = rows.get(position)[0];
        final int itemIndex = rows.get(position)[1];
        final DMDeviceSticky section = sections.get(sectionIndex);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tvHeader.setText(section.isOnline() ? R.string.DM_Device_Online : R.string.DM_Device_Offline);
            return;
        }
        // Only device rows reach here, so itemIndex is 0 or more and lies within that section's
        // device list.
        final DMDevice device = section.getDevices().get(itemIndex);
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        deviceHolder.tvName.setText(device.getName());
        // Dimming uses the device's own isOnline flag, not its section's: 0.5 alpha when offline,
        // 1 when online.
        deviceHolder.itemView.setAlpha(device.isOnline() ? 1f : 0.5f);
        // A new listener is set on every bind, so a recycled view reports the section, index and
        // device of its latest bind.
        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.onDeviceClick(sectionIndex, itemIndex, device);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        HeaderHolder(View itemView) {
            super(itemView);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_device_header);
        }
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        DeviceHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
        }
    }
}
