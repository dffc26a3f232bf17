/*
 * Keeps the set of activity categories: built-in ones from three static tables plus user-added
 * names persisted through AppPrefs. The constructor fills several sorted maps that act as name
 * sets for different lists, along with an icon map and a response-setting map keyed by lower-cased
 * name. addCategory extends the user set and rewrites the stored string. Lookups fall back to the
 * general icon and to response setting 3 for names with no entry.
 */
package com.braretia.android.ui.activity;

import android.content.Context;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.ui.activity.lite.R;

import java.util.HashMap;
import java.util.TreeMap;

public class CategoryStore {
    // Entries: name, icon, response setting
    private static final Object[][] demoEntries = {{"Demo mode", R.drawable.general, 5}};

    /**
     * Default entries are both standard and initially selected, so they appear in whichever list
     * getCategoryNames returns.
     */
    private static final Object[][] defaultEntries = {{"General", R.drawable.general, 3},
            {"Driving", R.drawable.driving, 3},
            {"Running", R.drawable.running, 0},
            {"Running track", R.drawable.running, 3},
            {"Running trail", R.drawable.running, 2},
            {"Running treadmill", R.drawable.running_treadmill, 0},
            {"Cycling", R.drawable.cycling, 3},
            {"Mountain Biking", R.drawable.mountain_biking, 3},
            {"Skiing", R.drawable.skiing, 3}, {"Hiking", R.drawable.hiking, 0},
            {"Walking", R.drawable.walking, 0}, {"Sailing", R.drawable.sailing, 0},
            {"Snowboarding", R.drawable.snowboarding, 3},
            {"Trikking", R.drawable.trikking, 3}};

    /**
     * These go into allCategories and extendedCategories only, so they appear in neither list from
     * getCategoryNames.
     */
    private static final Object[][] moreEntries = {{"Longboarding", R.drawable.general, 3},
            {"Flying", R.drawable.flying, 3},
            {"Windsurfing", R.drawable.windsurfing, 3},
            {"Kiteboarding", R.drawable.kiteboarding, 3},
            {"Inline Skating", R.drawable.inline_skating, 3},
            {"Base jumping", R.drawable.base_jumping, 3},
            {"Sky diving", R.drawable.skydiving, 3},
            {"Gliding", R.drawable.gliding, 3}, {"Rowing", R.drawable.rowing, 0},
            {"Kayaking", R.drawable.kayaking, 0},
            {"Paragliding", R.drawable.paragliding, 3},
            {"Sledging", R.drawable.sledging, 2},
            {"Cross country skiing", R.drawable.cross_country_skiing, 0},
            {"Horse riding", R.drawable.horse_riding, 3}, {"Gym", R.drawable.gym, 3},
            {"Suping", R.drawable.general, 2}

    };

    /**
     * Keyed by the exact name; a name with no entry, such as a user category, gets
     * R.drawable.general from getCategoryIcon.
     */
    private HashMap iconMap = new HashMap();

    /**
     * Keyed by the lower-cased name, so getResponseSetting matches regardless of case.
     */
    private HashMap responseSettings = new HashMap();

    /**
     * TreeMaps with each name as both key and value, so values() returns names sorted in String
     * order without duplicates.
     */
    private TreeMap allCategories = new TreeMap();

    private TreeMap selectedCategories = new TreeMap();

    private TreeMap standardCategories = new TreeMap();

    private TreeMap extendedCategories = new TreeMap();

    /**
     * A HashMap, so the order in which addCategory writes user names to preferences is
     * unspecified.
     */
    private HashMap userCategories = new HashMap();
    private Context context;

