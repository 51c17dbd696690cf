/*
 * Adds two status notifications to the installing download listener, shared by all concurrent
 * dictionary downloads: id 20021 shows ongoing progress, and id 20022 shows per-locale and summary
 * results. Each instance adds its locale to a static set of active locales when constructed.
 * Progress adds it to the downloading set, and completion, failure or pause remove it. When the
 * last active locale finishes, the progress notification is cancelled. After a completion or
 * failure, a summary of completed and failed locales replaces the result notification and the
 * batch sets are cleared. The two builders are static and are created on first construction.
 */
package com.bralerix.subtype;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.download.DownloadInfo;
import com.bralerix.download.DownloadTask;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.ui.activity.LanguageChooserActivity;

import java.util.LinkedHashSet;

/**
 * Used to send notifications
 */
public class DictNotificationListener extends DictDownloadListener {

    private static final NotificationManagerCompat notificationManager =
            NotificationManagerCompat.from(IMEApplication.getInstance());

    /**
     * Locales whose downloads are still tracked; its size chooses single or aggregated progress
     * text and signals when a batch has finished.
     */
    private static LinkedHashSet<String> activeLocales = new LinkedHashSet<>();
    /**
     * Locales that have reported progress at least once, used to split the active locales into
     * downloading and pending counts.
     */
    private static LinkedHashSet<String> downloadingLocales = new LinkedHashSet<>();
    /**
     * Outcomes gathered for the summary notification of the current batch; cleared when the batch
     * ends.
     */
    private static LinkedHashSet<String> completedLocales = new LinkedHashSet<>();
    private static LinkedHashSet<String> failedLocales = new LinkedHashSet<>();

    /**
     * Recomputed on each construction: true when another download was active as the latest
     * listener was created, which selects the 'all added' wording on success.
     */
    private static boolean hasMultipleDownloads = false;
    private static NotificationCompat.Builder progressBuilder;
    private static NotificationCompat.Builder resultBuilder;
    private String locale;

