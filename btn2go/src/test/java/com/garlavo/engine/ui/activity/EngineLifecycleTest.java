/*
 * Tests the engine's activity base classes and its managed background tasks under Robolectric.
 * Screen, a BaseActionBarActivity, records its create and destroy hooks and task-flag changes into
 * events. Recorder, a ManagedTask, runs a Callable and stores its result or failure as outcome
 * text. await polls a condition for up to five seconds, idling the main looper between polls. The
 * tests cover task outcomes across pause, resume and destroy, a screen created while
 * ApplicationModule is uninitialised, and when the launch activity Splash finishes.
 */
package com.garlavo.engine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.garlavo.engine.application.manager.ApplicationModule;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngineLifecycleTest {

    /** A screen on the engine's activity stack that records what reaches it. */
    public static class Screen extends BaseActionBarActivity {
        /**
         * Filled by the hooks on the main thread; tests read it to see which hooks ran and which
         * flags changed.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void superOnCreate(Bundle savedInstanceState) {
            // An AppCompat activity needs an AppCompat theme, so one is set before calling up,
            // here and in the null-bundle hook.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.superOnCreate(savedInstanceState);
            events.add("create");
        }

        @Override
        public void superOnCreateNull() {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.superOnCreateNull();
        }

        @Override
        public void superOnDestroy() {
            events.add("destroy");
            super.superOnDestroy();
        }

        @Override
        public void onTaskFlag(int flag, boolean add) {
            events.add("flag " + flag + " " + add);
        }
    }

    public static class Splash extends BaseLaunchActivity {
    }

    /** Records its outcome; the second names of the hooks are the ones overridden. */
    static class Recorder extends ManagedTask<Object> {
        final Callable<Object> work;
        String outcome;

        Recorder(TaskHost host, Callable<Object> work) {
            super(host);
            this.work = work;
        }

        @Override
        protected Object runInBackground() {
            try {
                return work.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void onResult(Object result, boolean late) {
            // late marks a result held back and delivered after the screen returned. A data result
            // held over a pause becomes data late.
            outcome = result + (late ? " late" : "");
        }

        @Override
        protected void onFailure(NetworkError error, boolean late) {
            outcome = "error " + error.getCause().getMessage();
        }
    }

    /**
     * Polls every 5 ms for up to 5000 ms. The main looper is idled after each sleep so posted task
     * callbacks run. The assertion fails the test once the deadline passes.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void taskOutcomesReachAResumedScreenAreHeldWhilePausedAndDroppedAfterDestroy() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        final Screen screen = controller.get();

        final Recorder now = new Recorder(screen.getTaskHost(), () -> "data");
        now.execute();
        await(() -> now.outcome != null);
        assertEquals("data", now.outcome);
        // After a delivered result the host clears its running flag, recorded as FLAG_RUNNING
        // false.
        assertTrue(screen.events.contains("flag " + TaskHost.FLAG_RUNNING + " false"));

        final Recorder failing = new Recorder(screen.getTaskHost(), () -> { throw new RuntimeException("offline"); });
        failing.execute();
        await(() -> failing.outcome != null);
        assertEquals("error offline", failing.outcome);

        // While the screen is paused, the outcome is not delivered. The host sets its pending flag
        // and keeps the result until resume.
        controller.pause();
        final Recorder held = new Recorder(screen.getTaskHost(), () -> "data");
        held.execute();
        await(() -> screen.events.contains("flag " + TaskHost.FLAG_PENDING + " true"));
        assertEquals(null, held.outcome);
        controller.resume();
        // There is no await after resume, because the held result is delivered within resume
        // itself.
        assertEquals("data late", held.outcome);

        controller.pause();
        Recorder dropped = new Recorder(screen.getTaskHost(), () -> "data");
        dropped.execute();
        // A task still pending at destroy never reports. The sleep and idle give any stray
        // callback the chance to run before outcome is checked as null.
        controller.stop().destroy();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dropped.outcome);
        assertTrue(screen.events.contains("destroy"));
    }

    @Test
    public void aScreenRestoredInAProcessThatNeverLaunchedSkipsItsCodeAndRestartsTheApp() {
        // Passing a bundle to create makes the screen count as restored.
        new ApplicationModule(); // as a new process registers it: launch not completed
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class)
                .create(new Bundle()).start().resume();
        Screen screen = controller.get();

        // The screen finishes during create without running superOnCreate, so there is no create
        // event. superOnDestroy is skipped as well.
        assertTrue(screen.isFinishing());
        assertFalse(screen.events.contains("create"));
        controller.pause().stop().destroy();
        assertFalse(screen.events.contains("destroy"));

        // Once the module is initialised, the same restore runs superOnCreate and the screen stays
        // open.
        ApplicationModule.getInstance().initialize();
        Screen restored = Robolectric.buildActivity(Screen.class).create(new Bundle()).get();
        assertFalse(restored.isFinishing());
        assertTrue(restored.events.contains("create"));
    }

    @Test
    public void theSplashGivesWayWhenItLeavesTheFrontOnlyAfterTheLaunch() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // Leaving the front before the launch flag is set leaves the splash running.
        controller.pause().stop();
        assertFalse(controller.get().isFinishing());

        controller.restart().start().resume();
        // After setLaunchFlag(true), stopping the splash finishes it.
        controller.get().setLaunchFlag(true);
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLauncherTapOverTheRunningAppEndsTheSplashAtOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launcher);
        // setIsTaskRoot(false) makes the splash look launched over a running task. With the
        // launcher intent, create alone finishes it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertNotNull(controller.get());
        assertTrue(controller.get().isFinishing());
    }
}
