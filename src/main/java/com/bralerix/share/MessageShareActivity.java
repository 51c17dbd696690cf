/*
 * Hands a GIF or sticker image file to Messenger through the Messenger share library, either as a
 * new share or as the answer to a Messenger pick request. The static start method launches the
 * activity with an image path and a source code, and onCreate shares the file at once. When
 * Messenger opens the activity with a pick intent, onCreate reads the thread metadata and shows a
 * GIF or sticker picker view, and shareImage returns a chosen file as the pick result. The source
 * field (1 for GIF, 2 for sticker) selects both the MIME type and the metadata tag sent with the
 * image.
 */
package com.bralerix.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.LatinIME;
import com.bluelinelabs.logansquare.LoganSquare;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.messenger.ShareToMessengerParamsBuilder;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.download.log.LogUtils;
import com.bralerix.util.DeviceInfoText;
import com.bralerix.inputmethod.keyboard.OnlineView;
import com.bralerix.share.models.MSMeta;

import java.io.File;

public class MessageShareActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private OnlineView onlineView;

    private FrameLayout container;

    /**
     * Set only when the activity was opened by a pick intent. It decides whether shareToMessenger
     * answers the pick or starts a new share, and onDestroy clears it.
     */
    public boolean isFromMessenger;

    /**
     * Thread parameters that Messenger attached to the pick intent; their metadata carries the
     * serialized MSMeta that chooses the picker view.
     */
    private MessengerThreadParams mThreadParams;

    /**
     * 1 for GIF, 2 for sticker. It comes from the share intent (default 1) or from the tag in the
     * pick metadata.
     */
    private int source;

    /**
     * When true, the next tab selection re-selects the tab instead of moving the online view, and
     * the flag is cleared after that one use.
     */
    private boolean skipNextTabSelect;

    /**
     * Builds an explicit intent with the custom action and the path and source extras that
     * onCreate reads back. NEW_TASK lets a non-activity context, such as a service, start the
     * activity.
     */
    public static void start(Context context, String imgPath, int source) {
        Intent intent = new Intent();
        intent.setClass(context, MessageShareActivity.class);
        intent.setAction("action_share");
        intent.putExtra("shared_img_path", imgPath);
        intent.putExtra("shared_source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always passes isResultIntent as true, so the image goes back as the result of the pending
     * pick rather than as a new share.
     */
    public static void shareImage(MessageShareActivity activity, String imgPath, int source) {
        shareToMessenger(activity, imgPath, source, true);
    }

    /**
     * Does nothing when the path is empty or the file does not exist. Any exception, including
     * from serialization or the Messenger calls, is caught and only logged.
     */
    private static void shareToMessenger(MessageShareActivity activity, String imgPath, int source, boolean isResultIntent) {
        try {
            LogUtils.logDebug("activity: " + activity + ", imgPath: " + imgPath + ", source: " + source + ", isPicking: " + isResultIntent);
            if (!TextUtils.isEmpty(imgPath)) {
                File newFile = new File(imgPath);
                if (newFile.exists()) {
                    Uri uri = null;
                    // From Android N on, file URIs cannot be handed to other apps, so a content
                    // URI from the app's FileProvider authority is used there; older versions use
                    // the plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(
                                activity.getApplicationContext(),
                                "com.nordara.keyboard.theme.fcbarcelona.provider.files",
                                newFile);
                    } else {
                        uri = Uri.fromFile(newFile);
                    }
                    ShareToMessengerParamsBuilder builder = null;
                    ShareToMessengerParams messageShareTarget = null;
                    // The tag written into this metadata is what onCreate parses back from a later
                    // Messenger pick to choose between the GIF and sticker views.
                    MSMeta metadata = new MSMeta();
                    // Source 1 is always sent as image/gif. Source 2 is sent as image/png when the
                    // path ends in "png" (for example "a.png") and as image/gif otherwise (for
                    // example "a.gif"). Any other source leaves messageShareTarget null.
                    if (source == 1) {
                        metadata.setImage("gif");
                        String jsonStr = LoganSquare.serialize(metadata);
                        builder = ShareToMessengerParams.newBuilder(uri, "image/gif").setMetaData(jsonStr);
                        messageShareTarget =  builder.build();
                    } else if (source == 2) {
                        metadata.setImage("sticker");
                        String jsonStr = LoganSquare.serialize(metadata);
                        builder = ShareToMessengerParams.newBuilder(uri, imgPath.endsWith("png") ? "image/png" : "image/gif").setMetaData(jsonStr);
                        messageShareTarget =  builder.build();
                    }
                    // A pick result returns the image to the Messenger thread that asked for it.
                    // Otherwise a new share starts with request code 1 and the activity closes,
                    // because it has no layout in that mode.
                    if (isResultIntent) {
                        MessengerUtils.finishShareToMessenger(activity, messageShareTarget);
                    } else {
                        MessengerUtils.shareToMessenger(activity, 1, messageShareTarget);
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * In the share-action path isFromMessenger is still false when this runs, so a new Messenger
     * share starts and the activity finishes.
     */
    private void showImage(String imgPath, int source) {
        shareToMessenger(this, imgPath, source, isFromMessenger);
    }

    /**
     * True only for an instance of this activity that came from a Messenger pick; any other
     * context, including null, gives false.
     */
    public static boolean isLaunchedFromMessenger(Context context) {
        return context instanceof MessageShareActivity && ((MessageShareActivity) context).isFromMessenger;
    }

    /**
     * Forwards the chosen tab index to the online view unless skipNextTabSelect is set. In that
     * case the flag is consumed and the tab is selected again instead.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LogUtils.logDebug("position: " + tab.getPosition());
        if (skipNextTabSelect) {
            skipNextTabSelect = false;
            tab.select();
        } else {
            onlineView.setCurrentPosition(tab.getPosition());
        }
        switch (source) {
            case 1:
                if (tab.getPosition() == 0 || tab.getPosition() == 1 || tab.getPosition() != 2) {
                }
                break;
            case 2:
                if (tab.getPosition() == 0 || tab.getPosition() != 1) {
                }
                break;
            default:
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        LogUtils.logDebug("position: " + tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        LogUtils.logDebug("position: " + tab.getPosition());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a running input method instance, the activity closes before it sets any layout.
        LatinIME latinIME = LatinIME.getInstance();
        if (latinIME == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            if ("action_share".equals(intent.getAction())) {
                String imgPath = intent.getStringExtra("shared_img_path");
                // A missing source extra defaults to 1, the GIF case.
                source = intent.getIntExtra("shared_source", 1);
                showImage(imgPath, source);
            } else if (Intent.ACTION_PICK.equals(intent.getAction())) {
                LogUtils.logDebug("activity was launched from Messenger");
                isFromMessenger = true;
                mThreadParams = MessengerUtils.getMessengerThreadParamsForIntent(intent);
                MSMeta msMeta = null;
                if (mThreadParams != null) {
                    LogUtils.logDebug("activity was launched from Messenger, mThreadParams: " + mThreadParams);
                    LogUtils.logDebug("activity was launched from Messenger, mThreadParams metadata: " + mThreadParams.metadata);
                    try {
                        msMeta = LoganSquare.parse(mThreadParams.metadata, MSMeta.class);
                    } catch (Exception e) {
                        LogUtils.logError(e);
                    }
                }
                // The pick is served only when the metadata parses into an MSMeta. Missing thread
                // params or unparsable JSON finish the activity.
                if (msMeta == null) {
                    finish();
                    return;
                }
                setContentView(R.layout.activity_message_share);
                setTitle("Reply with " + getResources().getString(R.string.english_ime_name));
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                container = (FrameLayout) findViewById(R.id.container);
                // The tag written by shareToMessenger sets both the source code and the picker
                // layout: "gif" gives 1 and the GIF view, and "sticker" gives 2 and the sticker
                // view.
                if ("gif".equals(msMeta.getImage())) {
                    source = 1;
                    onlineView = (OnlineView) LayoutInflater.from(this).inflate(R.layout.keyboard_gif_view, null);
                } else if ("sticker".equals(msMeta.getImage())) {
                    source = 2;
                    onlineView = (OnlineView) LayoutInflater.from(this).inflate(R.layout.keyboard_sticker_view, null);
                }
                // The picker is sized to the full screen width and is attached to the container
                // before it is told to load its content.
                onlineView.setViewWidth(DeviceInfoText.getScreenWidth(this));
                onlineView.setTabLabelColor(getResources().getColor(R.color.text_color_black));
                container.addView(onlineView);
                onlineView.load();
            }
        }
    }

    /**
     * Releases the picker view and clears the Messenger flag, so isLaunchedFromMessenger no longer
     * reports this instance.
     */
    @Override
    protected void onDestroy() {
        LogUtils.logDebug("onDestroy");
        super.onDestroy();
        if (onlineView != null) {
            onlineView.release();
        }
        isFromMessenger = false;
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses app-event logging and finishes the activity whenever it leaves the foreground, so a
     * pick session never resumes after the activity loses focus.
     */
    @Override
    protected void onPause() {
        LogUtils.logDebug("onPause");
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        finish();
    }

    /**
     * Counterpart of onPause; it resumes app-event logging.
     */
    @Override
    protected void onResume() {
        LogUtils.logDebug("onResume");
        super.onResume();
        AppEventsLogger.activateApp(this);
    }
}
