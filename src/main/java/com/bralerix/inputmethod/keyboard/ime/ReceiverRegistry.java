/*
 * Connects the input method to app-local and system broadcasts and to the default EventBus.
 * register2 registers three receivers. The first is a local one for hide, refresh-keyboard and
 * refresh-hot-word actions. The second is a dictionary-pack receiver registered twice, once for
 * package add and remove and once for two dictionary-pack actions. The third is a system one for
 * connectivity, ringer mode, screen-off and user-present. unregister2 removes these and the bus
 * subscription, and dictionaryReceiver exists only once register2 has run.
 */
package com.bralerix.inputmethod.keyboard.ime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.inputmethod.core.dictionary.AvailableDictionary;
import com.android.inputmethod.core.dictionary.internal.DictionaryPackInstallBroadcastReceiver;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.InputEventSender;
import com.bralerix.inputmethod.keyboard.DictionaryUpdater;
import com.bralerix.inputmethod.keyboard.controller.InputController;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiverRegistry {

    private BroadcastReceiver dictionaryReceiver;
    /**
     * Intents without an action are ignored; the three known actions hide the soft input, refresh
     * the keyboard or reload the dictionary.
     */
    private BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if ("action_hide_keybaord".equals(action)) {
                LatinIME.getInstance().getInputMethodImpl().hideSoftInput(0, null);
            } else if ("action_refresh_keyboard".equals(action)) {
                Resources resources = LatinIME.getInstance().getResources();
                if (resources != null) {
                    // A refresh runs in this order: settings are marked not ready, the stored
                    // orientation is reset to undefined, then the current configuration is
                    // replayed through onConfigurationChanged. It is skipped when resources are
                    // unavailable.
                    KeyboardSettings mSettings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
                    mSettings.setReady(false);
                    KeyboardStatus.getInstance().setOrientation(Configuration.ORIENTATION_UNDEFINED);
                    LatinIME.getInstance().onConfigurationChanged(LatinIME.getInstance().getResources().getConfiguration());
                }
            } else if ("action_refresh_hot_word".equals(action)) {
                InputController.getInstance().reloadDictionary();
            }
        }
    };

    /**
     * Sends connectivity changes to CurrentLocaleHolder, ringer-mode changes to InputEventSender,
     * and screen-off and user-present to the IME instance.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                CurrentLocaleHolder.getInstance().onConnectivityChanged(intent);
            } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                InputEventSender.getInstance().onRingerModeChanged();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LatinIME.getInstance().onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                LatinIME.getInstance().onUserPresent();
            }
        }
    };

    private BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public ReceiverRegistry() {
    }

    /**
     * Local receivers are removed through LocalBroadcastManager, the dictionary and system
     * receivers through the IME's context, and the EventBus subscription last.
     */
    public void unregister2() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(LatinIME.getInstance());
        instance.unregisterReceiver(keyboardReceiver);
        instance.unregisterReceiver(emptyReceiver);
        LatinIME.getInstance().unregisterReceiver(dictionaryReceiver);
        LatinIME.getInstance().unregisterReceiver(connectivityReceiver);

        EventBus.getDefault().unregister(this);
    }

    public void register2(Context context) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hide_keybaord");
        filter.addAction("action_refresh_keyboard");
        filter.addAction("action_refresh_hot_word");
        instance.registerReceiver(keyboardReceiver, filter);

        // A new receiver is created on each call, and the same instance takes both filters so
        // either kind of broadcast reaches it.
        dictionaryReceiver = new DictionaryPackInstallBroadcastReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a package: data URI, so the filter matches
        // them only with this scheme.
        packageFilter.addDataScheme("package");
        context.registerReceiver(dictionaryReceiver, packageFilter);

        IntentFilter dictionaryPackFilter = new IntentFilter();
        final String DICTIONARY_PACK_AOSP_BROADCAST = "com.nordara.keyboard.theme.fcbarcelona.dictionarypack.aosp.newdict";
        dictionaryPackFilter.addAction(DICTIONARY_PACK_AOSP_BROADCAST);
        final String DICTIONARY_FEATURE_PACK_AOSP_BROADCAST = "com.nordara.keyboard.theme.fcbarcelona.dictionarypack.aosp.newfeaturedict";
        dictionaryPackFilter.addAction(DICTIONARY_FEATURE_PACK_AOSP_BROADCAST);
        context.registerReceiver(dictionaryReceiver, dictionaryPackFilter);

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        connectivityFilter.addAction(Intent.ACTION_SCREEN_OFF);
        connectivityFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(connectivityReceiver, connectivityFilter);

        // From here on, UiEvent posts reach onMessageEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and acts only on DICTIONARY_AVAILABLE events whose payload is an
     * AvailableDictionary of type "main", passing its data to DictionaryUpdater; it ignores all
     * other events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.UiEventType.DICTIONARY_AVAILABLE) {
            if (event.payload instanceof AvailableDictionary) {
                AvailableDictionary dictionaryAvailable = (AvailableDictionary) event.payload;
                if ("main".equals(dictionaryAvailable.type)) {
                    DictionaryUpdater.onMainDictionaryAvailable(dictionaryAvailable.data);
                }
            }
        }
    }
}
