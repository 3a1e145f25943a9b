// Stand-in for the haptics SDK's file information model (outside device driver SDK; not rebuilt): holds what the builder read.
package com.dortara.hapticmediasdk.models;

import com.meldelix.scramble.HapticFileInfoBuilder;

public class HapticFileInformation {
    private final int sampleRate;
    private final int bitsPerSample;
    private final int channelCount;
    private final int dataSize;
    private final int dataStart;

    public HapticFileInformation(HapticFileInfoBuilder builder, Object unused) {
        sampleRate = HapticFileInfoBuilder.getSampleRate(builder);
        bitsPerSample = HapticFileInfoBuilder.getBitsPerSample(builder);
        channelCount = HapticFileInfoBuilder.getChannelCount(builder);
        dataSize = HapticFileInfoBuilder.getDataSize(builder);
        dataStart = HapticFileInfoBuilder.getDataStart(builder);
    }

    public int a() {
        return sampleRate;
    }

    public int b() {
        return bitsPerSample;
    }

    public int c() {
        return channelCount;
    }

    public int d() {
        return dataSize;
    }

    public int e() {
        return dataStart;
    }
}
