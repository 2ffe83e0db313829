/*
 * Supplies the view pager with one PlaceholderFragment per title and passes the page position as
 * "section_number". Only the current page is resumed, and that drives the resume counting in
 * PlaceholderFragment.
 */
package app.config;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SectionsPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Not set by the constructor, so it must be assigned before the pager asks for the count.
     */
    public String tabTitles[];

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle args = new Bundle();
        args.putInt("section_number", position);
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount()
    {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabTitles[position];
    }
}
