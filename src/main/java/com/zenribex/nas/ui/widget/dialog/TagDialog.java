/*
 * Shows a file's icon and name with its tag list, a tag count title and an add control, and
 * exposes each of these views by id for the caller to fill and wire up. The constructor also sets
 * the static TagListViewFlowLayout.SHOW_LINE_NUM to positive infinity.
 */
package com.zenribex.nas.ui.widget.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.tagview.TagListView;
import com.zenribex.nas.ui.widget.tagview.TagListViewFlowLayout;

public class TagDialog extends UDiskBaseDialog {

    public TagDialog(Context context, int dialogCategoryPattern) {
        super(context);
        super.initView(dialogCategoryPattern, R.layout.dialog_tag);
        // This is set once at construction, not on each lookup, and because the field is static it
        // applies to every flow layout in the process from then on.
        TagListViewFlowLayout.SHOW_LINE_NUM= Double.POSITIVE_INFINITY;

        this.setCancelable(true);
    }

    public ImageView getTypeImageView() {
        return (ImageView) (this.getCustomView().findViewById(R.id.tag_file_icon));
    }

    public TextView getNameTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.tag_file_name));
    }

    public TextView getTagCountText() {
        return (TextView) (this.getCustomView().findViewById(R.id.tx_tag_title));
    }

    public TextView getTagAddText() {
        return (TextView) (this.getCustomView().findViewById(R.id.tx_add));
    }

    public TagListView getTagListView() {
        return (TagListView) (this.getCustomView().findViewById(R.id.tag_view));
    }

}
