/*
 * Part of the SDK server's stand-in (SdkApiHandler): the accounts it keeps in memory and its login
 * endpoints. Each account has a suid (given in turn from 10000001) and signs in with what the
 * request names: a tourist its suid, a third-party account its channel and id, a SUID account its
 * suid and password, an account name or an email its name and password. An account name or email
 * that the server does not know is signed up with the password of its first login. Each login
 * gives a new access token.
 */
package loopback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class SdkAccounts {
    private static final int TOURIST = 0;
    private static final int EMAIL = 5;
    private static final int ACCOUNT = 9;

    static final class Account {
        final String suid;
        final int userType;
        String password;
        String emailToken;
        /** Bound sign-ins: userType -> the channel's user id, or the email. */
        final Map<Integer, String> binds = new ConcurrentHashMap<>();
        /** When its deletion was asked for (ms); 0: none pending. */
        long deleteTime;

        Account(String suid, int userType) {
            this.suid = suid;
            this.userType = userType;
        }
    }

    private final AtomicInteger nextId = new AtomicInteger(10000001);
    private final AtomicInteger nextToken = new AtomicInteger(1);
    /** accessToken -> suid, shared with SdkApiHandler. */
    private final Map<String, String> tokens;
    private final Map<String, Account> bySuid = new ConcurrentHashMap<>();
    /** "userType/name" -> account: third-party ids, account names and emails. */
    private final Map<String, Account> byName = new ConcurrentHashMap<>();

    SdkAccounts(Map<String, String> tokens) {
        this.tokens = tokens;
    }

    /** {suid}: this tourist again, or a new tourist. */
    JSONObject tourist(Map<String, String> p) throws JSONException {
        Account account = bySuid.get(p.getOrDefault("suid", ""));
        if (account == null || account.userType != TOURIST) {
            return login(create(TOURIST, null), true);
        }
        return login(account, false);
    }

    /** {userType, cToken, cUid}: regState 1 when the third-party account is known. */
    JSONObject checkReg(Map<String, String> p) throws JSONException {
        if (p.getOrDefault("cToken", "").isEmpty()) {
            return result(1003, "no sign-in token");
        }
        return result(0, "ok").put("regState", byName.containsKey(thirdKey(p)) ? 1 : 0);
    }

    /** {userType, cToken, cUid}: the third-party account, signed up on its first login. */
    JSONObject third(Map<String, String> p) throws JSONException {
        if (p.getOrDefault("cToken", "").isEmpty()) {
            return result(1003, "no sign-in token");
        }
        Account account = byName.get(thirdKey(p));
        if (account == null) {
            account = create(Integer.parseInt(p.getOrDefault("userType", "0")), thirdKey(p));
            return login(account, true);
        }
        return login(account, false);
    }

    /** {suid, password}. */
    JSONObject suid(Map<String, String> p) throws JSONException {
        Account account = bySuid.get(p.getOrDefault("suid", ""));
        if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
            return result(1010, "wrong id or password");
        }
        return login(account, false);
    }

    /** {loginName, password}. */
    JSONObject account(Map<String, String> p) throws JSONException {
        return withPassword(ACCOUNT, p.getOrDefault("loginName", ""), p.get("password"));
    }

    /** {email, emailWithPwd: 1 password, 2 emailToken, 0 code}. No code is ever sent here. */
    JSONObject email(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "");
        switch (p.getOrDefault("emailWithPwd", "")) {
            case "1":
                return withPassword(EMAIL, email, p.get("password"));
            case "2": {
                Account account = byName.get(EMAIL + "/" + email);
                if (account == null || account.emailToken == null || !account.emailToken.equals(p.get("emailToken"))) {
                    return result(1011, "email login expired");
                }
                return login(account, false);
            }
            default:
                return result(1012, "wrong code");
        }
    }

    private JSONObject withPassword(int userType, String name, String password) throws JSONException {
        if (name.isEmpty() || password == null || password.isEmpty()) {
            return result(1010, "wrong id or password");
        }
        Account account = byName.get(userType + "/" + name);
        if (account == null) {
            account = create(userType, userType + "/" + name);
            account.password = password;
            return login(account, true);
        }
        if (!password.equals(account.password)) {
            return result(1010, "wrong id or password");
        }
        return login(account, false);
    }

    private static String thirdKey(Map<String, String> p) {
        String id = p.getOrDefault("cUid", "");
        return p.getOrDefault("userType", "") + "/" + (id.isEmpty() ? p.get("cToken") : id);
    }

    private Account create(int userType, String key) {
        Account account = new Account(String.valueOf(nextId.getAndIncrement()), userType);
        if (userType == EMAIL) {
            account.emailToken = "et" + account.suid;
        }
        bySuid.put(account.suid, account);
        if (key != null) {
            byName.put(key, account);
        }
        return account;
    }

    private JSONObject login(Account account, boolean firstReg) throws JSONException {
        String token = "at" + nextToken.getAndIncrement();
        tokens.put(token, account.suid);
        JSONObject answer = result(0, "ok")
                .put("suid", account.suid)
                .put("accessToken", token)
                .put("userType", account.userType)
                .put("pwdStatus", account.password == null ? 0 : 1)
                .put("mailBind", account.userType == EMAIL || account.binds.containsKey(EMAIL) ? 1 : 0)
                .put("bind", account.binds.isEmpty() ? 0 : 1)
                .put("firstReg", firstReg);
        if (account.deleteTime > 0) {
            answer.put("logout", new JSONObject().put("status", 1).put("logoutCreateTime", account.deleteTime));
        }
        if (account.emailToken != null) {
            answer.put("emailToken", account.emailToken);
        }
        return answer;
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // For the login screens' part (LoginScreens).

    Account emailAccount(String email) {
        return byName.get(EMAIL + "/" + email);
    }

    Account accountNamed(String loginName) {
        return byName.get(ACCOUNT + "/" + loginName);
    }

    /** The account logged in with this access token; null for none. */
    Account accountOf(String token) {
        String suid = tokens.get(token);
        return suid == null ? null : bySuid.get(suid);
    }

    Account createEmail(String email) {
        return create(EMAIL, EMAIL + "/" + email);
    }

    JSONObject loginAs(Account account, boolean firstReg) throws JSONException {
        return login(account, firstReg);
    }

    // For the account's endpoints (SdkApiHandler): binding, the tourist reset and deletion.

    Account bySuid(String suid) {
        return suid == null ? null : bySuid.get(suid);
    }

    /** The account that signs in with "userType/name"; null when none. */
    Account byName(String key) {
        return byName.get(key);
    }

    void link(String key, Account account) {
        byName.put(key, account);
    }

    void unlink(String key) {
        byName.remove(key);
    }

    /** The account is gone, with its sign-ins and its access tokens. */
    void remove(Account account) {
        bySuid.remove(account.suid);
        byName.values().removeIf(a -> a == account);
        tokens.values().removeIf(account.suid::equals);
    }
}
