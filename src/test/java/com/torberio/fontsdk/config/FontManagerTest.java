package com.torberio.fontsdk.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Category;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.bean.FontParser;
import com.torberio.fontsdk.callback.FontDownloadCallBack;
import com.torberio.fontsdk.callback.IHttpCallBack;
import com.torberio.fontsdk.callback.ThumbnailCallBack;
import com.torberio.fontsdk.util.FontJsonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import localserver.FontCatalogueRoute;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;
    private FontManager manager;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        FontCatalogueRoute.register(server);
        FontCenter.setServerUrl(server.getBaseUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // PathConfig's paths are static, so each test sets them again to its own temporary folder
        // before init.
        PathConfig.rootPath = folder.getRoot() + "/yiziyun/";
        PathConfig.cachePath = PathConfig.rootPath + "cache/";
        PathConfig.fontDir = folder.getRoot() + "/font/";
        manager = FontCenter.getInstance().init(RuntimeEnvironment.getApplication(), "key");
    }

    @Test
    public void fetchesTheCatalogue() throws Exception {
        List<Category> all = fetch(cb -> manager.fetchAllFonts(cb, "us"));
        assertEquals("Anatolian", all.get(0).getName());
        assertEquals("[lycian, lydian]", keys(all.get(0).getFonts()));
        assertEquals("[ogham]", keys(all.get(1).getFonts()));
    }

    @Test
    public void fetchesTheCategoriesAndACategorysFonts() throws Exception {
        List<Category> categories = fetch(cb -> manager.fetchAppCategories(cb, "us"));
        assertEquals("Runic", categories.get(1).getName());
        List<Font> fonts = fetch(cb -> manager.fetchCategoryFonts(cb, categories.get(1).getCategoryId()));
        assertEquals("[ogham]", keys(fonts));
    }

    @Test
    public void fetchesNewAndHotFonts() throws Exception {
        assertEquals("[lydian, ogham]", keys(fetch(cb -> manager.fetchNewFonts(cb))));
        assertEquals("[lycian, ogham]", keys(fetch(cb -> manager.fetchHotFonts(cb))));
    }

    @Test
    public void aFetchedCatalogueIsServedFromTheCache() throws Exception {
        fetch(cb -> manager.fetchHotFonts(cb));
        // Nothing is expected to answer here, so the second fetch passes only from what the first
        // one cached.
        FontCenter.setServerUrl("http://127.0.0.1:1/");
        assertEquals("[lycian, ogham]", keys(fetch(cb -> manager.fetchHotFonts(cb))));
    }

    @Test
    public void downloadsAFontAndListsItOnDisk() throws Exception {
        // The type witness is needed: without it T is inferred as Object and get(0) would not
        // compile.
        Font font = this.<List<Font>>fetch(cb -> manager.fetchCategoryFonts(cb, "1")).get(0);
        String path = download(font);
        assertTrue(path.endsWith(".zip") && new File(path).isFile());
        assertTrue(manager.isFontReady(font));
        List<Font> local = manager.getLocalFonts();
        assertEquals("[lycian]", keys(local));
        assertArrayEquals(server.readData("newwfs/preview/lycian.ttf"), Files.readAllBytes(new File(local.get(0).getEnLocalPath()).toPath()));
    }

    @Test
    public void aFontThatCannotBeHadFails() throws Exception {
        // Built by hand instead of fetched; the expected end is onFailed with error code 3.
        Font font = FontParser.parse(null, "{\"fontIdNo\":\"gone\",\"name\":\"Gone\","
                + "\"fontDownloadUrl\":\"http://upaicdn.fontcdn.example/newwfs/fonts/gone.zip\"}");
        assertEquals("failed 3", download(font));
    }

    @Test
    public void loadsAThumbnail() throws Exception {
        // The first new font is lydian, so the thumbnail file must match lydian.ttf.
        Font font = this.<List<Font>>fetch(cb -> manager.fetchNewFonts(cb)).get(0);
        AtomicReference<Object> answer = new AtomicReference<>();
        manager.loadThumbnail(new ThumbnailCallBack() {
            public void onSuccessed(String fontKey, Typeface typeface) {
                answer.set(typeface);
            }

            public void onFailed(String fontKey, String errorMessage) {
                answer.set(errorMessage);
            }
        }, font);
        assertTrue(await(answer) instanceof Typeface);
        assertArrayEquals(server.readData("newwfs/preview/lydian.ttf"), Files.readAllBytes(new File(font.getThumbnailLocalPath()).toPath()));
    }

    @Test
    public void listsTheFontFilesOnDisk() throws Exception {
        new File(PathConfig.fontDir).mkdirs();
        // Only a.ttf holds a real font; b.ttf's two bytes must be skipped, so one entry is
        // expected.
        Files.write(new File(PathConfig.fontDir, "a.ttf").toPath(), server.readData("newwfs/preview/ogham.ttf"));
        Files.write(new File(PathConfig.fontDir, "b.ttf").toPath(), new byte[] {1, 2});
        List<Font> fonts = new FontManager(RuntimeEnvironment.getApplication()).loadDiskFonts();
        assertEquals(1, fonts.size());
        // The name is passed as the message so a failure shows what was read.
        assertTrue(fonts.get(0).getFontName(), fonts.get(0).getFontName().startsWith("Noto Sans Ogham"));
    }

    @Test
    public void skipsBadCatalogueEntries() {
        // Font b has no fontDownloadUrl and category 2 has neither fontNum nor fontlist; both are
        // dropped. Category One still claims fontNum 2 but keeps one font.
        String good = "{\"fontIdNo\":\"a\",\"name\":\"A\",\"fontDownloadUrl\":\"http://x/a.zip\"}";
        List<Category> categories = FontJsonUtils.parseCategories(null, "[{\"id\":\"1\",\"name\":\"One\",\"fontNum\":2,"
                + "\"fontlist\":[" + good + ",{\"fontIdNo\":\"b\",\"name\":\"B\"}]},{\"id\":\"2\",\"name\":\"No count\"}]");
        assertEquals(1, categories.size());
        assertEquals("[a]", keys(categories.get(0).getFonts()));
    }

    /**
     * Gives the file path on success, "canceled" or "failed <code>"; progress callbacks are
     * ignored.
     */
    private String download(Font font) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        manager.downloadFont(new FontDownloadCallBack() {
            public void onStart(String fontKey) {
            }

            public void waited(String fontKey) {
            }

            public void onUpgrade(String fontKey, long downloaded, long total) {
            }

            public void paused(String fontKey) {
            }

            public void canceled(String fontKey) {
                answer.set("canceled");
            }

            public void onSucceed(String fontKey, String filePath) {
                answer.set(filePath);
            }

            public void onFailed(String fontKey, int errorCode, String errorMessage) {
                answer.set("failed " + errorCode);
            }
        }, font);
        return await(answer);
    }

    /**
     * The raw IHttpCallBack lets one helper serve every list type. An error message lands in the
     * same slot, so the List check fails with that message as its text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T fetch(Consumer<IHttpCallBack> request) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new IHttpCallBack<Object>() {
            public void onSuccess(Object data) {
                answer.set(data);
            }

            public void onErr(String errorMessage) {
                answer.set(errorMessage);
            }
        });
        Object data = await(answer);
        assertTrue(String.valueOf(data), data instanceof List);
        return (T) data;
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper so posted callbacks run; fails
     * with "no answer" after about 5 s.
     */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    /**
     * Keys as List.toString, e.g. "[lycian, ogham]", so a whole list compares as one string.
     */
    private static String keys(List<Font> fonts) {
        List<String> keys = new ArrayList<>();
        for (Font font : fonts) {
            keys.add(font.getFontKey());
        }
        return keys.toString();
    }
}
