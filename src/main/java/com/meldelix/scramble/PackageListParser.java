package com.meldelix.scramble;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meldelix.scramble.ui.store.SWFStoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the package IDs of a package-list experiment out of its JSON.
 */
class PackageListParser {
    final PackageListConfig owner;

    public JsonObject json;
    public ArrayList<String> packages;

    public PackageListParser(PackageListConfig parent, JsonObject json) {
        owner = parent;
        this.json = json;
    }

    /**
     * Find the valid packages.
     *
     * @param isSwapEvent - If true, checks for sale packages.
     * @return            - Returns the valid packages of the same type.
     */
    public List<String> parsePackages(boolean isNewUser, boolean isSwapEvent) {
        // A null JSON gives null, not an empty list.
        if (this.json == null) {
            return null;
        } else if (!CollectionUtils.isEmpty(this.packages)) {
            return this.packages;
        }

        // The two flags pick one of four key pairs: paid sale, sale, paid, or plain.
        this.packages = new ArrayList<String>();
        if (isSwapEvent) {
            if (isNewUser) {
                this.addPackage(this.packages, this.json, "package_1_paid_sale");
                this.addPackage(this.packages, this.json, "package_2_paid_sale");
            } else {
                this.addPackage(this.packages, this.json, "package_1_sale");
                this.addPackage(this.packages, this.json, "package_2_sale");
            }
        } else {
            if (isNewUser) {
                this.addPackage(this.packages, this.json, "package_1_paid");
                this.addPackage(this.packages, this.json, "package_2_paid");
            } else {
                this.addPackage(this.packages, this.json, "package_1");
                this.addPackage(this.packages, this.json, "package_2");
            }
        }

        return this.packages;
    }

    private void addPackage(ArrayList<String> packageList, JsonObject jsonObject, String key) {
        String packageId = JsonUtils.getStringOrEmpty(jsonObject, key);
        // Missing or empty IDs are skipped, so the list holds between 0 and 2 entries.
        if (!TextUtils.isEmpty(packageId)) {
            // Ticket packages are added as filter strings rather than IDs, so the list can mix
            // both kinds.
            if (!SWFStoreAdapter.isTicketPackage(packageId)) {
                packageList.add(packageId);
            } else {
                // Converts the package id to a ticket filter string and adds it to the list.
                packageList.add(SWFStoreAdapter.getTicketTypeFilterString(SWFStoreAdapter.getTicketTypeIdentifier(packageId)));
            }
        }
    }
}
