/*
 * Creates the single AppServices instance when this class is first initialized.
 */
package com.meldelix.scramble;

class AppServicesHolder {
    static final AppServices instance = new AppServices();
}
