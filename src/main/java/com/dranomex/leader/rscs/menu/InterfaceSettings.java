/*
 * Parses an interface settings JSON text once, in the constructor, into three collections. The
 * getters return these collections themselves, so every caller shares them and can change them.
 * Each of the three keys is optional, and a missing key leaves its collection empty. The entries
 * of "bottom" and the keys of "strings" must be MainMenuItemType constant names.
 */
package com.dranomex.leader.rscs.menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An exposition's interface: the menu's sections, the bottom bar's items and the interface strings,
 * parsed from {"sections": [..], "bottom": ["MENU", ..], "strings": {"MENU": {..}}}.
 */
public class InterfaceSettings {
    private final ArrayList<MainMenuSection> mMainMenuSections = new ArrayList<>();
    private final ArrayList<MainMenuItemType> mBottomItems = new ArrayList<>();
    private final HashMap<MainMenuItemType, InterfaceString> mInterfaceStrings = new HashMap<>();

    public InterfaceSettings(String json) {
        try {
            JSONObject settings = new JSONObject(json);
            JSONArray sections = settings.optJSONArray("sections");
            // The null check sits in the loop condition, so a missing array skips the loop instead
            // of failing.
            for (int i = 0; sections != null && i < sections.length(); i++) {
                mMainMenuSections.add(new MainMenuSection(sections.getJSONObject(i)));
            }
            JSONArray bottom = settings.optJSONArray("bottom");
            for (int i = 0; bottom != null && i < bottom.length(); i++) {
                // An unknown name makes valueOf throw IllegalArgumentException, which passes the
                // catch below unwrapped. One bad entry therefore fails the whole parse.
                mBottomItems.add(MainMenuItemType.valueOf(bottom.getString(i)));
            }
            JSONObject strings = settings.optJSONObject("strings");
            for (Iterator<String> keys = strings == null ? null : strings.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                mInterfaceStrings.put(MainMenuItemType.valueOf(key), new InterfaceString(strings.getJSONObject(key)));
            }
        } catch (JSONException e) {
            // Malformed JSON or an element of the wrong type ends up as IllegalArgumentException,
            // the same type an unknown enum name produces.
            throw new IllegalArgumentException("interface settings: " + e.getMessage(), e);
        }
    }

    public ArrayList<MainMenuSection> getMainMenuSections() {
        return mMainMenuSections;
    }

    public ArrayList<MainMenuItemType> getBottomItems() {
        return mBottomItems;
    }

    /** @return the type's place in the bottom bar, or null when it is not there */
    public Integer getBottomItemIndex(MainMenuItemType type) {
        // indexOf compares with equals and returns the first match. For example, ["MENU"] gives 0
        // for MENU and null for any other type.
        int index = mBottomItems.indexOf(type);
        return index < 0 ? null : index;
    }

    public HashMap<MainMenuItemType, InterfaceString> getInterfaceStrings() {
        return mInterfaceStrings;
    }
}
