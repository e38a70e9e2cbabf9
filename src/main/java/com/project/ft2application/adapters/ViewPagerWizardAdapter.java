/*
 * Serves a caller-supplied list of page fragments to a ViewPager2, and through a page-change
 * callback tells the selected page it is shown and publishes its index as progress. The list is
 * kept by reference, so createFragment and getItemCount always reflect that same list. Both page
 * selection and onScreenReload call onVisible and then onScreenChanged on the page at the given
 * position.
 */
package com.project.ft2application.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.project.ft2application.fragments.BaseFragmentPage;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public class ViewPagerWizardAdapter extends FragmentStateAdapter {


    private final MutableLiveData<Map.Entry<Boolean, Integer>> mMutableLiveDataPageProgress;
    private final ArrayList<BaseFragmentPage> mFragmentPages;

    public ViewPagerWizardAdapter(Lifecycle lifecycle, FragmentManager fragmentManager, ArrayList<BaseFragmentPage> fragmentPages, MutableLiveData<Map.Entry<Boolean, Integer>> mutableLiveDataPageProgress) {

        super(fragmentManager, lifecycle);
        this.mFragmentPages = fragmentPages;
        this.mMutableLiveDataPageProgress = mutableLiveDataPageProgress;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragmentPages.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragmentPages.size();
    }

    /**
     * Takes effect only once registered on a ViewPager2. postValue delivers (false, position)
     * later on the main thread, for example (false, 2) for the third page, so observers may see it
     * after the page callbacks have already run.
     */
    public ViewPager2.OnPageChangeCallback mCallbackPageChange = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (mMutableLiveDataPageProgress != null)
                mMutableLiveDataPageProgress.postValue(new AbstractMap.SimpleEntry<>(false, position));
            mFragmentPages.get(position).onVisible();
            mFragmentPages.get(position).onScreenChanged();

        }
    };

    /**
     * Re-runs the page callbacks for a position without posting a progress value.
     */
    public void onScreenReload(int position) {
        mFragmentPages.get(position).onVisible();
        mFragmentPages.get(position).onScreenChanged();
    }


}
