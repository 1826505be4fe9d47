/*
 * Shows transfer sub-tasks as a sectioned list. Each DMSubTaskSticky in stickyHeaderList is one
 * section: its header counts the tasks and its rows are its DMSubTask entries. SectioningAdapter
 * sizes the list through getNumberOfSections and getNumberOfItemsInSection, then calls the create
 * and bind callbacks, which read from the same list. Any change to that list therefore has to be
 * followed by a notify call, as setStickyItemList and clearData do. Row binding sets the status
 * text from the task state, then picks a thumbnail loader by file category and location.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMSubTaskSticky;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.ui.widget.stickheader.SectioningAdapter;
import com.zenribex.nas.util.FileUtil;
import com.zenribex.nas.util.TransUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.imageloader.ILFactory;
import me.yokeyword.fragmentation.kit.Kits;

public class SubTaskAdapter extends SectioningAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This list is filled and emptied in place and never reassigned, so a reference from
     * getStickyItemList keeps tracking the current contents.
     */
    private List<DMSubTaskSticky> stickyHeaderList;

    public SubTaskAdapter(Context context) {
        this.context = context;
        this.stickyHeaderList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list do not
     * change what is shown. A null argument is ignored and the old sections stay on screen.
     */
    public void setStickyItemList(List<DMSubTaskSticky> itemList) {
        if (itemList != null) {
            this.stickyHeaderList.clear();
            this.stickyHeaderList.addAll(itemList);
            notifyAllSectionsDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy. Editing it without a notify call leaves the base
     * adapter with stale section and item counts.
     */
    public List<DMSubTaskSticky> getStickyItemList() {
        return this.stickyHeaderList;
    }

    /**
     * Empties every section and notifies both the plain RecyclerView path and the sectioned path
     * of the base adapter.
     */
    public void clearData() {
        this.stickyHeaderList.clear();
        notifyDataSetChanged();
        notifyAllSectionsDataSetChanged();
    }

    /**
     * A section gets a header only when its task list is non-null and non-empty, so an empty
     * section shows no header.
     */
    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return stickyHeaderList.get(sectionIndex).getTasks() != null && stickyHeaderList.get(sectionIndex).getTasks().size() > 0;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View view = inflater.inflate(R.layout.item_subheader, parent, false);
        return new ItemHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View view = inflater.inflate(R.layout.item_subtask, parent, false);
        return new ItemChildViewHolder(view);
    }

    @Override
    public int getNumberOfSections() {
        return stickyHeaderList.size();
    }

    /**
     * Unlike doesSectionHaveHeader, this does no null check, so every section's getTasks() must be
     * non-null here.
     */
    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return stickyHeaderList.get(sectionIndex).getTasks().size();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType);
        ItemHeaderViewHolder headerViewHolder = (ItemHeaderViewHolder) viewHolder;
        DMSubTaskSticky stickyHeader = stickyHeaderList.get(sectionIndex);
        headerViewHolder.setHeaderDataToView(stickyHeader);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType);
        ItemChildViewHolder holder = (ItemChildViewHolder) viewHolder;
        // Skips binding when itemIndex is past the current task list; the reused holder then keeps
        // whatever it showed before.
        if (itemIndex < stickyHeaderList.get(sectionIndex).getTasks().size()) {
            DMSubTask stickyItem = stickyHeaderList.get(sectionIndex).getTasks().get(itemIndex);
            holder.setChildDataToView(stickyItem);
        }
    }


    class ItemHeaderViewHolder extends HeaderViewHolder {
        @BindView(R.id.tv_sticky_header)
        TextView tvHeader;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A finished section uses the done string resource; an unfinished, non-empty one uses a
         * literal format. The count is turned into a String to fit the %s placeholder, so three
         * tasks format as 3. A finished item must have non-null tasks. An unfinished, empty item
         * leaves the previous header text in place.
         */
        public void setHeaderDataToView(DMSubTaskSticky item) {
            if (item != null) {
                if (item.isFinished()) {
                    String text = String.format(context.getString(R.string.DM_Tasklist_Done), "" + item.getTasks().size());
                    tvHeader.setText(text);
                } else if (item.getTasks() != null && item.getTasks().size() > 0) {
                    String text = String.format("进行中(%s)", "" + item.getTasks().size());
                    tvHeader.setText(text);
                }
            }
        }

    }

    class ItemChildViewHolder extends ItemViewHolder {

        @BindView(R.id.iv_task_icon)
        ImageView mTaskIcon;

        @BindView(R.id.tv_file_name)
        TextView mTaskName;

        @BindView(R.id.tv_task_status)
        TextView mTaskStatus;

        @BindView(R.id.tv_task_speed)
        TextView mTaskSpeed;

        @BindView(R.id.tv_task_size)
        TextView mTaskSize;

        public ItemChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills a row in two steps: first the status texts from the task state, then the icon from
         * a DMFile built from the task's source path.
         */
        public void setChildDataToView(DMSubTask task) {
            String fileName = Kits.File.getFileName(task.getTaskSourcePath());
            mTaskName.setText(fileName);

            // Status: 0 running, 1 paused, 2 waiting, 3 finished, 4 error
            switch (task.getTaskStatus()) {
                case DMTask.DMTask_Status_Start:
                    mTaskSize.setVisibility(View.VISIBLE);
                    // Every non-error branch clears the compound drawables, because only the error
                    // branch adds an icon and holders are reused across rows.
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));
                    if (task.getTaskType() == DMTask.DMTask_Download) {
                        mTaskStatus.setText(R.string.DM_Tasklist_Remind_Downloaing);
                    } else if (task.getTaskType() == DMTask.DMTask_Upload) {
                        mTaskStatus.setText(R.string.DM_Tasklist_Remind_Uploaing);
                    } else {
                        mTaskStatus.setText("正在备份");
                    }

                    // Shows the progress as a plain percentage; a progress of 45 appears as "45%".
                    mTaskSize.setText(task.getTaskProgress() + "%");
                    break;
                case DMTask.DMTask_Status_Pause:
                    mTaskSize.setVisibility(View.VISIBLE);
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));
                    mTaskStatus.setText(R.string.DM_Tasklist_Remind_Pause);
                    mTaskSize.setText(task.getTaskProgress() + "%");
                    break;
                case DMTask.DMTask_Status_Wait:
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));
                    mTaskStatus.setText(R.string.DM_Tasklist_Remind_Waiting);
                    break;
                case DMTask.DMTask_Status_Success:
                    // Success hides the size view and puts the target path into the done string
                    // for the task type. Types other than download and upload use a literal format
                    // instead.
                    mTaskSize.setVisibility(View.GONE);
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));
                    if (task.getTaskType() == DMTask.DMTask_Download) {
                        mTaskStatus.setText(String.format(context.getString(R.string.DM_Tasklist_Done_Downloadto), task.getTaskTargetPath()));
                    } else if (task.getTaskType() == DMTask.DMTask_Upload) {
                        mTaskStatus.setText(String.format(context.getString(R.string.DM_Tasklist_Done_Uploadto), task.getTaskTargetPath()));
                    } else {
                        mTaskStatus.setText(String.format("备份到%s", task.getTaskTargetPath()));
                    }
                    break;
                case DMTask.DMTask_Status_Error:
                    // Error shows red text with the message TransUtil gives for the error code,
                    // plus the error drawable with 3 dp padding. setBounds is needed because
                    // setCompoundDrawables draws with the drawable's own bounds, unlike the
                    // WithIntrinsicBounds variant.
                    mTaskStatus.setTextColor(Color.RED);
                    mTaskSize.setVisibility(View.GONE);
                    mTaskStatus.setText(TransUtil.getErrorMessage(task.getTaskErrorCode()));
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_task_error, null);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTaskStatus.setCompoundDrawablePadding(Kits.Dimens.dpToPxInt(context, 3));
                    mTaskStatus.setCompoundDrawables(drawable, null, null, null);
                    break;
                // Any other status code leaves the status and size views as the reused holder had
                // them.
                default:
                    break;

            }

            // This DMFile carries only the fields the thumbnail helpers read: path, name, category
            // from the file name, bucket id and location.
            DMFile item = new DMFile();
            item.setPath(task.getTaskSourcePath());
            item.setName(Kits.File.getFileName(task.getTaskSourcePath()));
            item.mType = DMFileTypeUtil.getFileCategoryTypeByName(item.mName);
            // Public tasks use the public uid as the bucket; every other user type uses the client
            // uid.
            item.mBucketId = task.getTaskUserType() == DMTask.DMTask_Public
                    ? App.getInstance().getPublicUid() : App.getInstance().getClientUid();

            // Downloads are marked LOCATION_UDISK; uploads and every other task type are marked
            // LOCATION_LOCAL, which decides the branches below.
            if (task.getTaskType() == DMTask.DMTask_Download) {
                item.mLocation = DMFile.LOCATION_UDISK;
            } else {
                item.mLocation = DMFile.LOCATION_LOCAL;
            }

            // Pictures in either location load from the thumbnail path as a bitmap, with separate
            // loading and failure drawables.
            if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                Glide.with(context)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .asBitmap()
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.photo_fail)
                        .placeholder(R.drawable.ready_to_loading_image)
                        .into(mTaskIcon);
            } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY
                    && item.mLocation == DMFile.LOCATION_UDISK) {
                Glide.with(context)
                        .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .error(R.drawable.icon_music)
                        .placeholder(R.drawable.icon_music)
                        .into(mTaskIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY
                    && item.mLocation == DMFile.LOCATION_UDISK) {
                Glide.with(App.getInstance())
                        .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .error(R.drawable.icon_video)
                        .placeholder(R.drawable.icon_video)
                        .into(mTaskIcon);
            } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY
                    && item.mLocation == DMFile.LOCATION_LOCAL) {
                Glide.with(context)
                        .load(Uri.fromFile(new File(item.mPath)))
                        .into(mTaskIcon);
            } else {
                int iconId = FileUtil.getFileLogo(item);
                ILFactory.getLoader().loadResource(mTaskIcon, iconId, null);
            }
        }
    }

}
