/*
 * Shows the cap offset page: a frame animation on the bottle, a status progress bar and a result
 * icon. Each subclass supplies the animation through getDrawableAnim. The shared status from
 * mViewModelMain swaps the bar for an x icon on ERROR or a v icon on FINISH_SUCCESS, but only
 * while the fragment is resumed. onVisible hides the icon and shows the bar again for a returning
 * user.
 */
package com.project.ft2application.fragments.get_offset;

import android.graphics.drawable.AnimationDrawable;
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

import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.fragments.BaseFragmentPage;

public abstract class BaseGetOffsetConfigFragment extends BaseFragmentPage {

    protected ImageView mImageViewBottle;
    protected ProgressBar progressBarStatus;
    /**
     * Set in onResume and cleared in onPause; the status observer ignores values while it is
     * false.
     */
    protected boolean mIsUserInScreen;
    protected ImageView mImageViewResult;


    @Override
    public void onPause() {
        super.onPause();
        mIsUserInScreen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsUserInScreen = true;
    }

    @Override
    public void onVisible() {

        // Undoes what the status observer did, so the page shows progress again instead of the
        // last result.
        mImageViewResult.setVisibility(View.INVISIBLE);
        progressBarStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.get_offset_config_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBarStatus = view.findViewById(R.id.progressBarStatus);

        mImageViewBottle = view.findViewById(R.id.imageViewBottle);
        mImageViewResult = view.findViewById(R.id.imageViewResult);

        // Runs once for each view creation; onVisible resets only the icon and bar, not the
        // animation.
        startPrepareAnimation();

        Log.v("FT2DEV", "onViewCreated ");


        mViewModelMain.getStatusLiveData().observe(getViewLifecycleOwner(), new Observer<ProgressStatus>() {
            @Override
            public void onChanged(ProgressStatus progressStatus) {

                if (!mIsUserInScreen) {
                    return;
                }

                // Both outcomes replace the progress bar with the result icon; any other status
                // leaves the views as they are.
                if (progressStatus == ProgressStatus.ERROR) {

                    progressBarStatus.setVisibility(View.GONE);
                    mImageViewResult.setVisibility(View.VISIBLE);
                    mImageViewResult.setImageResource(R.drawable.x);

                    Log.v("ProgressStatus", "BottleButtonFragment");

                } else if (progressStatus == ProgressStatus.FINISH_SUCCESS) {

                    progressBarStatus.setVisibility(View.GONE);
                    mImageViewResult.setVisibility(View.VISIBLE);
                    mImageViewResult.setImageResource(R.drawable.v);
                }

            }
        });
    }


    private void startPrepareAnimation() {
        mImageViewBottle.clearAnimation();
        mImageViewBottle.setImageResource(getDrawableAnim());

        // The cast holds only if the subclass's resource inflates to an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        AnimationDrawable frameAnimation = (AnimationDrawable) mImageViewBottle.getDrawable();
        frameAnimation.start();
    }

    /**
     * Resource id of the frame animation shown on the bottle, which must inflate to an
     * AnimationDrawable.
     */
    public abstract int getDrawableAnim();

    public abstract void finish();

    @Override
    public String getFragmentText() {
        return "Get cap offset";
    }
}
