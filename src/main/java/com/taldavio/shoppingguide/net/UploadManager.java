/*
 * Process-wide singleton that owns a low-priority background looper thread and two handlers.
 * WorkerHandler runs posted upload runnables and receives their MSG_PROGRESS messages on the
 * background thread. It then forwards each percent as MSG_UPDATE_PROGRESS to UiHandler, which
 * calls onProgress on a weakly held PersonalInformationActivity. The weak reference lets the
 * activity be collected while uploads keep running, in which case updates are dropped.
 */
package com.taldavio.shoppingguide.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldavio.shoppingguide.activity.PersonalInformationActivity;

import java.lang.ref.WeakReference;

public class UploadManager{
	private static UploadManager instance;

	private Context context;

	private WorkerHandler workerHandler;
	private UiHandler uiHandler;

	private WorkerThread worker;

	public static final int MSG_PROGRESS = 10;
	public static final int MSG_UPDATE_PROGRESS = 11;

	public interface ProgressListener{
		void onProgress(int percent);
	}

	/**
	 * Created lazily without synchronization, so the first call decides the context and later
	 * calls ignore their argument.
	 */
	public static UploadManager getInstance(Context cxt){
		if(instance == null)
			instance = new UploadManager(cxt);
		return instance;
	}

	private UploadManager(Context cxt){
		this.context = cxt.getApplicationContext();
		worker = new WorkerThread("upload task");
		workerHandler = new WorkerHandler(worker.getLooper());
		// UiHandler binds to the looper of the thread calling this constructor, so the first
		// getInstance must run on a looper thread such as the main thread. Its context must also
		// be a PersonalInformationActivity, or the cast fails.
		uiHandler = new UiHandler((PersonalInformationActivity)cxt);
	}

	private void postAtFront(Runnable runnable){
		workerHandler.postAtFrontOfQueue(runnable);
	}

	/**
	 * Each runnable goes to the front of the worker queue, so when several are waiting the most
	 * recently posted one runs first.
	 */
	public void post(Runnable runnable){
		postAtFront(runnable);
	}

	public WorkerHandler getWorkerHandler(){
		return workerHandler;
	}

	public void setProgressListener(ProgressListener l){
		// Replaces the activity that receives progress; the listener must be a
		// PersonalInformationActivity or the cast fails.
		uiHandler.activityRef = new WeakReference<PersonalInformationActivity>((PersonalInformationActivity) l);
	}

	class WorkerHandler extends Handler{
		WorkerHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_PROGRESS:
				//handle progress message
				uiHandler.obtainMessage(MSG_UPDATE_PROGRESS, msg.arg1, 0).sendToTarget();
				break;
			}
		}
	}

	private class UiHandler extends Handler{
		WeakReference<PersonalInformationActivity> activityRef = null;
		public UiHandler(PersonalInformationActivity activity){
			activityRef = new WeakReference<PersonalInformationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg){
			PersonalInformationActivity activity = activityRef.get();
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_UPDATE_PROGRESS:
				int percent = msg.arg1;
				if(activity != null)
					activity.onProgress(percent);
				break;
			}
		}
	}
}
