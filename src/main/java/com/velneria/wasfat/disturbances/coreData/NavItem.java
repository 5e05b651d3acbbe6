package com.velneria.wasfat.disturbances.coreData;

/**
 * One drawer row: title, icon resource and the badge text ("0" hides the badge).
 */
public class NavItem {
    private String title;
    private int icon;
    private String count;

    public NavItem(String title, int icon, String count) {
        this.title = title;
        this.icon = icon;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }
}
