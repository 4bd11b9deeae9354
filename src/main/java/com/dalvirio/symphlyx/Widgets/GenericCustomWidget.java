/*
 * Hosts one app widget in a fragment and remembers which provider was chosen. After the first
 * layout, loadWidget binds the saved provider to a fresh id, either at once or through the system
 * bind screen. The add button starts a pick, and onActivityResult sends pick, configure and bind
 * results to createWidgetFromId, which shows the widget through placeWidget and saves its provider
 * with setWidget. placedWidgetId and requestedWidgetId track ids so that replaced, cancelled and
 * destroyed ones are deleted from the host. Touch state shared by both listeners lets a downward
 * swipe be taken away from the widget.
 */
package com.dalvirio.symphlyx.Widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;

import com.dalvirio.symphlyx.R;
import com.dalvirio.symphlyx.Setting.SettingsProvider;

import java.util.ArrayList;
import java.util.List;

public class GenericCustomWidget extends Fragment {
    /**
     * The host id names this fragment's widget host; the other three are request codes that
     * onActivityResult uses to tell pick, configure and bind results apart.
     */
    private final int WIDGET_HOST_ID = 1339;
    private final int REQUEST_PICK_APPWIDGET = 1340;
    private final int REQUEST_CREATE_APPWIDGET = 1341;
    private final int REQUEST_BIND_APPWIDGET = 1342;
    private AppWidgetManager mAppWidgetManager;
    private FragmentAppWidgetHost mAppWidgetHost;
    private View rootView;
    private Button addButton;
    /**
     * The id of the widget placed now, and the id handed to the last pick or bind request; -1
     * when there is none.
     */
    private int placedWidgetId = -1;
    /**
     * Read only when a cancelled result arrives without an Intent.
     */
    private int requestedWidgetId = -1;



