/*
 * A reusable title bar that inflates base_title_bar into itself, binds its child views through
 * ButterKnife and sends each tap on its buttons through one shared click handler. Callers
 * configure it with chained setters that change text, icons and visibility and return the bar
 * itself. A tap can reach two receivers: the single TitleListener set with addTitleListener and,
 * for back, upload, edit and select-all, an optional per-button OnClickListener passed to the
 * matching setter. switchMode moves between the normal layout and a multi-select layout, caching
 * the normal title while multi-select is shown, and the setTask methods drive the task badge.
 */
package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenribex.nas.R;

public class BaseTitleBar extends RelativeLayout{
    @BindView(R.id.left_buttons) RelativeLayout left_buttons;
    @BindView(R.id.right_buttons) RelativeLayout right_buttons;

    @BindView(R.id.fw_title_back) ImageView fw_title_back;

    @BindView(R.id.fw_task_layout) View fw_task_layout;
    @BindView(R.id.fw_edit_btn_select_all) TextView fw_select_all;
    @BindView(R.id.fw_title_text) TextView fw_title_text;
    @BindView(R.id.fw_title_sub_text) TextView fw_sub_title_text;
    @BindView(R.id.fw_btn_plus) ImageView fw_btn_plus;
    @BindView(R.id.fw_btn_edit) ImageView fw_btn_edit;
    @BindView(R.id.fw_edit_btn_cancel) ImageView fw_cancel;

    @BindView(R.id.task_bar_state)ImageView task_bar_state;
    @BindView(R.id.task_bar_count)TextView task_bar_count;
    @BindView(R.id.task_bar_failed)ImageView task_bar_failed;

    /**
     * Used to resolve string resources in setTitle(int), setSubTitle(int), switchMode and the
     * select-all toggle.
     */
    private Context mContext;
    /**
     * At most one TitleListener is held; addTitleListener replaces any earlier one, and passing
     * null turns off every TitleListener callback.
     */
    private TitleListener mListener;
    /**
     * Title text saved when switchMode enters mode 3; null means nothing is cached and the shown
     * title is the normal one.
     */
    private String mTitleContent;
    /**
     * backListener, editListener, uploadListener and selectAllListener run after the TitleListener
     * in clickListener; each stays until its setter is called again, so passing null there removes
     * it.
     */
    private View.OnClickListener backListener,listener, editListener, uploadListener, selectAllListener;

    public interface TitleListener {
        void onClickBack(View view);
        void onClickTask(View view);
        void onClickEdit(View view);
        void onClickUpload(View view);
        void onClickSelectAll(View view, boolean isSelectAll);
        void onClickCancel(View view);
        void onClickTitle(View view);
    }

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // With attachToRoot true the inflated views become children of this RelativeLayout and the
        // returned View is this bar itself, so ButterKnife finds the ids inside it.
        View parent = LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        // Binding has to come before the listener assignments below; until then every @BindView
        // field is null.
        ButterKnife.bind(this, parent);

