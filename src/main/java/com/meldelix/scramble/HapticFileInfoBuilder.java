/*
 * Collects header fields through chained setters, each returning this builder, and hands the
 * builder to HapticFileInformation's constructor in build. The static getters take a builder
 * argument and return its private fields, giving read access without instance getters. Fields
 * never set stay at 0 or null.
 */
package com.meldelix.scramble;

import com.dortara.hapticmediasdk.models.HapticFileInformation;

public class HapticFileInfoBuilder
{

    /**
     * MappedFileReader fills this with the int at header byte 4 plus 8.
     */
    private int sampleRate;

    private String filePath;

    /**
     * MappedFileReader fills this from a signed header byte, so values above 127 arrive negative.
     */
    private int bitsPerSample;

    private int[] channelMap;

    private int channelCount;

    private int dataSize;

    /**
     * Set by MappedFileReader to the header buffer position just after the data-size int.
     */
    private int dataStart;


    /**
     * Assembled by MappedFileReader from two header bytes, low byte first.
     */
    private int format;

    private int flags;

    /**
     * Also the length MappedFileReader uses for the channel map array.
     */
    private int count;

    private int padding;

    private int dataLength;


    public HapticFileInfoBuilder()
    {
    }


    //GETTERS & BUILDER FUNCTIONS

    public static int getSampleRate(HapticFileInfoBuilder builder)
    {
        return builder.sampleRate;
    }

    public static String getFilePath(HapticFileInfoBuilder builder)
    {
        return builder.filePath;
    }

    public static int[] getChannelMap(HapticFileInfoBuilder builder)
    {
        return builder.channelMap;
    }

    public static int getBitsPerSample(HapticFileInfoBuilder builder)
    {
        return builder.bitsPerSample;
    }

    public static int getChannelCount(HapticFileInfoBuilder builder)
    {
        return builder.channelCount;
    }

    public static int getFlags(HapticFileInfoBuilder builder)
    {
        return builder.flags;
    }

    public static int getDataLength(HapticFileInfoBuilder builder)
    {
        return builder.dataLength;
    }

    public static int getFormat(HapticFileInfoBuilder builder)
    {
        return builder.format;
    }

    public static int getCount(HapticFileInfoBuilder builder)
    {
        return builder.count;
    }

    public static int getPadding(HapticFileInfoBuilder builder)
    {
        return builder.padding;
    }

    public static int getDataSize(HapticFileInfoBuilder builder)
    {
        return builder.dataSize;
    }

    public static int getDataStart(HapticFileInfoBuilder builder)
    {
        return builder.dataStart;
    }

    public HapticFileInformation build()
    {
        // Passes this builder itself, not a copy, with null as the second argument; setters called
        // afterwards still change the builder that was passed.
        return new HapticFileInformation(this, null);
    }

    public HapticFileInfoBuilder setSampleRate(int sampleRate)
    {
        this.sampleRate = sampleRate;
        return this;
    }

    public HapticFileInfoBuilder setFilePath(String filePath)
    {
        this.filePath = filePath;
        return this;
    }

    public HapticFileInfoBuilder setChannelMap(int[] channelMap)
    {
        // Stored by reference, so later changes to the caller's array show through the builder.
        this.channelMap = channelMap;
        return this;
    }

    public HapticFileInfoBuilder setBitsPerSample(int bitsPerSample)
    {
        this.bitsPerSample = bitsPerSample;
        return this;
    }

    public HapticFileInfoBuilder setChannelCount(int channelCount)
    {
        this.channelCount = channelCount;
        return this;
    }

    public HapticFileInfoBuilder setFlags(int flags)
    {
        this.flags = flags;
        return this;
    }

    public HapticFileInfoBuilder setDataLength(int dataLength)
    {
        this.dataLength = dataLength;
        return this;
    }

    public HapticFileInfoBuilder setFormat(int format)
    {
        this.format = format;
        return this;
    }

    public HapticFileInfoBuilder setCount(int count)
    {
        this.count = count;
        return this;
    }

    public HapticFileInfoBuilder setPadding(int padding)
    {
        this.padding = padding;
        return this;
    }

    public HapticFileInfoBuilder setDataSize(int dataSize)
    {
        this.dataSize = dataSize;
        return this;
    }

    public HapticFileInfoBuilder setDataStart(int dataStart)
    {
        this.dataStart = dataStart;
        return this;
    }
}
