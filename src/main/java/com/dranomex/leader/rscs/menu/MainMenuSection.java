/*
 * Parses a section from JSON and keeps all of its items. It keeps a separate filtered list that
 * starts empty and is replaced from outside; MainMenuItemsAdapter shows only the filtered list.
 */
package com.dranomex.leader.rscs.menu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A titled group of menu items: {"visibility": .., "title": {..}, "items": [..]}. */
public class MainMenuSection {
    private final MainMenuItemVisibility mVisibility;
    private final InterfaceString mTitle;
    private final ArrayList<MainMenuItem> mSectionItems = new ArrayList<>();
    private ArrayList<MainMenuItem> mFilteredSectionItems = new ArrayList<>();

    MainMenuSection(JSONObject json) {
        // A missing visibility defaults to AUTO, and an unknown word makes valueOf throw.
        mVisibility = MainMenuItemVisibility.valueOf(json.optString("visibility", "AUTO"));
        mTitle = new InterfaceString(json.optJSONObject("title"));
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            // For an element that is not an object, optJSONObject gives null, and the MainMenuItem
            // constructor then throws on it.
            mSectionItems.add(new MainMenuItem(items.optJSONObject(i)));
        }
    }

    public MainMenuItemVisibility getVisibility() {
        return mVisibility;
    }

    public InterfaceString getTitle() {
        return mTitle;
    }

    public ArrayList<MainMenuItem> getSectionItems() {
        return mSectionItems;
    }

    public ArrayList<MainMenuItem> getFilteredSectionItems() {
        return mFilteredSectionItems;
    }

    public void setFilteredSectionItems(ArrayList<MainMenuItem> filteredSectionItems) {
        // The list is stored as given, not copied, so the caller's later changes to it show
        // through.
        mFilteredSectionItems = filteredSectionItems;
    }
}
