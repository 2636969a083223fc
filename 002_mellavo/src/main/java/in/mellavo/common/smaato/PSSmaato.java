package in.mellavo.common.smaato;

/**
 * Smaato consent: skeleton, filled in by the ads work.
 */
public class PSSmaato {

    public static void grantConsent() {
    }

    public static void revokeConsent() {
    }
}