    public CategoryStore(Context context) {
        this.context = context;

        int in = 0;

     for (int i = 0; i < demoEntries.length; i++) {
         standardCategories.put(demoEntries[i][in], demoEntries[i][in]);
         allCategories.put(demoEntries[i][in], demoEntries[i][in]);
         iconMap.put(demoEntries[i][in], demoEntries[i][in + 1]);
         responseSettings.put(((String)demoEntries[i][in]).toLowerCase(), demoEntries[i][in + 2]);
     }
        for (int i = 0; i < defaultEntries.length; i++) {
            selectedCategories.put(defaultEntries[i][in], defaultEntries[i][in]);
            standardCategories.put(defaultEntries[i][in], defaultEntries[i][in]);
            allCategories.put(defaultEntries[i][in], defaultEntries[i][in]);
            iconMap.put(defaultEntries[i][in], defaultEntries[i][in + 1]);
            responseSettings.put(((String)defaultEntries[i][in]).toLowerCase(), defaultEntries[i][in + 2]);
        }
        for (int i = 0; i < moreEntries.length; i++) {
            allCategories.put(moreEntries[i][in], moreEntries[i][in]);
            extendedCategories.put(moreEntries[i][in], moreEntries[i][in]);
            iconMap.put(moreEntries[i][in], moreEntries[i][in + 1]);
            responseSettings.put(((String)moreEntries[i][in]).toLowerCase(), moreEntries[i][in + 2]);
        }

        // User-defined categories are stored colon-separated
        final String[] cats = AppPrefs.getCats(context).split(":");
        for (int i = 0; i < cats.length; i++) {
            String s = cats[i];
            // The length check drops empty pieces; for example, an empty stored string splits into
            // a single empty piece, which is skipped.
            if (s.length() > 0) {
                allCategories.put(s, s);
                selectedCategories.put(s, s);
                userCategories.put(s, s);
            }
        }
    }

    public boolean isNewCategory(String catName) {
        return !allCategories.containsKey(catName);
    }

    public String[] getAllCategoryNames() {
        return (String[]) allCategories.values().toArray(new String[] {});
    }

    /**
     * true gives the demo and default names; false gives default plus user names and leaves the
     * demo entry out.
     */
    public String[] getCategoryNames(boolean onlyStandard) {
        if (onlyStandard) {
            return (String[]) standardCategories.values().toArray(new String[] {});
        } else {
            return (String[]) selectedCategories.values().toArray(new String[] {});
        }
    }

    /**
     * Does nothing for a name that is already known. Otherwise it adds the name to the all,
     * selected and user sets, then saves every user name followed by a colon; for example, Foo and
     * Bar become "Foo:Bar:", in HashMap order.
     */
    public void addCategory(String newCategory) {
        if (isNewCategory(newCategory)) {
            allCategories.put(newCategory, newCategory);
            selectedCategories.put(newCategory, newCategory);
            userCategories.put(newCategory, newCategory);
            String[] cats = (String[]) userCategories.values().toArray(new String[] {});
            String s = "";

            for (int i = 0; i < cats.length; i++) {
                s = s + cats[i] + ":";
            }
            AppPrefs.setCats(context, s);
        }
    }

    public String[] getExtendedCategoryNames() {
        return (String[]) extendedCategories.values().toArray(new String[] {});
    }

    public int getCategoryIcon(String categoryName) {
        if (iconMap.containsKey(categoryName)) {
            return ((Integer) iconMap.get(categoryName)).intValue();
        } else {
            return R.drawable.general;
        }
    }

    /**
     * The lookup is lower-cased, so "running" and "Running" both give 0, while unknown names give
     * 3. A found value also indexes AppPrefs.responsivenessLabelIds for the log line.
     */
    public int getResponseSetting(String categoryName) {
        int setting = 3;

        if (responseSettings.containsKey(categoryName.toLowerCase())) {
            setting = ((Integer) responseSettings.get(categoryName.toLowerCase())).intValue();
            Log.i("Categories", "found response setting for "+categoryName+":"+AppPrefs.responsivenessLabelIds[setting]);
        } else {
            Log.i("Categories", "no response setting for "+categoryName);            
        }
    return setting;
    }
}
