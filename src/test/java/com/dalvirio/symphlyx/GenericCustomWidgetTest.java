/*
 * Robolectric tests for the custom widget slot: the pick and configure flow, cancelling, placing a
 * saved widget again on start, and touch handling over a placed widget. Before each test two
 * providers are installed, one without and one with a configure screen. The helpers drive the
 * activity by answering the activities it starts for a result. They use ShadowAppWidgetManager to
 * bind the chosen provider the way the system picker would. DeviceWidgetHost is installed as a
 * shadow, and its ALLOCATED set tells the tests whether an id is still held.
 */
package com.dalvirio.symphlyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dalvirio.symphlyx.Setting.SettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import device.DeviceWidgetHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWidgetHost.class)
public class GenericCustomWidgetTest {
    /**
     * Has no configure activity, so picking it places the widget straight away.
     */
    private final ComponentName clock = new ComponentName("org.example.clock", "org.example.clock.ClockWidget");
    private final ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.NotesWidget");
    /**
     * The configure activity of the notes provider; picking notes must open this screen before the
     * widget is placed.
     */
    private final ComponentName notesSetup = new ComponentName("org.example.notes", "org.example.notes.Setup");
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgets.addInstalledProvider(provider(clock, null));
        widgets.addInstalledProvider(provider(notes, notesSetup));
    }

    @Test
    public void aPickedWidgetIsPlacedAndSavedAfterItsConfigureScreen() {
        MainActivity activity = TestApps.start().get();
        // Picking notes must lead to ACTION_APPWIDGET_CONFIGURE aimed at notesSetup. Answering
        // that with OK must start nothing further.
        ShadowActivity.IntentForResult configure = answer(activity, pick(activity, notes), AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        assertEquals(notesSetup, configure.intent.getComponent());
        answer(activity, configure, null);
        assertPlaced(activity, notes);
        // The chosen provider is stored under widget_one_class_name and widget_one_package_name in
        // the settings file, where a later start reads it back.
        assertEquals(notes.getClassName(), SettingsProvider.getString(activity, "widget_one_class_name", ""));

        // A second pick replaces the first: assertPlaced still expects exactly one child, now the
        // clock.
        answer(activity, pick(activity, clock), null);
        assertPlaced(activity, clock);
        assertEquals(clock.getPackageName(), SettingsProvider.getString(activity, "widget_one_package_name", ""));
    }

    @Test
    public void aCancelledPickFreesTheId() {
        MainActivity activity = TestApps.start().get();
        ShadowActivity.IntentForResult pick = pick(activity, null);
        // -1 is the fallback when the intent carries no id, and it would fail the contains check.
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertTrue(DeviceWidgetHost.ALLOCATED.contains(id));
        // A cancelled result that echoes the id back must release the id and leave the widget area
        // empty.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().putExtras(pick.intent));
        assertFalse(DeviceWidgetHost.ALLOCATED.contains(id));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.widget_area)).getChildCount());
    }

    @Test
    public void theSavedWidgetIsPlacedAgainAtItsSizeOrTheBindIsAskedFor() {
        // commit writes synchronously, so the saved provider is in place before the activity
        // starts and reads it.
        SettingsProvider.get(RuntimeEnvironment.getApplication()).edit()
                .putString("widget_one_package_name", clock.getPackageName())
                .putString("widget_one_class_name", clock.getClassName()).commit();
        // With binding allowed, the activity can bind the saved provider itself without asking the
        // user.
        widgets.setAllowedToBindAppWidgets(true);
        // Robolectric's host view passes its size on under id 0.
        widgets.bindAppWidgetId(0, clock);
        ActivityController<MainActivity> started = TestApps.start();
        int id = assertPlaced(started.get(), clock);
        Bundle size = AppWidgetManager.getInstance(started.get()).getAppWidgetOptions(0);
        // 411dp wide and 160dp high, less the default padding.
        assertEquals(395, size.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
        assertEquals(144, size.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
        // recreate destroys the activity and builds a new one. Idling the main looper lets queued
        // work finish before the widget is checked.
        started.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaced(started.get(), clock);
        // The id placed by the first instance is no longer held after recreation.
        assertFalse(DeviceWidgetHost.ALLOCATED.contains(id));

        // With binding refused, starting must ask the user through ACTION_APPWIDGET_BIND, naming
        // the saved provider.
        widgets.setAllowedToBindAppWidgets(false);
        MainActivity activity = TestApps.start().get();
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        assertEquals(clock, bind.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // Binds the id as the system bind screen would before the test answers OK.
        widgets.bindAppWidgetId(bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), clock);
        answer(activity, bind, null);
        assertPlaced(activity, clock);
    }

    @Test
    public void aDownwardSwipeOverTheWidgetIsConsumedAndAnUpwardOneIsNot() {
        MainActivity activity = TestApps.start().get();
        answer(activity, pick(activity, clock), null);
        AppWidgetHostView widget = (AppWidgetHostView) ((ViewGroup) activity.findViewById(R.id.widget_area)).getChildAt(0);
        // Touch slop is how far a finger must travel before a move counts as a drag; the moves
        // below are sized in multiples of it.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // The down event and a diagonal move of one slop are not consumed. A move three slops down
        // is consumed, and once claimed the gesture stays claimed even when it returns to the
        // start point.
        assertFalse(touch(widget, MotionEvent.ACTION_DOWN, 50, 50));
        assertFalse(touch(widget, MotionEvent.ACTION_MOVE, 50 + slop, 50 + slop));
        assertTrue(touch(widget, MotionEvent.ACTION_MOVE, 50 + slop, 50 + 3 * slop));
        assertTrue(touch(widget, MotionEvent.ACTION_MOVE, 50, 50));

        // A new gesture that moves three slops upward is never consumed.
        assertFalse(touch(widget, MotionEvent.ACTION_DOWN, 50, 200));
        assertFalse(touch(widget, MotionEvent.ACTION_MOVE, 50, 200 - 3 * slop));
    }

    /**
     * A null configure means the provider has no setup screen.
     */
    private static AppWidgetProviderInfo provider(ComponentName component, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        info.configure = configure;
        return info;
    }

    /** Taps the add button; the widget picker binds the chosen provider to the id it was given. */
    private ShadowActivity.IntentForResult pick(MainActivity activity, ComponentName chosen) {
        // Each tap must start ACTION_APPWIDGET_PICK for a result, carrying a freshly allocated id
        // in EXTRA_APPWIDGET_ID.
        activity.findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // A null choice leaves the id unbound, which the cancel test needs.
        if (chosen != null) {
            widgets.bindAppWidgetId(pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), chosen);
        }
        return pick;
    }

    /** Answers a started screen with OK and its id, and returns the next screen asked for, if any. */
    private static ShadowActivity.IntentForResult answer(MainActivity activity, ShadowActivity.IntentForResult request, String next) {
        // Echoes the request's extras, so the result carries the same widget id the request did.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(request.intent));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // next is the action of the request expected to follow, or null when none should be
        // started.
        assertEquals(next, started == null ? null : started.intent.getAction());
        return started;
    }

    /**
     * Requires exactly one child in the widget area and returns its id for later allocation
     * checks.
     */
    private static int assertPlaced(MainActivity activity, ComponentName provider) {
        ViewGroup area = activity.findViewById(R.id.widget_area);
        assertEquals(1, area.getChildCount());
        assertEquals(provider, ((AppWidgetHostView) area.getChildAt(0)).getAppWidgetInfo().provider);
        return ((AppWidgetHostView) area.getChildAt(0)).getAppWidgetId();
    }

    private static boolean touch(AppWidgetHostView widget, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Returns whether the widget's view consumed the event, which is what the swipe test
        // asserts.
        return widget.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
