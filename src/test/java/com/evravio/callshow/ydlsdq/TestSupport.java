package com.evravio.callshow.ydlsdq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import server.StandInServer;

/** Taps past the app's click throttle, and a host activity for fragments. */
public final class TestSupport {

    private static final TestScheduler CLOCK = new TestScheduler();

    private TestSupport() {
    }

    /** Call before any view is bound: the click throttle then runs on a clock that taps move on. */
    public static void useTestClock() {
        RxJavaHooks.setOnComputationScheduler(scheduler -> CLOCK);
    }

    /** Starts the stand-in server on 127.0.0.1 and points the app's one setting at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(0, Path.of("stubs/server/data"));
        System.setProperty("app.server", server.url());
        return server;
    }

    public static void stopServer(StandInServer server) {
        server.stop();
        System.clearProperty("app.server");
    }

    public static void click(View view) {
        CLOCK.advanceTimeBy(3, TimeUnit.SECONDS);
        view.performClick();
        idle();
    }

    /** Lets the main looper run until condition holds, for at most 10 s, then a little more. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(100);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }
}
