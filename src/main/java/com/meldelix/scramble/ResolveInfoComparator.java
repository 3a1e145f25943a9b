/*
 * Sorts share targets. Activities from packages in a fixed preferred list come first, in that
 * list's order. The rest follow by label, compared with the default locale's collator. When
 * loadLabel returns null, the activity's class name is used in place of the label.
 */
package com.meldelix.scramble;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ResolveInfoComparator implements Comparator {
    private PackageManager packageManager;
    private final Collator collator = Collator.getInstance();
    /**
     * The position in this list is the sort rank.
     */
    private static final List<String> preferredPackages = Arrays.asList("com.facebook.orca",
            "com.facebook.katana", "com.whatsapp", "com.google.android.gm", "kik.android",
            "com.skype.raider", "jp.naver.line.android", "com.tencent.mm", "com.bbm",
            "com.google.android.apps.plus", "com.twitter.android", "com.instagram.android");

    @Override
    public int compare(Object first, Object second) {
        return compareTargets((ResolveInfo)first, (ResolveInfo)second);
    }

    public ResolveInfoComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public final int compareTargets(ResolveInfo o1, ResolveInfo o2) {
        // Packages from the preferred list sort first, in list order
        for (String preferredPackage : this.preferredPackages) {
            if (preferredPackage.equalsIgnoreCase(o1.activityInfo.packageName)) {
                if (preferredPackage.equalsIgnoreCase(o2.activityInfo.packageName)) {
                    break;
                }
                return -1;
            } else if (preferredPackage.equalsIgnoreCase(o2.activityInfo.packageName)) {
                return 1;
            }
        }

        // Labels are loaded through the package manager on every comparison, for both sides.
        CharSequence sequence1 = o1.loadLabel(this.packageManager);
        if (sequence1 == null) {
            sequence1 = o1.activityInfo.name;
        }

        CharSequence sequence2 = o2.loadLabel(this.packageManager);
        if (sequence2 == null) {
            sequence2 = o2.activityInfo.name;
        }

        return this.collator.compare(sequence1.toString(), sequence2.toString());
    }
}
