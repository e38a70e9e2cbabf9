/*
 * Base for fragments that share the activity's main view model. onCreate fetches that model from
 * the activity-scoped provider, using the class the factory picks for the app type. It then logs
 * the fragment's screen name and passes it to the model. Subclasses supply that name and an
 * onVisible hook.
 */
package com.project.ft2application.fragments;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.project.ft2application.activities.main.base.BaseMainViewModel;
import com.project.ft2application.factory.FactoryTypeProject;

/**
 * all fragments should implements this
 */
public abstract class BaseFragmentPage extends Fragment {

    public BaseMainViewModel mViewModelMain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of one activity gets the same instance;
        // requireActivity throws if the fragment is not attached.
        mViewModelMain = new ViewModelProvider(requireActivity()).get(FactoryTypeProject.getMainViewModel());
        onScreenChanged();
    }

    public void onScreenChanged() {
        String name = getFragmentText();
        Log.d("ScreenName", name);
        if (mViewModelMain != null) {
            mViewModelMain.setScreenName(name);
        }
    }


    //----------------- abstract methods
    /**
     * on visible when fragment is on the current page
     */
    public abstract void onVisible();

    public abstract String getFragmentText();
}
