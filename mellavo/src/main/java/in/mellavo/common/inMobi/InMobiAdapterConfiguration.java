/*
 * Registers InMobi with MoPub mediation. Only the network name, "inmobi", is given here; the rest
 * comes from BaseAdapterConfiguration.
 */
package in.mellavo.common.inMobi;

import com.mopub.common.BaseAdapterConfiguration;

/**
 * InMobi's mediation configuration for MoPub: MoPub makes it by its class name.
 */
public class InMobiAdapterConfiguration extends BaseAdapterConfiguration {

    @Override
    public String getNetworkName() {
        return "inmobi";
    }
}
