/*
 * Shows the sub-tasks of one task in two sticky-header sections, unfinished and finished, and
 * keeps them current from bus events. initData reads the task id and type from the intent, titles
 * the screen from the parent task, sets up the list and subscribes to progress and status events,
 * and then calls getData. getData queries the sub-tasks on an IO thread and hands the two sections
 * to the adapter on the main thread. Until then both event handlers ignore events, and they rely
 * on section 0 being unfinished and section 1 finished. Both subscriptions are released in
 * onDestroy.
 */
package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.adapter.SubTaskAdapter;
import com.zenribex.nas.event.SubTaskProgressEvent;
import com.zenribex.nas.event.SubTaskStatusEvent;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMSubTaskSticky;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.zenribex.nas.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubTaskActivity extends SupportActivity{

	/**
	 * mId is the parent task's database id and mTaskType filters both the query and incoming
	 * events; both default to 0 when the intent lacks the extra.
	 */
	private int mId,mTaskType;
	@BindView(R.id.titleBar)
	BaseTitleBar titleBar;
	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;
	private SubTaskAdapter mSubTaskAdapter;
	private Handler mHandler;
	/**
	 * Built by getData, with index 0 holding unfinished sub-tasks and index 1 finished ones; it
	 * stays null until the query result reaches the main thread.
	 */
	private List<DMSubTaskSticky> mDatas;
	private Subscription mProgressSubscription, mStatusSubscription;

	@Override
	public void initData(Bundle state){
		// Any message sent here refreshes the whole adapter and every sticky section, whatever its
		// what-code; the handler is created in initData on the main thread, so the refresh runs
		// there.
		mHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			mSubTaskAdapter.notifyDataSetChanged();
			mSubTaskAdapter.notifyAllSectionsDataSetChanged();
			}
		};
		mId = getIntent().getIntExtra("TASK",0);
		mTaskType = getIntent().getIntExtra("TASK_TYPE",0);

		// The parent task is loaded only to title the screen with the file name taken from its
		// source path.
		DMTask task = DataSupport.find(DMTask.class,mId);
		String srcPath = task.getTaskSourcePath();
		String name = FileUtil.getFileNameFromPath(srcPath);
		titleBar.setTitle(name)
			.setUploadLayoutVisible(View.GONE)
			.showBackLayout(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					finish();
				}
			})
			.hideTaskLayout()
			.hideEditLayout();
		mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mSubTaskAdapter = new SubTaskAdapter(this);
		mRecyclerView.setAdapter(mSubTaskAdapter);
		// onBackpressureLatest drops intermediate progress events when delivery lags and keeps
		// only the newest, and observeOn moves handling onto the main thread where the adapter is
		// touched.
		mProgressSubscription = BusProvider.getBus().toObservable(SubTaskProgressEvent.class)//
					.onBackpressureLatest()//
					.observeOn(AndroidSchedulers.mainThread())//
					.subscribe(new Action1<SubTaskProgressEvent>(){
						@Override
						public void call(SubTaskProgressEvent event){
							// Events for another task type, or arriving before getData has
							// delivered, are dropped.
							if(mTaskType != event.getTaskType()) return;
							if(mDatas == null) return;
							// Only the unfinished section is searched, stopping at the first id
							// match; a progress update also marks that sub-task as started.
							DMSubTaskSticky unfinished = mDatas.get(0);
							for(int i = 0; i < unfinished.getTasks().size(); i++) {
								DMSubTask task = unfinished.getTasks().get(i);
								if(task.getId() == event.getId()) {
									task.setTaskProgress(event.getProgress());
									task.setTaskStatus(DMTask.DMTask_Status_Start);
									mSubTaskAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					});
		mStatusSubscription = BusProvider.getBus().toObservable(SubTaskStatusEvent.class)//
					.onBackpressureLatest()//
					.observeOn(AndroidSchedulers.mainThread())//
					.subscribe(new Action1<SubTaskStatusEvent>(){
						@Override
						public void call(SubTaskStatusEvent event){
							if(mTaskType != event.getTaskType()) return;
							if(mDatas == null) return;
							DMSubTaskSticky unfinished = mDatas.get(0);
							DMSubTaskSticky finished = mDatas.get(1);
							// The finished section's list can be null, so it is created before
							// anything is inserted into it.
							if(finished.getTasks() == null) finished.setTasks(new ArrayList<DMSubTask>());
							DMSubTask curTask = null;
							for(DMSubTask task : unfinished.getTasks()){
								if(task.getId() == event.getId()){
									curTask = task;
									break;
								}
							}
							// If the id is not among the unfinished sub-tasks nothing changes, but
							// a refresh is still posted below.
							if(curTask != null) {
								// status 3: finished, move to the success section
								if(event.getStatus() == DMTask.DMTask_Status_Success){
									unfinished.getTasks().remove(curTask);
									curTask.setTaskStatus(DMTask.DMTask_Status_Success);
									finished.getTasks().add(0,curTask);
								}else{
									curTask.setTaskStatus(event.getStatus());
								}
							}
							mHandler.sendEmptyMessage(1111);
						}
					});
			getData();
	}

	/**
	 * Runs the query on an IO thread and delivers the sectioned list on the main thread, where
	 * mDatas is assigned.
	 */
	private void getData(){
		Observable.create(new Observable.OnSubscribe<List<DMSubTaskSticky>>(){
			@Override
			public void call(Subscriber<? super List<DMSubTaskSticky>> subscriber){
				List<DMSubTaskSticky> stickies = new ArrayList<>();
				List<DMSubTask> unfinished = new ArrayList<>();
				List<DMSubTask> success = new ArrayList<>();
				// Selects the sub-tasks of this parent task with the current type, passing both
				// numbers as strings into the placeholders.
				List<DMSubTask> tasks = DataSupport
						.where("tasktype = ? and dmtask_id = ?",""+mTaskType,""+mId)
						.find(DMSubTask.class);
				// Each sub-task goes to exactly one section by status; for statuses Success,
				// Start, Success this gives one unfinished and two finished, printed as not:1 and
				// success:2. A null result delivers an empty list.
				if(tasks != null){
					for(DMSubTask subTask : tasks){
						if(subTask.getTaskStatus() == DMTask.DMTask_Status_Success){
							success.add(subTask);
						}else{
							unfinished.add(subTask);
						}
					}
					System.out.println("not:"+unfinished.size());
					System.out.println("success:"+success.size());
					// The flag is false for the unfinished section and true for the finished one,
					// and this add order fixes the indices 0 and 1 that the event handlers read.
					stickies.add(new DMSubTaskSticky(false,unfinished));
					stickies.add(new DMSubTaskSticky(true,success));
				}
				subscriber.onNext(stickies);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())//
				.observeOn(AndroidSchedulers.mainThread())//
				.subscribe(new Action1<List<DMSubTaskSticky>>(){
					@Override
					public void call(List<DMSubTaskSticky> ret){
						// From here on, the event handlers start acting on updates.
						mDatas = ret;
						mSubTaskAdapter.setStickyItemList(mDatas);
					}
				});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Both bus subscriptions are ended so that events no longer reach this destroyed
		// activity's adapter.
		mProgressSubscription.unsubscribe();
		mStatusSubscription.unsubscribe();
	}

	@Override
	public int getLayoutId(){
		return R.layout.activity_subtask;
	}

	@Override
	public boolean useEventBus(){
		return true;
	}

	@Override
	public Object newP(){
		return null;
	}
}
