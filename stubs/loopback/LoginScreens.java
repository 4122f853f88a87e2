/*
 * Part of the SDK server's stand-in (SdkApiHandler): what the SDK's login screens need of it.
 * - init answers the game's login settings: every login channel, the quick-login offer, the
 *   tourist button and the login tip's buttons on; forced email binding and age checks off.
 * - Each device makes at most three tourists; a new one after that gets code 1.
 * - An ID or account login with a token (cToken) instead of the password: an access token that
 *   the account was given.
 * - A login answers the agreements that the run published in the static file
 *   "agreements.json" (a JSON array, as "agr"), and "status" 1 for an account that is not a
 *   tourist on a device that has a tourist.
 * - Email codes: send-code "mails" the email its code (SdkApiHandler.mailCode, kept under the
 *   context "/sdk/mail"). register and reset-pwd take the verifyToken of the email's checked code
 *   (SdkApiHandler's verify-code); reset-pwd also the account's own accessToken.
 * - Email logins at risk: a password login from a device that the email has not been proved on
 *   answers emailPdLoginRisk 11; from the third wrong password on, 13; from the sixth on, 12. A
 *   sent code with emailPdRiskPass "pass" lets the login through and proves the device. A login
 *   with a sent code (emailWithPwd 0) signs the email up when it is new.
 */
package loopback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

final class LoginScreens {
    static final String MAIL = "/sdk/mail";

    private final LoopbackServer server;
    private final SdkAccounts accounts;
    /** deviceId -> tourists made on it. */
    private final Map<String, Integer> tourists = new ConcurrentHashMap<>();
    /** Emails that were sent their code. */
    private final Set<String> sent = ConcurrentHashMap.newKeySet();
    /** email -> the verify token of its checked code (SdkApiHandler's verify-code). */
    private final Map<String, String> verifyTokens;
    /** "email/deviceId" that the email was proved on. */
    private final Set<String> provedDevices = ConcurrentHashMap.newKeySet();
    /** email -> wrong passwords since its last login. */
    private final Map<String, Integer> wrong = new ConcurrentHashMap<>();

    LoginScreens(LoopbackServer server, SdkAccounts accounts, Map<String, String> verifyTokens) {
        this.server = server;
        this.accounts = accounts;
        this.verifyTokens = verifyTokens;
    }

    /** The answer of the login screens' endpoints, else of the rest; with the login screens' parts. */
    JSONObject answer(String path, Map<String, String> p, Callable<JSONObject> rest) throws Exception {
        JSONObject answer = own(path, p);
        if (answer == null) {
            answer = rest.call();
        }
        if (answer == null || answer.optInt("code", -1) != 0) {
            return answer;
        }
        String device = p.getOrDefault("deviceId", "");
        if (path.equals("/sdk/init")) {
            answer.put("loginChannels", new JSONArray("[\"google\",\"facebook\",\"twitter\",\"line\",\"hms\","
                    + "\"oppo\",\"account\",\"tourist\",\"gamewith\",\"email\"]"))
                    .put("loginQuickly", true).put("touristButton", true)
                    .put("loginBind", true).put("loginSwitch", true);
        } else if (path.startsWith("/sdk/login/") && answer.has("suid")) {
            if (path.equals("/sdk/login/tourist") && answer.optBoolean("firstReg")) {
                tourists.merge(device, 1, Integer::sum);
            } else if (answer.optInt("userType") != 0 && tourists.containsKey(device)) {
                answer.put("status", 1);
            }
            File agreements = new File(server.files, "agreements.json");
            if (agreements.exists()) {
                answer.put("agr", new JSONArray(new String(Files.readAllBytes(agreements.toPath()), StandardCharsets.UTF_8)));
            }
        }
        return answer;
    }

