/*
 * Turns the callbacks of several dictionary downloads into two shared notifications: one ongoing
 * progress notification (id 30001) and one result notification (id 30002). There is one listener
 * per language, but all instances share static sets that track the languages pending, active,
 * completed and failed, as well as two notification builders that the first instance creates. The
 * constructor adds its language to the pending set. onProgress marks the language active and
 * rewrites the progress text. onComplete and onError move the language out of pending and post a
 * per-language result; when pending becomes empty, they cancel the progress notification, post a
 * summary of the batch and clear the batch. onPause removes the language with no result and, when
 * pending empties, drops the batch without a summary.
 */
package com.bralerix.language;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.download.DownloadInfo;
import com.bralerix.download.DownloadListenerAdapter;
import com.bralerix.download.DownloadTask;
import com.bralerix.ui.activity.LanguageChooserActivity;

import java.util.LinkedHashSet;

/**
 * <pre>
 *     desc   : 语言下载通知监听
 * </pre>
 */
public class LanguageDownloadNotifier extends DownloadListenerAdapter {

    /**
     * Created when the class loads, from IMEApplication.getInstance(), so the class must first be
     * loaded after the application's onCreate has stored the instance.
     */
    private static final NotificationManagerCompat notificationManager =
            NotificationManagerCompat.from(IMEApplication.getInstance());
    /**
     * Languages whose listener exists but whose download has not completed, failed or paused. The
     * batch ends each time this set becomes empty. Insertion order is kept, although the count is
     * all the code reads.
     */
    private static LinkedHashSet<String> pendingLanguages = new LinkedHashSet<>();
    /**
     * Languages that have reported progress at least once while any download was pending. Only
     * this set's size feeds the "downloading" count.
     */
    private static LinkedHashSet<String> activeLanguages = new LinkedHashSet<>();
    /**
     * Languages that have finished in the current batch. Insertion order is kept, so the summary
     * lists them in the order they completed. Cleared after each summary.
     */
    private static LinkedHashSet<String> completedLanguages = new LinkedHashSet<>();
    private static LinkedHashSet<String> failedLanguages = new LinkedHashSet<>();
    /**
     * Set only in the constructor, from the pending count at that moment. It chooses between the
     * "all added" summary and the single-language text when a batch ends with no failures.
     */
    private static boolean hasMultiple;
    /**
     * Created lazily by the first instance and reused by every later one. Taps open
     * LanguageChooserActivity, with request code 1001 and FLAG_UPDATE_CURRENT.
     */
    private static NotificationCompat.Builder progressBuilder;
    /**
     * Shared builder for the result notification 30002. Each result replaces the previous text,
     * because all results reuse the same id.
     */
    private static NotificationCompat.Builder resultBuilder;

    private String language;

