/*
 * Keeps one process-wide FIFO queue of FileDownloadTask objects, guarded by locking the list, from
 * which a worker takes waiting tasks one at a time.
 */
package com.zenribex.nas.filemanager;

import com.zenribex.nas.model.DMTask;

import java.util.LinkedList;
import java.util.List;

public class DownloadTaskManager
{
	private LinkedList<FileDownloadTask> tasks = new LinkedList<FileDownloadTask>();
	private static DownloadTaskManager taskManager;

	private DownloadTaskManager()
	{
	}

	public static synchronized DownloadTaskManager getInstance()
	{
		if (taskManager == null)
			taskManager = new DownloadTaskManager();
		return taskManager;
	}

	public void addTask(FileDownloadTask task)
	{
		synchronized (tasks)
		{
			tasks.addLast(task);
		}
	}

	/**
	 * Drops any queued task with the same id first, so moving a task to the front leaves no
	 * duplicate; the nested lock is reentrant.
	 */
	public void addTaskToHead(FileDownloadTask task)
	{
		synchronized (tasks)
		{
			removeTask(task);
			tasks.add(0, task);
		}
	}

	public void addTask(List<FileDownloadTask> task)
	{
		synchronized (tasks)
		{
			tasks.addAll(task);
		}
	}

	/**
	 * Matches by task id rather than by object identity and removes only the first match.
	 */
	public void removeTask(FileDownloadTask task)
	{
		synchronized (tasks)
		{
			for (FileDownloadTask ft : tasks)
			{
				if (ft.getTaskInfo().getId() == task.getTaskInfo().getId())
				{
					tasks.remove(ft);
					break;
				}
			}
		}
	}

	public void clear()
	{
		synchronized (tasks)
		{
			tasks.clear();
		}
	}

	/**
	 * Only the head is checked: if it is not in the wait status, null is returned even when later
	 * tasks are waiting.
	 */
	public FileDownloadTask getTask()
	{
		synchronized (tasks)
		{
			if (tasks.size() > 0)
			{
				FileDownloadTask t = tasks.getFirst();
				if (t != null && t.getTaskInfo().getTaskStatus() == DMTask.DMTask_Status_Wait)
				{
					System.out.println("取出下载任务：" + t.getTaskInfo().getId());
					tasks.remove(t);
					return t;
				}
			}
			return null;
		}
	}
}
