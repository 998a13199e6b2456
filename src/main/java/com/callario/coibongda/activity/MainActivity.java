/*
 * Builds the main screen from the stored settings. The app title and the three tab titles come
 * from SharedPreferencesUntils, so keys that were never stored give empty titles. One titles array
 * sets the pager's page count and labels and also the drawer's rows. The drawer's click maps a
 * row's adapter position straight to a pager item, so both must keep the same order: live matches,
 * highlights, news.
 */
package com.callario.coibongda.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;
import com.callario.coibongda.adapters.NavigationDrawerAdapter;
import com.callario.coibongda.fragments.HighlightFragment;
import com.callario.coibongda.fragments.LiveMatchesFragment;
import com.callario.coibongda.fragments.NewsFragment;
import com.callario.coibongda.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: live matches, highlights and news as tabs titled from the stored settings, and
 * a navigation drawer whose rows open the same tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferencesUntils settings = SharedPreferencesUntils.getInstance();
        setTitle(settings.get("get_TITLE_APP", String.class));

        // This order fixes positions 0, 1 and 2 for getItem, getPageTitle, the drawer rows and the
        // icon array below; changing it here without changing getItem would open the wrong tab.
        final String[] titles = {
                settings.get("get_TITLE_TAB_LIVE_SCORE", String.class),
                settings.get("get_TITLE_TAB_HIGHLIGHT", String.class),
                settings.get("get_TITLE_TAB_NEWS", String.class)};
        final ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new LiveMatchesFragment();
                }
                // Any position after 1, here only 2, gives the news tab.
                return position == 1 ? new HighlightFragment() : new NewsFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        List<NavDrawerItem> items = new ArrayList<>();
        for (String title : titles) {
            items.add(new NavDrawerItem(title));
        }
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        final RecyclerView drawerList = findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        // Three icons, one for each title and in the same order: play for live matches, slideshow
        // for highlights, agenda for news.
        drawerList.setAdapter(new NavigationDrawerAdapter(this, items, new Integer[]{
                android.R.drawable.ic_media_play, android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_agenda}));
        // A drawer row opens the tab at its own position.
        drawerList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A listener is set each time a row view attaches, so recycled rows get one too.
                // getChildAdapterPosition reads the position when the click happens; for example,
                // the third row selects item 2, the news tab.
                view.setOnClickListener(v -> {
                    viewPager.setCurrentItem(drawerList.getChildAdapterPosition(v));
                    drawerLayout.closeDrawers();
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }
}
