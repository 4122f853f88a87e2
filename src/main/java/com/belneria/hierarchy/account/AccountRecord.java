package com.belneria.hierarchy.account;

import java.io.Serializable;

/**
 * An account that the player chose to keep on the device, to fill the account login in.
 */
public class AccountRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String account;
    public String password;

    public AccountRecord(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
