package loopback;

/** The codes that the SDK server's stand-in "mails", for the tests to type in. */
public final class Mail {
    public static String code(String email) {
        return SdkApiHandler.mailCode(email);
    }
}