    public DictNotificationListener(DictDownloadData data, String locale) {
        super(data);
        this.locale = locale;
        activeLocales.add(locale);
        hasMultipleDownloads = activeLocales.size() > 1;
        // Each builder is created once and reused by all instances; each event only changes its
        // content text before posting.
        if (progressBuilder == null) {
            Intent n = new Intent();
            n.setClass(IMEApplication.getInstance(), LanguageChooserActivity.class);
            PendingIntent notificationIntent = PendingIntent
                    .getActivity(IMEApplication.getInstance(),
                            1001,
                            n, PendingIntent.FLAG_UPDATE_CURRENT);
            progressBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(
                    IMEApplication.getInstance())
                    .setContentTitle((CharSequence) IMEApplication.getInstance()
                            .getString(R.string.dict_download_notify_title))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(notificationIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            IMEApplication.getInstance().getResources(),
                            R.mipmap.ic_launcher_keyboard));
        }
        if (resultBuilder == null) {
            Intent n = new Intent();
            n.setClass(IMEApplication.getInstance(), LanguageChooserActivity.class);
            PendingIntent resultIntent = PendingIntent.getActivity(IMEApplication.getInstance(), 0,
                    n, 0);
            resultBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(
                    IMEApplication.getInstance())
                    .setContentTitle((CharSequence) IMEApplication.getInstance()
                            .getString(R.string.dict_download_notify_title))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(resultIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            IMEApplication.getInstance().getResources(),
                            R.mipmap.ic_launcher_keyboard));
        }
    }

    @Override
    public void onError(DownloadTask download, final DownloadInfo task, int errorCode) {
        super.onError(download, task, errorCode);
        // Posts a per-locale failure on the result notification right away; the summary below may
        // replace it.
        if (resultBuilder != null) {
            resultBuilder.setContentText(
                    IMEApplication.getInstance().getString(R.string.dict_download_notify_failed,
                            locale));
            notificationManager.notify(20022, resultBuilder.build());
        }
        activeLocales.remove(locale);
        downloadingLocales.remove(locale);
        failedLocales.add(locale);
        // The last active download has finished, so the progress notification is dropped and a
        // summary of failed and completed locales is posted, with an empty completed list shown as
        // '0'. For example, completed {en} and failed {fr, de} give 'fr,de' and 'en'.
        // failedLocales holds at least this locale here, so trimming the trailing comma never runs
        // on an empty builder.
        if (activeLocales.size() == 0) {
            notificationManager.cancel(20021);
            downloadingLocales.clear();
            if (resultBuilder != null) {
                StringBuilder completedLocaleBuilder = new StringBuilder();
                StringBuilder failedLocaleBuilder = new StringBuilder();
                for (String i : completedLocales) {
                    completedLocaleBuilder.append(i).append(",");
                }
                if (completedLocaleBuilder.length() > 0) {
                    completedLocaleBuilder
                            .deleteCharAt(completedLocaleBuilder.length() - 1);
                } else {
                    completedLocaleBuilder.append("0");
                }
                for (String j : failedLocales) {
                    failedLocaleBuilder.append(j).append(",");
                }
                failedLocaleBuilder.deleteCharAt(failedLocaleBuilder.length() - 1);

                String text =
                        IMEApplication.getInstance().getString(
                                R.string.dict_download_all_complete_failed,
                                failedLocaleBuilder.toString(), completedLocaleBuilder.toString());
                resultBuilder.setContentText(text);
                notificationManager.notify(
                        20022,
                        resultBuilder.build());
                completedLocales.clear();
                failedLocales.clear();
            }

        }
    }

    @Override
    public void onPause(DownloadTask download, final DownloadInfo task) {
        super.onPause(download, task);
        //Remove tasks
        activeLocales.remove(locale);
        downloadingLocales.remove(locale);
        // A paused download simply leaves the batch. If it was the last one, the progress
        // notification is removed and the recorded results are discarded without a summary.
        if (activeLocales.size() == 0) {
            notificationManager.cancel(20021);
            downloadingLocales.clear();
            completedLocales.clear();
            failedLocales.clear();
        }
    }

    @Override
    public void onProgress(DownloadInfo task) {
        super.onProgress(task);
        if (progressBuilder != null) {
            // A progress event that arrives after the batch has emptied only cancels the progress
            // notification.
            if (activeLocales.size() == 0) {
                notificationManager.cancel(20021);
                downloadingLocales.clear();
                return;
            }

            downloadingLocales.add(locale);

            // The downloading count is capped at the active count. For example, three active
            // locales with two having reported progress give 2 downloading and 1 pending.
            int downloadingCount = activeLocales.size() < downloadingLocales.size() ? activeLocales
                    .size() : downloadingLocales.size();
            int pendingCount = activeLocales.size() - downloadingCount;
            String text = "";
            if (activeLocales.size() == 1) {
                text = IMEApplication.getInstance().getString(R.string.dict_download_downloading,
                        locale);
            } else if (activeLocales.size() > 1) {
                text = IMEApplication.getInstance().getString(
                        R.string.dict_download_downloading_pending, downloadingCount, pendingCount);
            }

            progressBuilder.setContentText(text);
            Notification progress = progressBuilder.build();
            // Overwrites the built flags with FLAG_NO_CLEAR, so the user cannot clear the progress
            // notification while downloads run.
            progress.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(20021,
                    progress);
        }
    }

    @Override
    public void onComplete(DownloadTask download, final DownloadInfo task) {
        // super.onComplete starts DictInstallTask, so this 'complete' text refers to the finished
        // download while installation continues in the background.
        super.onComplete(download, task);
        String text = IMEApplication.getContext().getString(R.string.dict_download_complete, locale);
        if (resultBuilder != null) {
            resultBuilder.setContentText(text);
            notificationManager.notify(20022, resultBuilder.build());
        }
        activeLocales.remove(locale);
        downloadingLocales.remove(locale);
        completedLocales.add(locale);
        if (activeLocales.size() == 0) {
            notificationManager.cancel(20021);
            downloadingLocales.clear();
            if (resultBuilder != null) {
                // With no failures, the summary is the per-locale text for a lone download, or the
                // 'all added' text when several overlapped. Otherwise both lists are joined as in
                // onError. completedLocales holds at least this locale, so its trim never runs on
                // an empty builder.
                if (failedLocales.size() == 0) {
                    text = hasMultipleDownloads ? IMEApplication.getInstance()
                            .getString(R.string.dict_download_all_added) : text;
                } else {
                    StringBuilder completedLocaleBuilder = new StringBuilder();
                    StringBuilder failedLocaleBuilder = new StringBuilder();
                    for (String i : completedLocales) {
                        completedLocaleBuilder.append(i).append(",");
                    }
                    completedLocaleBuilder.deleteCharAt(completedLocaleBuilder.length() - 1);
                    for (String j : failedLocales) {
                        failedLocaleBuilder.append(j).append(",");
                    }
                    failedLocaleBuilder.deleteCharAt(failedLocaleBuilder.length() - 1);
                    text = IMEApplication.getInstance().getString(
                            R.string.dict_download_all_complete_failed,
                            failedLocaleBuilder.toString(), completedLocaleBuilder.toString());
                }
                resultBuilder.setContentText(text);
                notificationManager.notify(20022, resultBuilder.build());
                completedLocales.clear();
                failedLocales.clear();
            }
        }
    }
}
