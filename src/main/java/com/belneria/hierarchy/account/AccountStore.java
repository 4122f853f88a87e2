package com.belneria.hierarchy.account;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.login2.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts kept on the device, the one kept last first.
 */
public final class AccountStore {
    private static final String KEY = "hgSavedAccounts";

    @SuppressWarnings("unchecked")
    public static List<AccountRecord> getAccounts(Context context) {
        List<AccountRecord> list = (List<AccountRecord>) SharedUtils.getInstance(context).getObject(KEY);
        return list == null ? new ArrayList<AccountRecord>() : list;
    }

    /**
     * Keeps the account first, in place of an earlier record of it.
     */
    public static void save(Context context, AccountRecord record) {
        List<AccountRecord> list = getAccounts(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).account, record.account)) {
                list.remove(i);
            }
        }
        list.add(0, record);
        SharedUtils.getInstance(context).put(KEY, new ArrayList<>(list));
    }
}
