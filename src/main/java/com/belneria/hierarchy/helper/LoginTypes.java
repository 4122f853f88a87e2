package com.belneria.hierarchy.helper;

/**
 * Where a login screen was opened from ("from_page").
 */
public final class LoginTypes {
    /** The login page: the login screen hands its result to the page's "login_listener". */
    public static final int FROM_LOGIN_PAGE = 1;

    /**
     * True when the screen reports its login to the "login_listener" that its opener passed;
     * otherwise (from_page 2: HgActivity's own login screens) the login result goes to the game.
     */
    public static boolean isListenerPage(int fromPage) {
        return fromPage == FROM_LOGIN_PAGE;
    }
}
