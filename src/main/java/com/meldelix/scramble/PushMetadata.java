/*
 * Carries push-notification analytics fields through an Intent as separate extras whose keys share
 * the "PNMETA_" prefix. writeToIntent stores every field. readFromIntent rebuilds an instance only
 * when the channel extra is present and treats the other fields as optional. toString renders the
 * same keys with their values, one pair per line.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.os.Bundle;

/**
 * PushMetadata is a container that holds analytics metadata of push
 * notifications, carried in an Intent's extra data.
 */
public class PushMetadata {
    /**
     * A key prefix, not a separator between values: each extra key is this prefix plus a field
     * name, such as "PNMETA_Channel".
     */
    private static final String SEPARATOR = "PNMETA_";

    public String toUid;
    public String channel;
    public String category;
    public String subcategory;
    public String family;
    /**
     * Stored as a long extra, and read back as 0 when missing.
     */
    public long scheduled;

    public PushMetadata(String toUid, String channel, String category, String subcategory,
                        String family, long scheduled) {
        this.toUid = toUid;
        this.channel = channel;
        this.category = category;
        this.subcategory = subcategory;
        this.family = family;
        this.scheduled = scheduled;
    }

    /**
     * Write metadata to an Intent's extra data
     *
     * @param intent
     *            target intent
     */
    public void writeToIntent(Intent intent) {
        // A null intent is ignored. Null string fields are still written, so a null channel makes
        // the written metadata read back as null.
        if (intent != null) {
            intent.putExtra(SEPARATOR + "ToUid", toUid);
            intent.putExtra(SEPARATOR + "Channel", channel);
            intent.putExtra(SEPARATOR + "Category", category);
            intent.putExtra(SEPARATOR + "Subcategory", subcategory);
            intent.putExtra(SEPARATOR + "Family", family);
            intent.putExtra(SEPARATOR + "Scheduled", scheduled);
        }
    }

    /**
     * Read metadata from an Intent's extra data
     *
     * @param intent
     *            source intent
     * @return new PushMetadata or null if data was not found or invalid
     */
    public static PushMetadata readFromIntent(Intent intent) {
        PushMetadata metadata = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Channel is the presence marker: without it the whole metadata reads as null,
                // even if other keys are set.
                String channel = extras.getString(SEPARATOR + "Channel", null);
                if (channel != null) {
                    // The remaining strings default to null when missing.
                    String toUid = extras.getString(SEPARATOR + "ToUid", null);
                    String category = extras.getString(SEPARATOR + "Category", null);
                    String subcategory = extras.getString(SEPARATOR + "Subcategory", null);
                    String family = extras.getString(SEPARATOR + "Family", null);
                    long scheduled = extras.getLong(SEPARATOR + "Scheduled", 0);
                    metadata = new PushMetadata(toUid, channel, category, subcategory, family, scheduled);
                }
            }
        }

        return metadata;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Null fields print as "null", and the output ends with a newline.
        sb.append(SEPARATOR + "ToUid").append(' ').append(toUid).append('\n');
        sb.append(SEPARATOR + "Channel").append(' ').append(channel).append('\n');
        sb.append(SEPARATOR + "Category").append(' ').append(category).append('\n');
        sb.append(SEPARATOR + "Subcategory").append(' ').append(subcategory).append('\n');
        sb.append(SEPARATOR + "Family").append(' ').append(family).append('\n');
        sb.append(SEPARATOR + "Scheduled").append(' ').append(scheduled).append('\n');

        return sb.toString();
    }
}