        // clickListener is a field initializer, which Java runs after super() and before this
        // body, so it is already set here. These seven views get the shared handler; the badge
        // children, the sub-title and the two button groups get none.
        fw_title_back.setOnClickListener(clickListener);
        fw_task_layout.setOnClickListener(clickListener);
        fw_select_all.setOnClickListener(clickListener);
        fw_title_text.setOnClickListener(clickListener);
        fw_btn_plus.setOnClickListener(clickListener);
        fw_btn_edit.setOnClickListener(clickListener);
        fw_cancel.setOnClickListener(clickListener);
    }

    public BaseTitleBar setTitle(String title) {
        fw_title_text.setText(title);
        return this;
    }

    public BaseTitleBar setTitle(int id) {
        // id must be a string resource; it is resolved through the context given to the
        // constructor.
        fw_title_text.setText(mContext.getString(id));
        return this;
    }

    public BaseTitleBar setTitleSize(float size) {
        fw_title_text.setTextSize(size);
        return this;
    }

    public BaseTitleBar setSubTitle(String subTitle) {
        fw_sub_title_text.setText(subTitle);
        return this;
    }

    public BaseTitleBar setSubTitle(int id) {
        fw_sub_title_text.setText(mContext.getString(id));
        return this;
    }

    public BaseTitleBar showLeftButtons() {
        left_buttons.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideLeftButtons() {
        left_buttons.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showRightButtons() {
        right_buttons.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideRightButtons() {
        right_buttons.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showBackLayout() {
        fw_title_back.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Stores the listener even when it is null, replacing an earlier one; showBackLayout() without
     * arguments keeps the listener already stored.
     */
    public BaseTitleBar showBackLayout(View.OnClickListener listener) {
        this.backListener = listener;
        fw_title_back.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideBackLayout() {
        fw_title_back.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showTaskLayout() {
        fw_task_layout.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideTaskLayout() {
        fw_task_layout.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar showSelectAllLayout() {
        fw_select_all.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideSelectAllLayout() {
        fw_select_all.setVisibility(GONE);
        return this;
    }

    /**
     * resId is a string resource for the label. clickListener compares the label with
     * DM_Control_Select to choose the toggle direction, so any other label counts as the selected
     * state and the next tap reports false.
     */
    public BaseTitleBar setSelectAll(int resId, View.OnClickListener listener) {
        fw_select_all.setText(resId);
        this.selectAllListener = listener;
        return this;
    }

    public BaseTitleBar setEditLayout(int resId, View.OnClickListener listener) {
        fw_btn_edit.setImageResource(resId);
        this.editListener = listener;
        return this;
    }

    /**
     * show takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public BaseTitleBar setUploadLayoutVisible(int show) {
        fw_btn_plus.setVisibility(show);
        return this;
    }

    /**
     * Replaces the upload icon and the callback that runs after onClickUpload.
     */
    public BaseTitleBar setUploadLaout(int resID, View.OnClickListener listener) {
        fw_btn_plus.setImageResource(resID);
        this.uploadListener = listener;
        return this;
    }

    public BaseTitleBar showEditLayout() {
        fw_btn_edit.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideEditLayout() {
        fw_btn_edit.setVisibility(GONE);
        return this;
    }

    /**
     * Returns VISIBLE, INVISIBLE or GONE; switchMode sets this to GONE in mode 3 and VISIBLE
     * otherwise.
     */
    public int getEditLayoutVisibility() {
        return fw_btn_edit.getVisibility();
    }


    public BaseTitleBar showCancelLayout() {
        fw_cancel.setVisibility(VISIBLE);
        return this;
    }

    public BaseTitleBar hideCancelLayout() {
        fw_cancel.setVisibility(GONE);
        return this;
    }

    public BaseTitleBar setTitileDrawable( Drawable drawable){

        // setCompoundDrawables draws nothing without bounds, so they are taken from the drawable's
        // minimum size; null skips this and clears the right-hand drawable.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        fw_title_text.setCompoundDrawables(null,null,drawable,null);

        return this;
    }

    // mode 3 is the multi-select mode; any other value restores the normal bar
    public void switchMode(int mode) {
        // Entering twice keeps the first cached title: switchMode(3) on a bar titled "Photos"
        // saves "Photos" and shows the count text; a second switchMode(3) finds mTitleContent
        // non-null and leaves it, so switchMode(0) still restores "Photos".
        if (mode == 3) {
            if (mTitleContent == null) mTitleContent = fw_title_text.getText().toString();

            this.fw_task_layout.setVisibility(View.GONE);
            this.fw_select_all.setVisibility(View.VISIBLE);
            this.fw_cancel.setVisibility(View.VISIBLE);
            this.fw_btn_plus.setVisibility(View.GONE);
            this.fw_btn_edit.setVisibility(View.GONE);
            // The title becomes DM_Navigation_Upload_Num formatted with the string "0".
            this.fw_title_text.setText(String.format(mContext.getString(R.string.DM_Navigation_Upload_Num), "0"));
        } else {
            // The title is restored and the cache cleared only if mode 3 saved one, so calling
            // this branch without first entering mode 3 leaves the title alone.
            if (mTitleContent != null) {
                this.fw_title_text.setText(mTitleContent);
                mTitleContent = null;
            }

            this.fw_task_layout.setVisibility(View.VISIBLE);
            // Resets the toggle label, so in the next multi-select session the first select-all
            // tap reports true.
            this.fw_select_all.setText(R.string.DM_Control_Select);
            this.fw_select_all.setVisibility(View.GONE);
            this.fw_cancel.setVisibility(View.GONE);
            this.fw_btn_edit.setVisibility(View.VISIBLE);
            this.fw_btn_plus.setVisibility(View.VISIBLE);
        }
    }


    public TextView getSelectAllText() {
        return fw_select_all;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches by view id. In each case the TitleListener is called before the
            // per-button listener, and task, cancel and title taps have no per-button listener.
            switch (view.getId()) {
                case R.id.fw_title_back:
                    if(mListener != null) mListener.onClickBack(view);
                    if(backListener != null) backListener.onClick(view);
                    break;

                case R.id.fw_edit_btn_select_all:
                    if(mListener != null) {
                        // The current label is the toggle state: DM_Control_Select flips to
                        // DM_Control_Cancel and reports true, and any other label flips back and
                        // reports false. The flip happens only when a TitleListener is registered;
                        // selectAllListener alone leaves the label unchanged.
                        if (fw_select_all.getText().equals(mContext.getString(R.string.DM_Control_Select))) {
                            fw_select_all.setText(R.string.DM_Control_Cancel);
                            mListener.onClickSelectAll(view, true);
                        } else {
                            fw_select_all.setText(R.string.DM_Control_Select);
                            mListener.onClickSelectAll(view, false);
                        }
                    }
                    if(selectAllListener != null) selectAllListener.onClick(view);
                    break;

                case R.id.fw_task_layout:
                    if(mListener != null) mListener.onClickTask(view);
                    break;

                case R.id.fw_btn_plus:
                    if(mListener != null) mListener.onClickUpload(view);
                    if(uploadListener != null) uploadListener.onClick(view);
                    break;

                case R.id.fw_btn_edit:
                    if(mListener != null) mListener.onClickEdit(view);
                    if(editListener != null) editListener.onClick(view);
                    break;

                case R.id.fw_edit_btn_cancel:
                    if(mListener != null) mListener.onClickCancel(view);
                    break;

                case R.id.fw_title_text:
                    if(mListener != null) mListener.onClickTitle(view);
                    break;
            }
        }
    };

    /**
     * Shows count as decimal text and hides the failure icon; for example 5 shows "5", and zero or
     * negative values are shown as they are.
     */
    public void setTaskCount(int count) {
        task_bar_count.setVisibility(View.VISIBLE);
        task_bar_count.setText(count + "");
        task_bar_failed.setVisibility(View.GONE);
    }

    /**
     * Hides the count and shows the failure icon; the count text is reset to "0" while hidden.
     */
    public void setTaskError() {
        task_bar_count.setVisibility(View.GONE);
        task_bar_count.setText("0");
        task_bar_failed.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the count and the failure icon, leaving the task button without a badge.
     */
    public void setTaskComplete() {
        task_bar_count.setVisibility(View.GONE);
        task_bar_failed.setVisibility(View.GONE);
        task_bar_count.setText("0");
    }

    public void addTitleListener(TitleListener listener) {
        this.mListener = listener;
    }

}
