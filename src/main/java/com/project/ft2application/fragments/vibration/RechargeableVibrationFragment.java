/*
 * Page for a vibration check that starts an animation and lets the user confirm with yes or no
 * buttons. The buttons appear one second after the main view model reports a vibration or a button
 * press. The status observer is attached in onResume and removed in onPause, and mIsUserInScreen
 * makes it ignore updates delivered while paused. The buttons are hidden when the page becomes
 * visible, on an error status and after a yes tap. Each tap reports success or failure to the main
 * view model.
 */
package com.project.ft2application.fragments.vibration;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.project.ft2application.R;
import com.project.ft2application.enums.ProgressStatus;
import com.project.ft2application.fragments.BaseFragmentPage;

public class RechargeableVibrationFragment extends BaseFragmentPage implements View.OnClickListener {

  public LinearLayoutCompat linearLayoutButtons;
  private RechargeableVibrationViewModel mViewModel;
  private ImageView mImgNo,mImgYes;
  private ImageView mVibrationAnim;
  protected boolean mIsUserInScreen;
  /**
   * Bound to the main looper, so the delayed runnable changes views on the UI thread.
   */
  private final Handler mHandlerButtonsShow = new Handler(Looper.getMainLooper());
  private Observer<ProgressStatus> mStatusObserver;
  /**
   * Shows the buttons after the delay. The null check covers a run before the view has been
   * created.
   */
  private final Runnable mRunnableButtonShow = new Runnable() {
    @Override
    public void run() {
      if(linearLayoutButtons != null){
        linearLayoutButtons.setVisibility(View.VISIBLE);
      }
    }
  };

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_rechargeable_vibration, container, false);
  }

  @Override
  public void onVisible() {

    // Each time the page becomes visible the buttons start hidden until a new status arrives.
    if(linearLayoutButtons != null){
      linearLayoutButtons.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mIsUserInScreen = false;
    // Removes the observer added in onResume. Without this, each resume would add another observer
    // on top of the old one.
    mViewModelMain.getStatusLiveData().removeObserver(mStatusObserver);
  }

  @Override
  public void onResume() {
    super.onResume();
    mIsUserInScreen = true;

    // Each resume creates a new observer instance, which is why onPause removes exactly the one
    // stored in mStatusObserver.
    mStatusObserver = status -> {
      if(!mIsUserInScreen){
        return;
      }

      if(status == ProgressStatus.ERROR){
        Log.v("ProgressStatus", "GatoradeChargerFragment");
        linearLayoutButtons.setVisibility(View.INVISIBLE);
      }
      else if(status == ProgressStatus.ON_VIBRATE || status == ProgressStatus.ON_BUTTON_PRESSED){
          // Removing any pending run first restarts the one-second delay. For example, ON_VIBRATE
          // at 0 ms and ON_BUTTON_PRESSED at 600 ms show the buttons at 1600 ms.
          mHandlerButtonsShow.removeCallbacks(mRunnableButtonShow);
          mHandlerButtonsShow.postDelayed(mRunnableButtonShow, 1_000);
      }

    };
    // LiveData hands a new active observer its latest value, so a status set before this resume is
    // handled at once.
    mViewModelMain.getStatusLiveData().observe(getViewLifecycleOwner(), mStatusObserver);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mImgNo = view.findViewById(R.id.imgNo);
    mImgYes = view.findViewById(R.id.imgYes);
    mVibrationAnim = view.findViewById(R.id.vibrationAnim);

    linearLayoutButtons = view.findViewById(R.id.linearLayoutButtons);

    // The cast requires the layout to give this ImageView an AnimationDrawable. Any other drawable
    // throws ClassCastException.
    AnimationDrawable vibrationAnimDrawable = (AnimationDrawable) mVibrationAnim.getDrawable();
    vibrationAnimDrawable.start();

    mImgNo.setOnClickListener(this);
    mImgYes.setOnClickListener(this);
  }

  @Override
  public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mViewModel = new ViewModelProvider(this).get(RechargeableVibrationViewModel.class);
  }

  @Override
  public void onClick(View v) {
    // Only the two button ids are handled, and any other view is ignored.
    switch (v.getId()){
      case R.id.imgNo:
        mViewModelMain.onVibrationFail();
        break;

      // Only a yes tap hides the buttons. A no tap leaves them as they are.
      case R.id.imgYes:
        mViewModelMain.onVibrationSuccess();

        linearLayoutButtons.setVisibility(View.INVISIBLE);

        break;
    }
  }

  @Override
  public String getFragmentText() {
    return "Vibration";
  }
}
