package com.meldelix.scramble;

/**
 * What GWFRenameView reads from its owner; nothing yet.
 */
public interface RenameDataSource {
}
