// Stand-in for the Moat analytics SDK's MoatNetImpl (its requests to the measurement service; not rebuilt): no service answers.
package com.moat.analytics.mobile;

import com.meldelix.scramble.MoatMeasurementService;
import com.meldelix.scramble.StringRequester;

public final class MoatNetImpl {
    public static final StringRequester instance = new MoatMeasurementService();

    private MoatNetImpl() {
    }
}
