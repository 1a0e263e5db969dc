package com.braretix.bust.extras;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of a tabbed screen: one fragment of each given class, in order, under the given titles.
 * It keeps FragmentPagerAdapter's legacy behaviour, so a page still receives setUserVisibleHint.
 */
public class TabsAdapter extends FragmentPagerAdapter {
    private final FragmentManager fm;
    private final String[] titles;
    private final Class<?>[] pages;

    public TabsAdapter(@NonNull FragmentManager fm, String[] titles, Class<?>... pages) {
        super(fm);
        this.fm = fm;
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return fm.getFragmentFactory().instantiate(pages[position].getClassLoader(), pages[position].getName());
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