    private JSONObject own(String path, Map<String, String> p) throws JSONException, IOException {
        String email = p.getOrDefault("email", "");
        switch (path) {
            case "/sdk/login/tourist":
                if (p.getOrDefault("suid", "").isEmpty() && tourists.getOrDefault(p.getOrDefault("deviceId", ""), 0) >= 3) {
                    return result(1, "This device has too many guest accounts. Please log in another way.");
                }
                return null;
            case "/sdk/login/suid":
            case "/sdk/login/account": {
                if (!p.containsKey("cToken")) {
                    return null;
                }
                SdkAccounts.Account account = accounts.accountOf(p.get("cToken"));
                boolean same = account != null && (path.endsWith("suid") ? account.suid.equals(p.get("suid"))
                        : account == accounts.accountNamed(p.getOrDefault("loginName", "")));
                if (!same) {
                    return result(1011, "login expired, please log in again");
                }
                return accounts.loginAs(account, false);
            }
            case "/sdk/login/email":
                p.put("emailWithPwd", "1");
                return accounts.email(p);
            case "/sdk/login/email-new":
                return emailLogin(email, p);
            case "/sdk/email/send-code":
                if (!email.contains("@")) {
                    return result(1020, "invalid email");
                }
                sent.add(email);
                server.record(MAIL, "to " + email + ": your code is " + SdkApiHandler.mailCode(email));
                return result(0, "code sent");
            case "/sdk/email/register": {
                if (!verified(email, p)) {
                    return result(1013, "email not verified");
                }
                if (accounts.emailAccount(email) != null) {
                    return result(1021, "email already registered");
                }
                accounts.createEmail(email).password = p.get("password");
                provedDevices.add(email + "/" + p.getOrDefault("deviceId", ""));
                return result(0, "registered");
            }
            case "/sdk/email/reset-pwd": {
                SdkAccounts.Account account = accounts.emailAccount(email);
                boolean proved = verified(email, p)
                        || account != null && account == accounts.accountOf(p.getOrDefault("accessToken", ""));
                if (account == null || !proved) {
                    return result(1013, "email not verified");
                }
                account.password = p.get("password");
                wrong.remove(email);
                return result(0, "password set");
            }
            default:
                return null;
        }
    }

    private JSONObject emailLogin(String email, Map<String, String> p) throws JSONException {
        String proved = email + "/" + p.getOrDefault("deviceId", "");
        boolean codeOk = codeOk(email, p);
        SdkAccounts.Account account = accounts.emailAccount(email);
        String mode = p.getOrDefault("emailWithPwd", "");
        if (mode.equals("0")) {
            if (!codeOk) {
                return result(1012, "wrong code");
            }
            provedDevices.add(proved);
            return account == null ? accounts.loginAs(accounts.createEmail(email), true) : accounts.loginAs(account, false);
        }
        if (!mode.equals("1") || account == null) {
            if (account == null) {
                provedDevices.add(proved);
            }
            return accounts.email(p);
        }
        boolean passed = codeOk && "pass".equals(p.get("emailPdRiskPass"));
        if (!p.getOrDefault("password", "").equals(account.password)) {
            int count = wrong.merge(email, 1, Integer::sum);
            if (count >= 6) {
                return risk(12, "This account is locked. Please reset its password.");
            } else if (count >= 3) {
                return risk(13, "Too many wrong passwords. Please verify your email with a code.");
            }
            return result(1010, "wrong id or password");
        }
        if (wrong.getOrDefault(email, 0) >= 3 && !passed) {
            return risk(13, "Too many wrong passwords. Please verify your email with a code.");
        }
        if (!provedDevices.contains(proved) && !passed) {
            return risk(11, "New device. Please verify your email with a code.");
        }
        provedDevices.add(proved);
        wrong.remove(email);
        return accounts.email(p);
    }

    private boolean codeOk(String email, Map<String, String> p) {
        return sent.contains(email) && SdkApiHandler.mailCode(email).equals(p.get("code"));
    }

    /** The request carries the verify token that the email's checked code gave (verify-code). */
    private boolean verified(String email, Map<String, String> p) {
        return verifyTokens.containsKey(email) && verifyTokens.get(email).equals(p.get("verifyToken"));
    }

    private static JSONObject risk(int risk, String msg) throws JSONException {
        return result(0, msg).put("emailPdLoginRisk", risk);
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
