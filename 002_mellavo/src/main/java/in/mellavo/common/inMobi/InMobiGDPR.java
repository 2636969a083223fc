package in.mellavo.common.inMobi;

/**
 * InMobi consent: skeleton, filled in by the ads work.
 */
public class InMobiGDPR {

    public static void grantConsent() {
    }

    public static void revokeConsent() {
    }
}
