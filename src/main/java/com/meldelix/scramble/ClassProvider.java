/*
 * Supplies the Class of type T, which proxies are built against.
 */
package com.meldelix.scramble;

interface ClassProvider<T> {
    Class<T> getTargetClass();
}
