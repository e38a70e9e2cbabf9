/*
 * Hosts the header pager that switches between the static scan image and the camera. The page
 * index comes from the activity-scoped main view model. onCreate must run first: it creates the
 * fragment's own view model, which supplies the page list, and the shared main view model.
 * onViewCreated builds the adapter, locks the pager against swiping and observes the header-page
 * LiveData, moving to each index it posts. The adapter's page-change callback, registered on the
 * pager in onViewCreated, is unregistered in onDestroy.
 */
package com.project.ft2application.fragments.static_header.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.project.ft2application.R;
import com.project.ft2application.activities.main.base.BaseMainViewModel;
import com.project.ft2application.adapters.ViewPagerWizardAdapter;
import com.project.ft2application.factory.FactoryTypeProject;

public class ContainerHeaderBarcodeFragment extends Fragment {

  private ContainerHeaderBarcodeViewModel mViewModel;
  private ViewPager2 mViewPagerHeader;
  private BaseMainViewModel mViewModelMain;
  private ViewPagerWizardAdapter mViewPagerWizardAdapter;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.header_barcode_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);



    mViewPagerHeader = view.findViewById(R.id.viewPagerHeader);
    // Pages come from the fragment's view model, so the same page list is reused whenever the view
    // is rebuilt while that view model lives. The adapter is tied to the view lifecycle and the
    // parent fragment manager.
    mViewPagerWizardAdapter = new ViewPagerWizardAdapter(getViewLifecycleOwner().getLifecycle(), getParentFragmentManager(), mViewModel.getPages(), null);
    mViewPagerHeader.setAdapter(mViewPagerWizardAdapter);
    // With the limit equal to the item count, every page stays attached, so switching between the
    // two pages does not recreate them.
    mViewPagerHeader.setOffscreenPageLimit(mViewPagerWizardAdapter.getItemCount());
    mViewPagerHeader.registerOnPageChangeCallback(mViewPagerWizardAdapter.mCallbackPageChange);
    // Swiping is off, so the page changes only through setCurrentItem in the observer below.
    mViewPagerHeader.setUserInputEnabled(false);

    // Observing with the view lifecycle owner drops this observer when the view is destroyed, so
    // it never drives a pager from an old view.
    mViewModelMain.getLiveDataHeaderPage().observe(getViewLifecycleOwner(), page -> {
      if(mViewPagerHeader != null){
        mViewPagerHeader.setCurrentItem(page);
      }
    });

  }

  @Override
  public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment's own view model is scoped to this fragment. The main view model is scoped to
    // the activity, so other fragments share it, and its class is whatever
    // FactoryTypeProject.getMainViewModel() returns.
    mViewModel = new ViewModelProvider(this).get(ContainerHeaderBarcodeViewModel.class);
    mViewModelMain = new ViewModelProvider(requireActivity()).get(FactoryTypeProject.getMainViewModel());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Pairs with the registration in onViewCreated, so the adapter's callback is not left on the
    // pager.
    mViewPagerHeader.unregisterOnPageChangeCallback(mViewPagerWizardAdapter.mCallbackPageChange);
  }

}
