/*
 * Shows the bottle button page: after the layout is inflated it finds a progress bar and two
 * images, and onVisible resets them to a waiting state with the progress bar and bottle shown and
 * the result image hidden. It observes the shared status LiveData from mViewModelMain for as long
 * as its view lives, but ignores every update while the page is paused, which isUserInScreen
 * tracks.
 */
package com.project.ft2application.fragments.button_pressed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.fragments.BaseFragmentPage;

public class BottleButtonFragment extends BaseFragmentPage {

    public static BottleButtonFragment newInstance() {
        return new BottleButtonFragment();
    }
    private BottleButtonViewModel mViewModel;
    /**
     * True only between onResume and onPause, and false at the start, so status updates that
     * arrive before the first resume are dropped.
     */
    private boolean isUserInScreen;

    @Override
    public void onPause() {
        super.onPause();
        isUserInScreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isUserInScreen = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottle_button_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBarStatus = view.findViewById(R.id.progressBarStatus);
        mImageViewResult = view.findViewById(R.id.imageViewResult);
        mImageViewBottle = view.findViewById(R.id.imageViewBottle);
        // Because the observer is tied to the view lifecycle owner, it is removed when the view is
        // destroyed, and a recreated view does not stack a second observer.
        mViewModelMain.getStatusLiveData().observe(getViewLifecycleOwner(), new Observer<ProgressStatus>() {
            @Override
            public void onChanged(ProgressStatus progressStatus) {
                if (!isUserInScreen) {
                    return;
                }

                // An ERROR status is only logged here, and other statuses change nothing on this
                // page.
                if(progressStatus == ProgressStatus.ERROR) {
                    Log.v("ProgressStatus", "BottleButtonFragment");

                }
            }
        });

    }

    @Override
    public void onVisible() {
        // Uses the views found in onViewCreated, so the view has to exist before this is called.
        mProgressBarStatus.setVisibility(View.VISIBLE);
        mImageViewResult.setVisibility(View.INVISIBLE);
        mImageViewBottle.setVisibility(View.VISIBLE);
    }

    private ImageView mImageViewResult;
private ImageView mImageViewBottle;
    private ProgressBar mProgressBarStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(BottleButtonViewModel.class);
    }

    @Override
    public String getFragmentText() {
        return "Button press";
    }
}
