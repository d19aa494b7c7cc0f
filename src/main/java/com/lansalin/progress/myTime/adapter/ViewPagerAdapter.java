/*
 * Pager adapter over a caller-supplied list of fragments and optional page titles. Elements are
 * cast to Fragment when they are requested, so the list must hold only fragments.
 */
package com.lansalin.progress.myTime.adapter;

import android.text.Html;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<?> mFragment;
    private List<String> mTitleList;

    public ViewPagerAdapter(FragmentManager fm, List<?> list) {
        super(fm);
        mFragment = list;
    }

    public ViewPagerAdapter(FragmentManager fm, List<?> list, List<String> mTitleList) {
        super(fm);
        mFragment = list;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int arg0) {
        return (Fragment) mFragment.get(arg0);
    }

    @Override
    public int getCount() {
        return mFragment.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are parsed as HTML; a missing list or an index past its end gives an empty title.
        return (mTitleList!=null&& position<mTitleList.size())? Html.fromHtml(mTitleList.get(position)):"";
    }

    public void addFragmentList(List<?> list){
        // Empties the old list before replacing it, which also empties it for any caller that
        // still holds it. notifyDataSetChanged then makes the pager ask again for the count and
        // the items.
        this.mFragment.clear();
        this.mFragment = null;
        this.mFragment = list;
        notifyDataSetChanged();
    }

}
