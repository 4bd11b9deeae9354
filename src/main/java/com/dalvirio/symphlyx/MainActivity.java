/*
 * Builds the launcher's screen. On first creation it adds the three widget fragments, then asks
 * the PackageManager for every activity answering MAIN/LAUNCHER, sorts those entries by label
 * ignoring case, and hands them to a vertical fast-scroll list. Recents start empty and are kept
 * only in memory. A tap in either list goes through openApp, which launches the package and moves
 * its entry to the front of recents before the horizontal adapter is refreshed. The listeners and
 * openApp share the allApps and recents lists and both adapter fields, which onCreate sets before
 * onResume first uses allAppsAdapter.
 */
package com.dalvirio.symphlyx;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.symphlyx.AllApps.AllAppsAdapter;
import com.dalvirio.symphlyx.AllApps.AllAppsInfo;
import com.dalvirio.symphlyx.AllApps.AllAppsRecentsAdapter;
import com.dalvirio.symphlyx.AllApps.ItemClickListener;
import com.dalvirio.symphlyx.Widgets.GenericCustomWidget;
import com.dalvirio.symphlyx.Widgets.GenericQuickSettings;
import com.dalvirio.symphlyx.Widgets.GenericReminder;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launcher's one screen: the three widgets, the recent-apps row and the all-apps list.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Filled only in onCreate, so apps installed or removed while this instance lives do not
     * appear until the activity is created again.
     */
    private final List<AllAppsInfo> allApps = new ArrayList<>();
    /**
     * Most recent first. openApp removes an entry before re-adding it, so each entry appears at
     * most once.
     */
    private final List<AllAppsInfo> recents = new ArrayList<>();
    private AllAppsAdapter allAppsAdapter;
    private AllAppsRecentsAdapter recentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a restore the fragment manager puts back the saved fragments itself, so adding them
        // again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reminder_container, new GenericReminder())
                    .add(R.id.quick_settings_container, new GenericQuickSettings())
                    .add(R.id.custom_widget_container, new GenericCustomWidget())
                    .commit();
        }

        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Flag 0 returns one entry per matching activity, so a package with two launcher
        // activities gives two rows with the same package name.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            allApps.add(new AllAppsInfo(resolveInfo.loadLabel(packageManager).toString(),
                    resolveInfo.loadIcon(packageManager), resolveInfo.activityInfo.packageName));
        }
        // Ignoring case places a lowercase label such as "maps" between "Clock" and "Zebra". A
        // case-sensitive order would put it after every capitalised name.
        Collections.sort(allApps, new Comparator<AllAppsInfo>() {
            @Override
            public int compare(AllAppsInfo first, AllAppsInfo second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });

        FastScrollRecyclerView allAppsList = findViewById(R.id.all_apps_list);
        allAppsList.setLayoutManager(new LinearLayoutManager(this));
        allAppsAdapter = new AllAppsAdapter(this, allApps, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // NO_POSITION (-1) is skipped, so no package lookup is made for a row that has no
                // adapter position.
                if (position != RecyclerView.NO_POSITION) {
                    openApp(allAppsAdapter.getPackageID(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (position != RecyclerView.NO_POSITION) {
                    // Opens the system app-details page for the row's package, addressed as a
                    // "package:" URI.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + allAppsAdapter.getPackageID(position))));
                }
            }
        }, R.layout.app_item);
        allAppsList.setAdapter(allAppsAdapter);

        RecyclerView recentsList = findViewById(R.id.recents_list);
        // The list is horizontal and not reversed, so index 0, the app opened last, sits at the
        // start of the row.
        recentsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recentsAdapter = new AllAppsRecentsAdapter(this, recents, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position != RecyclerView.NO_POSITION) {
                    openApp(recentsAdapter.getPackageID(position));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (position != RecyclerView.NO_POSITION) {
                    // In recents a long press only drops the row; nothing is started.
                    recentsAdapter.removeAt(position);
                }
            }
        }, R.layout.app_item);
        recentsList.setAdapter(recentsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows so their notification badges are current.
        allAppsAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the app and puts it first in the recents row, once.
     */
    private void openApp(String packageName) {
        // Launches by package rather than by the row's activity, using the package's default
        // launch intent.
        startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
        // Takes the first entry with this package. Removing it before inserting at 0 keeps one
        // copy: recents [Clock, Zebra] followed by opening Zebra gives [Zebra, Clock].
        for (AllAppsInfo app : allApps) {
            if (app.getPackage().equals(packageName)) {
                recents.remove(app);
                recents.add(0, app);
                recentsAdapter.refresh(recents);
                return;
            }
        }
    }
}
