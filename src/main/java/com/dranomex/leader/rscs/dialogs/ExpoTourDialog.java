/*
 * Only carries the interface through which a details screen reads its program item, sets its
 * favourite and refreshes the list.
 */
package com.dranomex.leader.rscs.dialogs;

import com.dranomex.leader.rscs.providers.ExpoProgramItem;

public class ExpoTourDialog {
    /** Holds the program item that a details screen shows, and its favourite mark. */
    public interface ExpoTourDialogInterface {
        ExpoProgramItem getExpoProgramItem();

        void setFavorite(boolean favorite);

        void updateRecyclerView();
    }
}
