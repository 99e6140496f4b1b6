// Replacement for XPopup (not served here): the app-wide popup defaults that popups read.
package com.lxj.xpopup;

public final class XPopup {

    private XPopup() {
    }

    /**
     * Navigation bar colour used by popups whose options give none. The project sets no app-wide
     * colour, so this is 0: such popups keep the system colour.
     */
    public static int getNavigationBarColor() {
        return 0;
    }
}
