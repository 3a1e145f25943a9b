// Stand-in for the Moat analytics SDK's request to its measurement service (not rebuilt): no service answers, so measurement stays OFF.
package com.meldelix.scramble;

public class MoatMeasurementService implements StringRequester {
    @Override
    public Result<String> request(String body) {
        return Result.empty();
    }
}
