package com.callario.coibongda.model;

/**
 * A row of the navigation drawer.
 */
public class NavDrawerItem {

    /**
     * MainActivity passes the tab titles here, and they may be empty.
     */
    private final String title;

    public NavDrawerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
