// Stand-in for the Hyphenate IM SDK's EMGroupManager (group lists kept by the IM client).
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Loads stored groups into memory; this stand-in keeps no groups, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
