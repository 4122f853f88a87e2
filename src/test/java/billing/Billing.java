package billing;

/**
 * Test code's hold on the billing stand-in: only here can the stores answer paid.
 */
public final class Billing {
    public static void setPaid(boolean paid) {
        StoreBilling.setPaid(paid);
    }
}
