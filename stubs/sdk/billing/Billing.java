/*
 * Stand-in for the payment services the pages pay through (Alipay and the school's member-card
 * billing), which cannot be had here. No payment is ever made: every payment answers unpaid.
 */
package billing;

public final class Billing {
    public static final String ALIPAY = "alipay", MEMBER_CARD = "memberCard";
    /** The result status of a payment that was not made. */
    public static final String NOT_PAID = "4000";

    private static Channel channel = new Channel() {
        @Override
        public String pay(String name, String order) {
            return NOT_PAID;
        }
    };

    /** A payment service. */
    public interface Channel {
        String pay(String channel, String order);
    }

    private Billing() {
    }

    /** Pays order through channel; returns the result status. */
    public static String pay(String name, String order) {
        return channel.pay(name, order);
    }
}
