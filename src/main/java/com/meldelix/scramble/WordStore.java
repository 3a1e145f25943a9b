/*
 * Word collection contract covering membership and acceptance checks, emptiness, adding, removing
 * and clearing.
 */
package com.meldelix.scramble;

public interface WordStore {
  boolean containsWord(String word);
  boolean acceptsWord(String word);
  boolean isEmpty();
  void add(String word);
  void remove(String word);
  void clear();
}
