package com.hihonor.android.launcher.simpleui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.R;

/**
 * Sub-tab page listing the downloaded apps of the add-application screen (AddApplication with the sub-tab widget).
 */
public class DownLoadViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_app_view, container, false);
    }
}
