/*
 * Pages a fixed, caller-supplied list of fragments in a ViewPager, where a position is an index
 * into that list and the page count is its size.
 */
package com.dj.djmclient.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BaseDjmMainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held as given, not copied, so later changes to the caller's list change what getItem and
     * getCount return.
     */
    private ArrayList<Fragment> fragments;

    public BaseDjmMainPagerAdapter(@NonNull FragmentManager fm,
                                   ArrayList<Fragment> fragments) {
         super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);  //只有当前显示的fragment 处于 resumed 状态
        this.fragments = fragments;

    }


    @Override
    @NonNull
    public Fragment getItem(int position) {
        // Positions outside 0 to size minus 1 throw IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }
    //不销毁 fragment
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
