/*
 * SimpleRecAdapter inflates getLayoutId's layout and wraps it with newViewHolder. onBindViewHolder
 * then fills the holder from the adapter's data list and sets the row's click handler.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.nas.R;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;

/**
 * Devices found on the local network, offered for binding: one row per device with its name and
 * address. A click goes to the RecyclerItemCallback.
 */
public class SearchDeviceAdapter extends SimpleRecAdapter<DMDevice, SearchDeviceAdapter.ViewHolder> {
    /**
     * This tag is passed to the item callback to show that the click came from the whole row.
     */
    public static final int TAG_VIEW = 0;

    public SearchDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_device;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position must lie within data, which SimpleRecAdapter holds.
        final DMDevice device = data.get(position);
        holder.tvName.setText(device.getName());
        holder.tvIp.setText(device.getIp());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time; if none is set, the click is ignored.
                if (getRecItemClick() != null) {
                    // position and device are the ones captured when this row was last bound.
                    getRecItemClick().onItemClick(position, device, TAG_VIEW, holder);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvIp;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvIp = (TextView) itemView.findViewById(R.id.tv_device_ip);
        }
    }
}
