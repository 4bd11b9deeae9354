/*
 * Robolectric tests of MainActivity with three apps installed before each test; the launcher's own
 * entry also appears, making four rows. They check the sorted all-apps list, the fast-scroll
 * letter, that a tap launches an app and records it in recents, long presses in both lists, and
 * the adapters' list operations. row() idles the main looper before looking up a view holder, so
 * pending layout has run. titles() reads each row's app_title through row().
 */
package com.dalvirio.symphlyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.symphlyx.AllApps.AllAppsAdapter;
import com.dalvirio.symphlyx.AllApps.AllAppsInfo;
import com.dalvirio.symphlyx.AllApps.AllAppsRecentsAdapter;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private FastScrollRecyclerView allAppsList;
    private RecyclerView recentsList;

    @Before
    public void setUp() {
        // Installed out of order and with one lowercase label, so the sort test sees
        // case-insensitive ordering.
        TestApps.install("org.example.zebra", "Zebra", Color.BLUE);
        TestApps.install("org.example.maps", "maps", Color.GREEN);
        TestApps.install("org.example.clock", "Clock", Color.RED);
        activity = TestApps.start().get();
        allAppsList = activity.findViewById(R.id.all_apps_list);
        recentsList = activity.findViewById(R.id.recents_list);
    }

    @Test
    public void startShowsTheWidgetsTheRecentsRowAndTheAllAppsList() {
        assertTrue(activity.findViewById(R.id.widget_reminder).isShown());
        assertTrue(((ViewGroup) activity.findViewById(R.id.quick_settings_container)).getChildAt(0).isShown());
        assertTrue(activity.findViewById(R.id.add_button).isShown());
        assertEquals(0, recentsList.getAdapter().getItemCount());
        // Three installed apps plus the launcher's own entry.
        assertEquals(4, allAppsList.getAdapter().getItemCount());
    }

    @Test
    public void allAppsRowsShowIconAndNameOnOneLineSortedIgnoringCase() {
        // Case is ignored, so "maps" sits second. A case-sensitive order would put it last, after
        // every capitalised label.
        assertEquals(Arrays.asList("Clock", "maps", "Symphlyx", "Zebra"), titles(allAppsList));
        View row = row(allAppsList, 0);
        assertEquals(1, ((TextView) row.findViewById(R.id.app_title)).getMaxLines());
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void fastScrollBubbleShowsTheUpperCasedFirstLetterAndFirstLetterIsAsWritten() {
        // 0.3 of the way through four rows lands on row 1, "maps", and the bubble shows its first
        // letter upper-cased.
        assertEquals("M", allAppsList.scrollToPositionAtProgress(0.3f));
        // getFirstLetter keeps the label's own case; only the bubble upper-cases it.
        assertEquals("m", ((AllAppsAdapter) allAppsList.getAdapter()).getFirstLetter(1));
    }

    @Test
    public void tappingARowStartsTheAppAndPutsItFirstInRecentsOnce() {
        ShadowActivity shadow = shadowOf(activity);
        // Row 3 is Zebra, and the started intent must match that package's own launch intent.
        row(allAppsList, 3).performClick();
        Intent started = shadow.getNextStartedActivity();
        assertTrue(started.filterEquals(activity.getPackageManager().getLaunchIntentForPackage("org.example.zebra")));
        // Clock is tapped twice but appears once, ahead of Zebra because it was opened last.
        row(allAppsList, 0).performClick();
        row(allAppsList, 0).performClick();
        assertEquals(Arrays.asList("Clock", "Zebra"), titles(recentsList));

        // Tapping a recents row also moves that entry to the front.
        row(recentsList, 1).performClick();
        assertEquals(Arrays.asList("Zebra", "Clock"), titles(recentsList));
    }

    @Test
    public void longPressOpensAppInfoInAllAppsAndRemovesTheRowInRecents() {
        ShadowActivity shadow = shadowOf(activity);
        // Row 1 is maps, so the details page must be addressed to its package.
        row(allAppsList, 1).performLongClick();
        Intent info = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:org.example.maps"), info.getData());

        // Puts Clock in recents, then clears the launch it caused so the later null check sees
        // only new starts.
        row(allAppsList, 0).performClick();
        shadow.clearNextStartedActivities();
        View recent = row(recentsList, 0);
        // Once the long press has removed the row, the following click on its view must start
        // nothing.
        recent.performLongClick();
        recent.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals(0, recentsList.getAdapter().getItemCount());
    }

    @Test
    public void listCallsChangeWhatTheListShows() {
        AllAppsAdapter adapter = (AllAppsAdapter) allAppsList.getAdapter();
        Drawable icon = new ColorDrawable(Color.GRAY);
        // With four rows the added entry lands at index 4, and after removeAt(0) it is still last.
        adapter.addAt("Notes", icon, "org.example.notes");
        assertEquals("org.example.notes", adapter.getPackageID(4));
        adapter.removeAt(0);
        assertEquals(Arrays.asList("maps", "Symphlyx", "Zebra", "Notes"), titles(allAppsList));
        List<AllAppsInfo> filtered = new ArrayList<>(Arrays.asList(new AllAppsInfo("Zebra", icon, "org.example.zebra")));
        // filterList replaces the shown rows with the list given.
        adapter.filterList(filtered);
        assertEquals(Arrays.asList("Zebra"), titles(allAppsList));
        adapter.clear();
        // clear empties the very list passed to filterList, so the adapter holds that list object
        // and not a copy.
        assertEquals(0, filtered.size());
        adapter.refresh(new ArrayList<>(Arrays.asList(new AllAppsInfo("Clock", icon, "org.example.clock"))));
        assertEquals("Clock", adapter.getTitle(0));
        // Given an empty list, updateRecents leaves the adapter with no rows.
        adapter.updateRecents(new ArrayList<AllAppsInfo>());
        assertEquals(0, adapter.getItemCount());

        AllAppsRecentsAdapter recents = (AllAppsRecentsAdapter) recentsList.getAdapter();
        recents.refresh(new ArrayList<>(Arrays.asList(new AllAppsInfo("A", icon, "a"), new AllAppsInfo("B", icon, "b"))));
        // Removing index 0 drops A, so B moves to index 0.
        recents.removeAt(0);
        assertEquals(Arrays.asList("B"), titles(recentsList));
        assertEquals("b", recents.getPackageID(0));
        recents.clear();
        assertEquals(0, recents.getItemCount());
    }

    static View row(RecyclerView list, int position) {
        // Runs pending main-thread work so the holder for the position has been laid out before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.app_title)).getText().toString());
        }
        return titles;
    }
}
