package com.dalvirio.symphlyx.Widgets;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The app widget host of GenericCustomWidget.
 */
public class FragmentAppWidgetHost extends AppWidgetHost {

    public FragmentAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
