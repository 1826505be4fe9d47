/*
 * Wraps a detail layout in the shared dialog frame and hands out its child views, so a caller can
 * fill in an item's name, type, path, size, contents, modification time and tags. Each getter
 * looks up its view by id in the custom view inflated in the constructor, so repeated calls return
 * the same view instance. The dialog can be dismissed with back.
 */
package com.zenribex.nas.ui.widget.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.tagview.TagListView;
import com.zenribex.nas.ui.widget.tagview.TagListViewFlowLayout;

public class DetailDialog extends UDiskBaseDialog {

    public DetailDialog(Context context, int dialogCategoryPattern) {
        super(context);
        // The category value goes unchanged to the base dialog, and every getter below searches
        // the layout inflated here.
        super.initView(dialogCategoryPattern, R.layout.dialog_detail);

        this.setCancelable(true);
    }

    public RelativeLayout getTypeLayout() {
        return (RelativeLayout) (this.getCustomView().findViewById(R.id.layout_type));
    }

    public ImageView getTypeImageView() {
        return (ImageView) (this.getCustomView().findViewById(R.id.attribute_icon));
    }

    public TextView getNameTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_name));
    }

    public TextView getTypeTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_type));
    }

    public TextView getPathTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_path));
    }

    public TextView getSizeTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_size));
    }

    public TextView getContainTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_contain));
    }

    public TextView getLastModifyTextView() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_lastmodify_time));
    }

    /**
     * Uses the same id as getContainTextView, so both return one and the same TextView.
     */
    public TextView getContainRelativeLayout() {
        return (TextView) (this.getCustomView().findViewById(R.id.attribute_contain));
    }

    public RelativeLayout getPathLayout() {
        return (RelativeLayout) (this.getCustomView().findViewById(R.id.layout_path));
    }

    public RelativeLayout getModifyLayout() {
        return (RelativeLayout) (this.getCustomView().findViewById(R.id.layout_modify));
    }

    public RelativeLayout getTagLayout() {
        return (RelativeLayout) (this.getCustomView().findViewById(R.id.layout_tag));
    }

    public TagListView getTagView() {
        // SHOW_LINE_NUM is static, so this sets it for every TagListViewFlowLayout in the process
        // on each call, and the value stays after the dialog closes.
        TagListViewFlowLayout.SHOW_LINE_NUM= Double.POSITIVE_INFINITY;
        return  (TagListView) (this.getCustomView().findViewById(R.id.tag_view));
    }

    public RelativeLayout getTagModifyButton() {
        return (RelativeLayout) (this.getCustomView().findViewById(R.id.btn_modify));
    }
}