    public GenericCustomWidget(){
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAppWidgetManager = AppWidgetManager.getInstance(getContext());
        mAppWidgetHost = new FragmentAppWidgetHost(getContext(), WIDGET_HOST_ID);
        // Listening starts here and stops in onDestroyView, so each view gets its own host for its
        // lifetime.
        mAppWidgetHost.startListening();


        this.rootView = inflater.inflate(R.layout.generic_widget_frame_selectable, container, false);

        // In pixels; one move must go this much further down than sideways before it counts as a
        // swipe.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        this.rootView.setOnTouchListener(onRootTouchListener);


        addButton = this.rootView.findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSelectWidget();
            }
        });

        // Runs only once rootView is measured, because the widget is given its size, and
        // placeWidget looks up widget_area inside it.
        OneShotPreDrawListener.add(rootView, new Runnable() {
            @Override
            public void run() {
                loadWidget();
            }
        });





        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view binds a new id on a new host, so this view's id and host are released.
        if (placedWidgetId != -1) {
            mAppWidgetHost.deleteAppWidgetId(placedWidgetId);
            placedWidgetId = -1;
        }
        mAppWidgetHost.stopListening();
    }


    /**
     * Binds the saved provider to a newly allocated id. If no installed provider matches both
     * saved names, no id is allocated and only a log line is written. If the app may bind, the
     * view is built, sized and shown at once. Otherwise the id goes into requestedWidgetId and the
     * system bind screen opens, and its result comes back as REQUEST_BIND_APPWIDGET.
     */
    private void loadWidget(){
        ComponentName componentName = getWidget();
        Log.d("Widget creation", "Loaded from db: " + componentName.getClassName() + " - " +  componentName.getPackageName());
        // Nothing was saved yet, so no id is allocated and the area stays empty.
        if (componentName.getPackageName().isEmpty() && componentName.getClassName().isEmpty()){
            Log.d("Widget creation", "DB was empty");
            return;
        }
        Log.d("Widget creation", "DB was not empty");
        List<AppWidgetProviderInfo> installedProviders = mAppWidgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo providerInfo : installedProviders) {
            Log.d("AD3", providerInfo.provider.getPackageName() + " / " + providerInfo.provider.getClassName());
        }
        AppWidgetProviderInfo matchingInfo = null;
        for (AppWidgetProviderInfo appWidgetProviderInfo : installedProviders) {
            // Both names must match, and the first match is used.
            if (appWidgetProviderInfo.provider.getClassName().equals(componentName.getClassName()) && appWidgetProviderInfo.provider.getPackageName().equals(componentName.getPackageName())) {
                matchingInfo = appWidgetProviderInfo;
                break;
            }

        }


        if (matchingInfo != null) {
            int allocatedWidgetId = mAppWidgetHost.allocateAppWidgetId();
            boolean allowedToBind = (mAppWidgetManager.bindAppWidgetIdIfAllowed(allocatedWidgetId, componentName));
            if (allowedToBind) {
                Log.d("Widget creation", "Allowed to bind");
                Log.d("Widget creation", "creating widget");
                Bundle options = new Bundle();
                // pass the size to the options Bundle
                float density = getResources().getDisplayMetrics().density;
                // Pixels are turned into dp: the measured size is passed as the largest size and
                // the view minimum as the smallest, e.g. 1080 px at density 2.75 gives 392 dp.
                int cellWidth = (int) (rootView.getMeasuredWidth() / density);
                int cellHeight = (int) (rootView.getMeasuredHeight() / density);
                int minHeight = (int) (rootView.getMinimumHeight() / density);
                int minWidth = (int) (rootView.getMinimumWidth() / density);
                AppWidgetHostView hostView = mAppWidgetHost.createView(getContext(), allocatedWidgetId, matchingInfo);
                hostView.setAppWidget(allocatedWidgetId, matchingInfo);
                hostView.updateAppWidgetSize(options, minWidth, minHeight, cellWidth, cellHeight);
                placeWidget(hostView);
            } else {
                Log.d("Widget creation", "asking for permission");
                // Kept so that a cancelled bind result without data can still free this id.
                requestedWidgetId = allocatedWidgetId;
                Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                Bundle args = new Bundle();
                args.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, allocatedWidgetId);
                args.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, componentName);
                args.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, null);
                bindIntent.putExtras(args);
                startActivityForResult(bindIntent, REQUEST_BIND_APPWIDGET);
            }
        }else {
            Log.d("Widget creation", "app info was null");
        }



    }


    /**
     * Replaces whatever widget_area showed with the given view and records its id. Because the
     * listener returns touchConsumed, the widget handles touches itself only until a swipe is
     * detected.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void placeWidget(AppWidgetHostView widgetView){
        FrameLayout widgetArea = this.rootView.findViewById(R.id.widget_area);
        // Only one widget is shown at a time, so any earlier view is removed first and its id
        // freed.
        if (placedWidgetId != -1) {
            mAppWidgetHost.deleteAppWidgetId(placedWidgetId);
        }
        placedWidgetId = widgetView.getAppWidgetId();
        widgetArea.removeAllViews();
        widgetArea.addView(widgetView);
        widgetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    case MotionEvent.ACTION_DOWN:
                        updateTouchDown(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                        tryConsumeSwipe(motionEvent);
                        break;
                }

                return touchConsumed;
            }
        });
    }

    /**
     * A pick goes through configureWidget, while configure and bind results create the widget from
     * the id in the returned extras. On cancel the id is taken from the Intent, or from
     * requestedWidgetId when there is none, and deleted unless it is -1. Other result codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_PICK_APPWIDGET){
                configureWidget(data);
            } else if (requestCode == REQUEST_CREATE_APPWIDGET){
                createWidget(data);
            } else if (requestCode == REQUEST_BIND_APPWIDGET){
                createWidget(data);
            }
        } else if (resultCode == Activity.RESULT_CANCELED){
            int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : requestedWidgetId;
            if (appWidgetId != -1){
                mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
    }

    /**
     * If the picked provider declares a configuration activity, it is opened with the id and its
     * OK result comes back as REQUEST_CREATE_APPWIDGET; otherwise the widget is built right away
     * from the pick data.
     */
    private void configureWidget(Intent data){
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidgetInfo.configure != null){
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            createWidget(data);
        }
    }

    private void createWidget(Intent data){
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        createWidgetFromId(appWidgetId);
    }

    /**
     * Builds and shows the view for an already bound id, then saves the provider so loadWidget can
     * restore it for a later view. Unlike loadWidget, no size is passed.
     */
    private void createWidgetFromId(int appId){
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appId);
        AppWidgetHostView hostView = mAppWidgetHost.createView(getContext(), appId, appWidgetInfo);
        hostView.setAppWidget(appId, appWidgetInfo);
        placeWidget(hostView);
        setWidget(appWidgetInfo.provider.getPackageName(), appWidgetInfo.provider.getClassName());
    }

    /**
     * The id is allocated before the picker opens because the picker binds the chosen provider to
     * the id given in the Intent.
     */
    private void popupSelectWidget(){
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        requestedWidgetId = appWidgetId;
        Intent intentPick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        intentPick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        addEmptyData(intentPick);
        startActivityForResult(intentPick, REQUEST_PICK_APPWIDGET);
    }

    /**
     * Empty lists mean the picker adds no custom entries beside the installed providers.
     */
    private void addEmptyData(Intent pickIntent){
        ArrayList customInfo = new ArrayList();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
        ArrayList customExtras = new ArrayList();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
    }

    /**
     * Writes the two keys that getWidget reads, without blocking.
     */
    private void setWidget(String packageName, String className){
        SettingsProvider
                .get(getContext())
                .edit()
                .putString("widget_one_package_name", packageName)
                .putString("widget_one_class_name", className)
                .apply();
    }

    /**
     * The last reference point and whether the current gesture has been taken as a swipe.
     */
    private float lastX, lastY;
    private float touchSlop;
    private boolean touchConsumed;

    private void updateTouchDown(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
        touchConsumed = false;
    }
    /**
     * Any move that does not qualify becomes the new reference point, so each move is compared
     * only with the one before it. With touchSlop 24, going from (50,100) to (55,130) gives 30 - 5
     * = 25 and is consumed, while going to (55,120) gives 15 and (55,120) becomes the new
     * reference. Upward moves make deltaY negative and never count.
     */
    private void tryConsumeSwipe(MotionEvent ev) {
        if (!touchConsumed) {
            float deltaY = ev.getY() - lastY;
            float deltaX = Math.abs(lastX - ev.getX());
            if (deltaY - deltaX > touchSlop) {
                touchConsumed = true;
            } else {
                updateTouchDown(ev);
            }
        }
    }
    /**
     * Returns true for every event, so the root keeps getting the whole gesture after ACTION_DOWN.
     */
    private final View.OnTouchListener onRootTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN:
                    updateTouchDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    tryConsumeSwipe(ev);
                    break;
            }

            return true;
        }
    };



    /**
     * When nothing was saved, both names take the default given here, which loadWidget treats as
     * no saved widget.
     */
    public ComponentName getWidget(){
        String packageName = SettingsProvider
                .getString(getContext(), "widget_one_package_name", "");
        String className = SettingsProvider
                .getString(getContext(), "widget_one_class_name", "");
        return new ComponentName(packageName, className);
    }

}
