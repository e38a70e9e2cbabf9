/*
 * Shows the charging page: a bottle image, a status progress bar, and a second bar that fills over
 * five seconds once charging starts. The shared status from mViewModelMain drives it.
 * ON_START_CHARGING hides the status bar and starts the fill, and ERROR cancels the fill and shows
 * the x icon. When the fill completes without being cancelled, the bottle switches to its stop
 * image. The start and stop images depend on the app type. onVisible resets the views each time
 * the page is shown, and status updates are dropped while the fragment is paused.
 */
package com.project.ft2application.fragments.charger.gatorade;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import com.project.ft2application.factory.FactoryTypeProject;
import com.project.ft2application.fragments.BaseFragmentPage;
import com.project.ft2application.fragments.charger.ChargerViewModel;

public class GatoradeChargerFragment extends BaseFragmentPage {

    protected ImageView mImageViewBottle;
    protected ChargerViewModel mViewModel;
    protected ProgressBar mProgressBarStatus;
    protected ProgressBar mProgressWaitingWithCharger;
    protected ObjectAnimator mAnimatorWaiting;
    protected ImageView mImageViewResult;
    /**
     * Set when the fill is cancelled, because Android still calls onAnimationEnd after
     * onAnimationCancel; it tells onAnimationEnd to skip the stop image, and each new start clears
     * it.
     */
    private boolean isCancelAnimation;
    /**
     * True between onResume and onPause; the status observer ignores every value that arrives
     * while it is false.
     */
    protected boolean mIsUserInScreen;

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

    public static GatoradeChargerFragment newInstance() {
        return new GatoradeChargerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.charger_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBarStatus = view.findViewById(R.id.progressBarStatus);
        mProgressWaitingWithCharger = view.findViewById(R.id.progressWaitingWithCharger);
        mImageViewResult = view.findViewById(R.id.imageViewResult);
        mImageViewBottle = view.findViewById(R.id.imageViewBottle);


        int drawable;

        // The "prod-gatorade" app type gets the gx start image and every other type gets the
        // rechargeable one; onAnimationEnd and onVisible repeat the same choice for their images.
        if (FactoryTypeProject.getAppType().equals("prod-gatorade")) {
            drawable = R.drawable.start_charger_gx;
        }else {
            drawable = R.drawable.rechargeable_start_charger;
        }
        mImageViewBottle.setImageResource(drawable);

        // With a single value, ofInt reads the start from the bar's current progress when the
        // animation starts, so the bar must be back at 0 for a full fill from empty to 100.
        mAnimatorWaiting = ObjectAnimator.ofInt(mProgressWaitingWithCharger, "progress", 100);
        mAnimatorWaiting.setDuration(5000); // 5 seconds

        mAnimatorWaiting.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isCancelAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancelAnimation) {
                    return;
                }

                // Reached only after a full, uncancelled fill: hide the bar and show the stop
                // image.
                mProgressWaitingWithCharger.setVisibility(View.INVISIBLE);

                int drawable;
                if (FactoryTypeProject.getAppType().equals("prod-gatorade")) {
                    drawable= R.drawable.stop_charger_gx;
                }else {
                    drawable = R.drawable.rechargeable_stop_charger;
                }

                mImageViewBottle.setImageResource(drawable);
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelAnimation = true;
                Log.v("onAnimationCancel", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mViewModelMain.getStatusLiveData().observe(getViewLifecycleOwner(), new Observer<ProgressStatus>() {
            @Override
            public void onChanged(ProgressStatus progressStatus) {
                // Values that arrive while the fragment is not resumed are dropped, not deferred
                // until it resumes.
                if (!mIsUserInScreen) {
                    return;
                }

                if (progressStatus == ProgressStatus.ERROR) {
                    Log.v("ProgressStatus", "GatoradeChargerFragment");
                    // Cancelling first sets isCancelAnimation, so the onAnimationEnd that follows
                    // leaves the bottle image alone.
                    mAnimatorWaiting.cancel();
                    mImageViewResult.setImageResource(R.drawable.x);
                    mProgressWaitingWithCharger.setVisibility(View.INVISIBLE);
                    mProgressBarStatus.setVisibility(View.GONE);

                } else if (progressStatus == ProgressStatus.ON_START_CHARGING) {
                    mProgressBarStatus.setVisibility(View.GONE);
                    mProgressWaitingWithCharger.setVisibility(View.VISIBLE);
                    // Starts the fill from the bar's current progress, which onVisible sets to 0.
                    mAnimatorWaiting.start();
                }

            }
        });
    }

    @Override
    public void onVisible() {

        // onVisible can be called before onViewCreated has bound the views, and this one null
        // check stands for all of them.
        if (mProgressBarStatus == null) {
            return;
        }

        mProgressBarStatus.setVisibility(View.VISIBLE);
        mImageViewResult.setImageResource(0);
        mProgressWaitingWithCharger.clearAnimation();
        // Progress goes back to 0 so the next start of the fill animator runs from empty to 100.
        mProgressWaitingWithCharger.setProgress(0);

        int drawable;
        if (FactoryTypeProject.getAppType().equals("prod-gatorade")) {
            drawable = R.drawable.start_charger_gx;
        }else {
            drawable = R.drawable.rechargeable_start_charger;
        }
        mImageViewBottle.setImageResource(drawable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment; the charging status itself comes from mViewModelMain.
        mViewModel = new ViewModelProvider(this).get(ChargerViewModel.class);

    }

    @Override
    public String getFragmentText() {
        return "Charger";
    }
}
