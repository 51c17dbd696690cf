package com.bralerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.bralerix.background.BackgroundManager;
import com.bralerix.eventbus.EventBusIndex;
import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.CrashReporter;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.model.app.BgAlbum;
import com.bralerix.model.app.GameInfo;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.nordara.inputmethod.SuggestedWords;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import localserver.LocalServer;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** The application start as IMEApplication runs it, and what it rests on. */
public class StartTest extends AppTestBase {

    /**
     * Looks only at fields declared on the owner's own runtime class. A field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Polls every 50 ms, 100 times: about 5 s for the background unzip. Returns null if the file
     * never appears.
     */
    private static File unpackedDictionary() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            File file = DictionaryManager.getInstance(app).getDictionaryFile("en");
            if (file != null) {
                return file;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void startRunsEveryManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IMEApplication);
        assertSame(app, IMEApplication.getInstance());
        // The default bus finds its subscribers through the program's index.
        Object finder = field(EventBus.getDefault(), "subscriberMethodFinder");
        // Index 0 must be the program's own index: the first one registered.
        assertTrue(((List<?>) field(finder, "subscriberInfoIndexes")).get(0) instanceof EventBusIndex);

        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        assertEquals(300, settings.getLongpressTimeout());
        assertTrue(settings.isWordSeparator(' '));
        SuggestedWords punctuation = settings.getPunctuationSuggestions();
        assertEquals("!", punctuation.getWord(0));
        assertEquals(",", punctuation.getWord(2));
        // Its delayed start fills the recent emoji up to the keyboard's 28 keys.
        settings.start();
        assertEquals(28, CodePointUtils.stringToList(KeyboardSettings.getRecentEmojiKeys()).size());

        File dictionary = unpackedDictionary();
        assertNotNull(dictionary);
        // 333440 bytes is the unpacked English list. aDictionaryOfTheWrongSizeIsUnpackedAgain
        // expects this same length after a rewrite.
        assertEquals(333440, dictionary.length());
        // Each line is a word and its frequency, split by a tab.
        assertEquals("you\t255", Files.readAllLines(dictionary.toPath()).get(0));

        // contains() goes by BgAlbum.equals, so this holds only if equals matches an album by its
        // name.
        assertTrue(BackgroundManager.getInstance().getAlbums().contains(album("classic")));
        assertEquals(2, BackgroundManager.getInstance().getPhotoSetCount());
        // The default passed is also the expected 7, so this only shows no other value is stored.
        assertEquals(7, ThemeManager.getInstance().getIntOrDefault("keyTypeface", 7));

        // The crash reporter is made on the main thread and started 10 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(ServiceManager.get(ServiceType.SERVICE_FABRIC) instanceof CrashReporter);
    }

    @Test
    public void aDictionaryOfTheWrongSizeIsUnpackedAgain() throws Exception {
        File dictionary = unpackedDictionary();
        // Overwrites it with 4 bytes, so its size no longer matches.
        try (FileWriter writer = new FileWriter(dictionary)) {
            writer.write("the\n");
        }
        // true: the wrong size made it unpack again.
        assertTrue(DictionaryManager.getInstance(RuntimeEnvironment.getApplication()).unzipDictionaryByName("en"));
        assertEquals(333440, dictionary.length());
    }

    @Test
    public void requestsGoToTheServerSetting() throws Exception {
        Call<ResultData<BgAlbum.BgAlbumList>> call = RequestManager.getInstance().getApi().getBgAlbums();
        assertTrue(call.request().url().toString().startsWith(LocalServer.get().getBaseUrl()));
        Response<ResultData<BgAlbum.BgAlbumList>> response = call.execute();
        assertEquals("autumn", response.body().data.bgAlbumList.get(0).name);
        assertFalse(response.body().data.bgAlbumList.get(0).inner);
    }

    /** A path the server has no data for. */
    interface MissingApi {
        @GET("game/missing")
        Call<ResultData<GameInfo.GameInfoList>> getGameInfo();
    }

    @Test
    public void aRefusedRequestIsAClientError() throws Exception {
        // seen[0] gets the client error code, or -1 on success; seen[1] counts onError calls.
        final int[] seen = new int[2];
        RequestManager.RequestCallback<ResultData<?>> callback = new RequestManager.RequestCallback<ResultData<?>>() {
            @Override
            public void success(Response<ResultData<?>> response, ResultData<?> data) {
                seen[0] = -1;
            }

            @Override
            public void clientError(Response<ResultData<?>> response, RequestManager.Error error, String message) {
                seen[0] = error.code;
            }

            @Override
            public void onError() {
                seen[1]++;
            }
        };
        Field retrofit = RequestManager.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // A raw Call, as MissingApi's result type differs from the callback's.
        Call call = ((Retrofit) retrofit.get(RequestManager.getInstance())).create(MissingApi.class).getGameInfo();
        // Runs the call synchronously and hands the result to the callback directly, so no
        // callback thread is involved.
        callback.onResponse(call, call.execute());
        assertEquals(404, seen[0]);
        // A 404 reaches clientError and also calls onError once.
        assertEquals(1, seen[1]);
    }

    private static BgAlbum album(String name) {
        BgAlbum album = new BgAlbum();
        album.name = name;
        return album;
    }
}
