/*
 * Shows the quick-settings layout as a fragment and keeps no state; the layout is not attached to
 * the container, since the fragment system adds it.
 */
package com.dalvirio.symphlyx.Widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalvirio.symphlyx.R;

public class GenericQuickSettings extends Fragment {


    public GenericQuickSettings() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.widget_layout_settings, container, false);
    }

}
