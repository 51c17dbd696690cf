/*
 * Tracks the timing of load tasks. onStart stamps the overall start and registers on the default
 * EventBus, and onLoadStart creates a LoadRecord for each task id. UI events of type
 * FUN_GIF_LOAD_UPDATE that carry a LoadEvent then update that task's record. onCancel drops a
 * task's record, and onFinish resets the times and unregisters. onStart must run before updates
 * are expected, since only a registered tracker receives events.
 */
package com.bralerix.inputmethod.keyboard.ui.load;

import android.os.SystemClock;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 加载监听抽象类
 */
public abstract class LoadTracker extends LoadCallback {
    /**
     * Per-task timing kept in loadRecords, keyed by task id.
     */
    private class LoadRecord{
        // 单个任务开始时间
        long startTime;
        // 状态完成时间
        long readyTime;
        // 各项的加载状态
        Map<Object,Integer> stateTimes;
        public LoadRecord(){
            startTime = 0;
            readyTime = 0;
            stateTimes = new HashMap<>();
        }
    }

    /**
     * Payload posted with FUN_GIF_LOAD_UPDATE events; taskId selects the record, and payload is
     * the key whose state is updated.
     */
    public static class LoadEvent{
        public int taskId;

        public Object payload;

        public int state;

        public LoadEvent(int task, Object load, int loadState){
            taskId = task;
            payload = load;
            state = loadState;
        }
    }

    private SparseArray<LoadRecord> loadRecords;
    // 开始时间
    protected long startTime;
    // 完成时间
    protected long endTime;

    public LoadTracker(){
        startTime = endTime = 0;
        loadRecords = new SparseArray<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
        // The check avoids registering twice, which EventBus rejects with an exception for the
        // same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFinish() {
        startTime = endTime = 0;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadStart(int taskId, String taskName) {
        LoadRecord record = new LoadRecord();
        record.startTime = SystemClock.elapsedRealtime();
        // A repeated onLoadStart for the same id replaces the old record, which resets its start
        // time, ready time and states.
        loadRecords.put(taskId, record);
    }

    @Override
    public void onCancel(int taskId) {
        LoadRecord record = loadRecords.get(taskId);
        if(record == null){
            return;
        }
        long costTime = record.startTime;
        loadRecords.remove(taskId);
    }

    public void setEndTime(long time){
        endTime = time;
    }

    /**
     * 接收通用的UI事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event){
        // Runs on the main thread. The payload is cast to LoadEvent, so every event of this type
        // must carry one; events for task ids with no record are ignored.
        if(event.type == UiEvent.UiEventType.FUN_GIF_LOAD_UPDATE){
            LoadEvent loadEvent = (LoadEvent) event.payload;
            LoadRecord record = loadRecords.get(loadEvent.taskId);
            if(record == null){
                return;
            }
            // stateTimes keeps only the latest state for each payload object, keyed by that
            // object's equals and hashCode.
            record.stateTimes.put(loadEvent.payload, loadEvent.state);
            // readyTime is stamped only by the first state-2 event; later ones leave it alone
            // because it is no longer 0.
            if(loadEvent.state == 2 &&
                    record.readyTime == 0){
                record.readyTime = SystemClock.elapsedRealtime();
            }
        }
    }
}
