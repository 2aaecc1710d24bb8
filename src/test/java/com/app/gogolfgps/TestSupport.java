package com.app.gogolfgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.gogolfgps.stubserver.CourseServer;
import com.app.gogolfgps.util.CommonUtilities;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the course server's stand-in from stubs/server, started once in-process,
 * with the app pointed at it; starting the app from its launcher; waiting for replies.
 */
public final class TestSupport {

    static {
        // Retrofit delivers its callbacks on the main looper only when it finds itself on
        // Android, which it tells by this name; under Robolectric it would call back on OkHttp's
        // threads.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static CourseServer server;

    private TestSupport() {
    }

    /** Starts the course server once and points the app at it. */
    public static CourseServer useCourseServer() {
        try {
            if (server == null) {
                server = CourseServer.start(0, Paths.get("stubs/server/courses"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CommonUtilities.API_BASE_URL = server.baseUrl();
        return server;
    }

    /**
     * Starts the launcher, SplashActivity, and the activity it opens, as a new process would: the
     * database singleton of an earlier test's application is dropped first.
     */
    public static Activity startApp() {
        try {
            Field instance = GoGolfGPSAppSingleton.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return startNext(splash, null);
    }

    /**
     * Starts the activity that the given one started last, after checking its class when one is
     * given.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, as replies from the server arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting");
    }
}
