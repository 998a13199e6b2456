/*
 * Shows one match as two tabs in a ViewPager: match info, then line-up. The match reaches this
 * screen through the public static fields, not through the intent. They must be set before the
 * activity starts, and they keep the last match that was set.
 */
package com.callario.coibongda.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callario.coibongda.R;
import com.callario.coibongda.fragments.LineUpFragment;
import com.callario.coibongda.fragments.MatchInfoFragment;

/**
 * One match of the sportmonks feed, with its match info and its line-up as tabs. The row that
 * opens it sets the match's fields below, which the two fragments read.
 */
public class LiveMatchDetail extends AppCompatActivity {

    /**
     * Static, so these stay null until they are first set and then hold the values of the last
     * match opened.
     */
    public static String match_id;
    public static String home_id;
    public static String away_id;
    public static String venue_name;
    public static String venue_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);
        final int[] titles = {R.string.match_info, R.string.line_up};
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed; the
        // FragmentManager keeps each tab's fragment after getItem has first built it.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is match info; any other position, here only 1, is the line-up.
                return position == 0 ? new MatchInfoFragment() : new LineUpFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }
}
