/*
 * Serves a fragment pager from a fixed list of pages, one fragment per position, with an optional
 * list of titles. The page count comes from the fragment list, and every data-set change forces
 * all pages to be rebuilt.
 */
package app.ui.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter
{
    public List<Fragment> fragments;

    public List<String> titles;

    @Override
    public int getCount()
    {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The constructor sets titles to null, so no title is shown until a caller assigns a list
        // that covers every position.
        return titles == null ? null : titles.get(position);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Out-of-range positions, and every position while fragments is null, yield null instead
        // of throwing.
        return position >= 0 && position < getCount() ? fragments.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged()

        return PagerAdapter.POSITION_NONE;
    }

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments)
    {
        super(fm);

        this.fragments   = (List<Fragment>) fragments;
        this.titles = null;
    }
}
