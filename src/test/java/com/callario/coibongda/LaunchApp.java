package com.callario.coibongda;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callario.coibongda.activity.MainActivity;

import org.junit.Test;

/**
 * Starts the app from its launcher, as a user does, and prints what the main screen shows. Run
 * alone (the README says how); Remote Config comes from the address in -Dremote_config_url, if any.
 */
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        MainActivity main = startFromLauncher();
        System.out.println("Title: " + main.getTitle());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // One line per tab, in pager order, titled by the pager's adapter.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i));
        }
        RecyclerView drawer = main.findViewById(R.id.drawer_list);
        // Only rows the drawer has laid out are its children, so rows scrolled off screen are not
        // printed.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            System.out.println("Drawer row " + (i + 1) + ": " + ((TextView) drawer.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
