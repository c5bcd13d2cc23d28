/*
 * Declares only the callback contract that fragments use to reach their host activity; the outer
 * class holds no state or behaviour of its own.
 */
package com.dranomex.leader.rscs.fragments;

import com.dranomex.leader.rscs.menu.InterfaceSettings;
import com.dranomex.leader.rscs.menu.MainMenuItemType;

public class ExpositionFragment {
    /** What the fragments ask of the activity that hosts them. */
    public interface MainFragmentInterface {
        String getUserGUID();

        void showNotAuthorizedAlert();

        /**
         * Takes a MainMenuItemType, the same enum that InterfaceSettings uses to list the bottom
         * bar's items.
         */
        void selectBottomMenuItem(MainMenuItemType type);

        /** @return the current exposition's settings, or null when none is loaded */
        InterfaceSettings getInterfaceSettings();

        void setSearchVisibility(boolean visible);
    }
}
