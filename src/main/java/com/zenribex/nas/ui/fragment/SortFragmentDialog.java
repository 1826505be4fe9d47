/*
 * Shows six sort choices (name, size and time, each ascending or descending) as selectable image
 * views in a translucent dialog with no title bar. onCreate reads the current sort type from the
 * App singleton, and onCreateView selects the matching view. A click clears all six selections and
 * selects the clicked view. It then stores the new type on the App singleton, posts a
 * FileSortEvent on the bus and calls the optional listener. A tap on the empty view closes the
 * dialog.
 */
package com.zenribex.nas.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.FileSortEvent;

import me.yokeyword.fragmentation.event.BusProvider;

public class SortFragmentDialog extends DialogFragment implements View.OnClickListener {
    private Context mContext;

    /**
     * The arguments bundle stays empty, because the dialog reads its starting state from the App
     * singleton and not from arguments.
     */
    public static SortFragmentDialog newInstance() {

        SortFragmentDialog fragment = new SortFragmentDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    private ImageView cb_name_aesc;
    private ImageView cb_name_desc;

    private ImageView cb_size_aesc;
    private ImageView cb_size_desc;

    private ImageView cb_time_aesc;
    private ImageView cb_time_desc;

    /**
     * Read once in onCreate and used only to mark the first selection. It is not updated when the
     * user picks another option.
     */
    private DMSortType mSortType;

    /**
     * Optional. When it is null, a click still stores the sort type and posts the event.
     */
    private SortFragmentDialog.OnSetSortListener mListener;

    /**
     * The listener fires after each sort choice. Choosing an option does not close the dialog
     * here.
     */
    public void setOnSetSortListener(SortFragmentDialog.OnSetSortListener listener) {
        mListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog window is built, so it has
        // to stay in onCreate and not move to onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        // onCreateView switches on this value, so it must be non-null by then, since a switch on a
        // null enum throws NullPointerException.
        mSortType = App.getInstance().getSortType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_dailog_sort, container);
        cb_name_aesc = (ImageView) parent.findViewById(R.id.cb_name_aesc);
        cb_name_desc = (ImageView) parent.findViewById(R.id.cb_name_desc);

        cb_size_aesc = (ImageView) parent.findViewById(R.id.cb_size_aesc);
        cb_size_desc = (ImageView) parent.findViewById(R.id.cb_size_desc);

        cb_time_aesc = (ImageView) parent.findViewById(R.id.cb_time_aesc);
        cb_time_desc = (ImageView) parent.findViewById(R.id.cb_time_desc);

        // The empty view shares this click handler and ends up in the dismiss branch of onClick.
        parent.findViewById(R.id.empty_view).setOnClickListener(this);
        cb_name_aesc.setOnClickListener(this);
        cb_name_desc.setOnClickListener(this);
        cb_size_aesc.setOnClickListener(this);
        cb_size_desc.setOnClickListener(this);
        cb_time_aesc.setOnClickListener(this);
        cb_time_desc.setOnClickListener(this);

        // Selects the one view that matches the stored type. Any other value leaves all six
        // unselected.
        switch (mSortType) {
            case NAME_ASC:
                cb_name_aesc.setSelected(true);
                break;
            case NAME_DES:
                cb_name_desc.setSelected(true);
                break;
            case TIME_ASC:
                cb_time_aesc.setSelected(true);
                break;
            case TIME_DES:
                cb_time_desc.setSelected(true);
                break;
            case SIZE_ASC:
                cb_size_aesc.setSelected(true);
                break;
            case SIZE_DES:
                cb_size_desc.setSelected(true);
                break;
        }
        return parent;
    }

    @Override
    public void onClick(View view) {
        // All six are cleared first so that at most one stays selected. This also runs on an
        // empty-view tap, just before the dialog closes, so the indicators go blank.
        cb_name_aesc.setSelected(false);
        cb_name_desc.setSelected(false);
        cb_size_aesc.setSelected(false);
        cb_size_desc.setSelected(false);
        cb_time_aesc.setSelected(false);
        cb_time_desc.setSelected(false);
        switch (view.getId()) {

            case R.id.cb_name_aesc:
                cb_name_aesc.setSelected(true);
                // The type is stored before the event is posted, so a FileSortEvent handler that
                // reads the App sort type sees the new value.
                App.getInstance().setSortType(DMSortType.NAME_ASC);

                BusProvider.getBus().post(new FileSortEvent());
                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;

            case R.id.cb_name_desc:
                cb_name_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.NAME_DES);
                BusProvider.getBus().post(new FileSortEvent());

                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_size_aesc:
                cb_size_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.SIZE_ASC);
                BusProvider.getBus().post(new FileSortEvent());

                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;

            case R.id.cb_size_desc:
                cb_size_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.SIZE_DES);
                BusProvider.getBus().post(new FileSortEvent());

                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            case R.id.cb_time_aesc:
                cb_time_aesc.setSelected(true);
                App.getInstance().setSortType(DMSortType.TIME_ASC);
                BusProvider.getBus().post(new FileSortEvent());

                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;

            case R.id.cb_time_desc:
                cb_time_desc.setSelected(true);
                App.getInstance().setSortType(DMSortType.TIME_DES);
                BusProvider.getBus().post(new FileSortEvent());

                if (mListener != null) {
                    mListener.onSortFinish();
                }
                break;
            // Closes the dialog without storing a sort type, posting an event or calling the
            // listener.
            case R.id.empty_view:
                dismiss();
                break;
        }
    }

    /**
     * Called once for each sort choice, after the new type is stored and the FileSortEvent is
     * posted.
     */
    public interface OnSetSortListener {
        void onSortFinish();
    }
}
