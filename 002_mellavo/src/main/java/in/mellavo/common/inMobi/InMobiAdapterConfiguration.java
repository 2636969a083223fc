package in.mellavo.common.inMobi;

/**
 * InMobi's mediation configuration for MoPub: skeleton, filled in by the ads work.
 */
public class InMobiAdapterConfiguration {
}
