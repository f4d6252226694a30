/*
 * Supplies a ViewPager with a fixed list of already-built page views and optional titles.
 * instantiateItem adds the view for a position to the container and returns that same view as the
 * page key, so isViewFromObject can match pages by identity. destroyItem removes the same list
 * entry, and the page count follows the view list.
 */
package com.norbero.bmt.tab1.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> mListViews;
    private String[] mTitleViews;

    public ViewPagerAdapter(List<View> mListViews, String[] mTitleViews)
    {
        this.mListViews = mListViews;
        this.mTitleViews = mTitleViews;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(this.mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView(this.mListViews.get(position), 0);
        return this.mListViews.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // An empty title array means no titles; otherwise titles are read with the same position
        // index as the view list.
        if (this.mTitleViews.length != 0)
        {
            return this.mTitleViews[position];
        } else
        {
            return null;
        }
    }

    @Override
    public int getCount()
    {
        return this.mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
