/*
 * Serves the main screen's pager a fixed list of fragments, built once in the constructor. The
 * list holds one SpeedTestFragment, so getCount returns 1 and getItem(0) returns that same
 * instance on each call.
 */
package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quasarel.android.localwifispeedtester.fragments.SpeedTestFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages = new ArrayList<>();

    private boolean landscapeMode = false;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        pages.add(new SpeedTestFragment());
    }

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