    public LanguageDownloadNotifier(String language) {
        this.language = language;
        // Because this is a set, a second listener for the same language leaves the count
        // unchanged. For example, creating listeners for "en" twice gives a size of 1, so
        // hasMultiple is false.
        if (!pendingLanguages.contains(this.language)) {
            pendingLanguages.add(this.language);
        }
        // For example, creating listeners for "en" and then "fr" gives a size of 2, so hasMultiple
        // becomes true.
        hasMultiple = pendingLanguages.size() > 1;
        if (progressBuilder == null) {
            Intent progressIntent = new Intent();
            progressIntent.setClass(IMEApplication.getInstance(), LanguageChooserActivity.class);
            PendingIntent progressIntent2 = PendingIntent.getActivity(IMEApplication.getInstance(),
                    1001, progressIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            progressBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(IMEApplication.getInstance())
                    .setContentTitle(IMEApplication.getInstance().getString(R.string.language_download_notify_title))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(progressIntent2)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(IMEApplication.getInstance().getResources(),
                            R.mipmap.ic_launcher_keyboard));
        }
        if (resultBuilder == null) {
            Intent resultIntent = new Intent();
            resultIntent.setClass(IMEApplication.getInstance(), LanguageChooserActivity.class);
            PendingIntent contentIntent2 = PendingIntent.getActivity(IMEApplication.getInstance(), 0, resultIntent, 0);
            resultBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(IMEApplication.getInstance())
                    .setContentTitle(IMEApplication.getInstance().getString(R.string.language_download_notify_title))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(contentIntent2)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(IMEApplication.getInstance().getResources(),
                            R.mipmap.ic_launcher_keyboard));

        }
    }

    @Override
    public void onError(DownloadTask task, DownloadInfo info, int retry) {
        super.onError(task, info, retry);
        // Posts the per-language failure first. The batch summary below may then overwrite it
        // under the same id.
        if (resultBuilder != null) {
            String msg = IMEApplication.getInstance().getString(R.string.dict_download_notify_failed, this.language);
            resultBuilder.setContentText(msg);
            notificationManager.notify(30002, resultBuilder.build());
        }
        // The language must leave pending before the size check below; otherwise the last failing
        // download would never end the batch.
        if (pendingLanguages.contains(this.language)) {
            pendingLanguages.remove(this.language);
        }
        if (activeLanguages.contains(this.language)) {
            activeLanguages.remove(this.language);
        }
        if (!failedLanguages.contains(this.language)) {
            failedLanguages.add(this.language);
        }
        // This failure was the last pending download, so the batch ends here.
        if (pendingLanguages.size() == 0) {
            notificationManager.cancel(30001);
            activeLanguages.clear();
            if (resultBuilder != null) {
                // 1.1 在所有任务下载结束
                StringBuilder successLangSB = new StringBuilder();
                StringBuilder failedLangSB = new StringBuilder();
                // Joins the completed languages with commas and trims the trailing comma; with
                // none, the success part is "0". For example, completed {en} and failed {fr} give
                // failed "fr" and success "en".
                for (String language : completedLanguages) {
                    successLangSB.append(language);
                    successLangSB.append(",");
                }
                if (successLangSB.length() > 0) {
                    successLangSB.deleteCharAt(successLangSB.length() - 1);
                } else {
                    successLangSB.append("0");
                }

                for (String lang : failedLanguages) {
                    failedLangSB.append(lang).append(",");
                }
                // failedLanguages already holds this.language from the step above, so the builder
                // is never empty when its last character is removed.
                failedLangSB.deleteCharAt(failedLangSB.length() - 1);
                String msg = IMEApplication.getInstance().getString(
                        R.string.dict_download_all_complete_failed, failedLangSB.toString(), successLangSB.toString());
                resultBuilder.setContentText(msg);
                notificationManager.notify(30002, resultBuilder.build());
                // Clearing both sets starts the next batch with no results left from this one.
                completedLanguages.clear();
                failedLanguages.clear();
            }
        }
    }

    @Override
    public void onPause(DownloadTask task, DownloadInfo info) {
        super.onPause(task, info);
        // A pause ends this language's part in the batch without posting any result text.
        pendingLanguages.remove(language);
        activeLanguages.remove(language);
        // When the pause empties pending, the progress notification is removed and the batch's
        // completed and failed records are discarded without a summary.
        if (pendingLanguages.size() == 0) {
            notificationManager.cancel(30001);
            activeLanguages.clear();
            completedLanguages.clear();
            failedLanguages.clear();
        }
    }

    @Override
    public void onProgress(DownloadInfo info) {
        super.onProgress(info);
        if (progressBuilder == null) {
            return;
        }
        // Progress that arrives when nothing is pending, for example a late callback, only removes
        // the progress notification.
        if (pendingLanguages.size() == 0) {
            notificationManager.cancel(30001);
            activeLanguages.clear();
            return;
        }
        activeLanguages.add(this.language);
        // Takes the smaller of the pending and active counts, so the waiting count below never
        // goes negative. For example, pending {en, fr, de} with active {en} passes 1 and 2 to the
        // format string.
        int activeSize = pendingLanguages.size() < activeLanguages.size() ? pendingLanguages.size() : activeLanguages.size();
        String title = "";
        // A single pending download names its language; larger counts show downloading and waiting
        // numbers. Pending cannot be empty here, because of the return above, so one branch always
        // sets the title.
        if (pendingLanguages.size() == 1) {
            title = IMEApplication.getInstance().getString(
                    R.string.dict_download_downloading, this.language);
        } else if (pendingLanguages.size() > 1) {
            title = IMEApplication.getInstance().getString(
                    R.string.dict_download_downloading_pending,
                    activeSize,
                    (pendingLanguages.size() - activeSize));
        }
        progressBuilder.setContentText(title);
        Notification progressNotifyInstall = progressBuilder.build();
        // Assigning the field replaces all flags built from the builder, including the auto-cancel
        // one, so the notification cannot be swiped away and is removed only by cancel(30001).
        progressNotifyInstall.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(30001, progressNotifyInstall);
    }

    @Override
    public void onComplete(DownloadTask task, DownloadInfo info) {
        super.onComplete(task, info);

        /* 1. 下载完成的语言添加到已完成队列 */
        String completeTitle = IMEApplication.getContext().getString(
                R.string.dict_download_complete, this.language);
        // Each completion posts its own text at once; if this was the last pending download, the
        // summary below overwrites it.
        if (resultBuilder != null) {
            resultBuilder.setContentText(completeTitle);
            notificationManager.notify(30002, resultBuilder.build());
        }
        pendingLanguages.remove(this.language);
        activeLanguages.remove(this.language);
        completedLanguages.add(this.language);

        // 1.1 任务结束
        if (pendingLanguages.size() == 0) {
            notificationManager.cancel(30001);
            activeLanguages.clear();
            // 1. 不保存completedLanguages failedLanguages数据
            if (resultBuilder != null) {
                String msg;
                // When nothing failed, the summary is the "all added" text if the batch had
                // several languages, and otherwise just this language's completion text.
                if (failedLanguages.size() == 0) {
                    // 1.1一次性添加多语言 字典包都成功。添加全部成功通知。
                    if (hasMultiple) {
                        msg = IMEApplication.getInstance().getString(
                                R.string.dict_download_all_added);
                    } else {
                        msg = completeTitle;
                    }
                } else {
                    // 1.1一次性添加多语言 有字典包失败。重新发送。
                    StringBuilder suc = new StringBuilder(), fail = new StringBuilder();
                    for (String lang : completedLanguages) {
                        suc.append(lang).append(",");
                    }
                    // completedLanguages has just received this.language, and this branch runs
                    // only when failedLanguages is non-empty, so neither builder is empty when it
                    // is trimmed. For example, with en, fr and de, where fr failed earlier and de
                    // completes last, the summary gets failed "fr" and success "en,de".
                    suc.deleteCharAt(suc.length() - 1);
                    for (String lang : failedLanguages) {
                        fail.append(lang).append(",");
                    }
                    fail.deleteCharAt(fail.length() - 1);
                    msg = IMEApplication.getInstance().getString(
                            R.string.dict_download_all_complete_failed, fail.toString(), suc.toString());
                }
                resultBuilder.setContentText(msg);
                notificationManager.notify(30002, resultBuilder.build());
                completedLanguages.clear();
                failedLanguages.clear();
            }
        }
    }
}
