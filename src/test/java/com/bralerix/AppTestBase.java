package com.bralerix;

import com.android.inputmethod.core.dictionary.DictionaryManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.request.RequestManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import localserver.LocalServer;

/**
 * Base of the tests that run the program from its start: Robolectric creates IMEApplication for
 * each test, with the app's server pointed at the local replacement. Each test gets a new
 * Application in one process, so the default EventBus that onCreate installs once is cleared
 * before each start (a thread of the last test may have asked for it since).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestBase.App.class)
public abstract class AppTestBase {

    /** The program's own Application, started on a cleared default EventBus. */
    public static class App extends IMEApplication {
        @Override
        public void onCreate() {
            try {
                // This runs before super.onCreate, so the bus onCreate installs belongs to this
                // application.
                clearDefaultEventBus();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @BeforeClass
    public static void pointAtLocalServer() throws Exception {
        // Set before any test's Application is created, so the request code starts on the local
        // server.
        System.setProperty(RequestManager.BASE_URL_PROPERTY, LocalServer.start().getBaseUrl());
        // Also cleared here for a class's first test, which can follow another class in the same
        // process.
        clearDefaultEventBus();
    }

    @After
    public void clearBusAfterEach() throws Exception {
        clearDefaultEventBus();
        // The services, KeyboardSettings among them, hold the Application and preferences of the
        // test that made them.
        Field services = ServiceManager.class.getDeclaredField("services");
        // The fields are private and reached by name, so renaming one breaks every test's teardown
        // with NoSuchFieldException.
        services.setAccessible(true);
        ((Map<?, ?>) services.get(ServiceManager.getInstance())).clear();
        // So does DictionaryManager, with the dictionaries it found there.
        Field dictionaries = DictionaryManager.class.getDeclaredField("instance");
        dictionaries.setAccessible(true);
        // The singleton is dropped, so the next getInstance builds one on the new test's context.
        dictionaries.set(null, null);
    }

    protected static void clearDefaultEventBus() throws Exception {
        // getDefault rebuilds the bus when this static is null.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
