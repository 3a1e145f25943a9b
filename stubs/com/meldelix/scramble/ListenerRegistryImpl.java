// Stand-in for the Moat analytics SDK's listener registry (not rebuilt; nothing is called on it).
package com.meldelix.scramble;

class ListenerRegistryImpl implements ListenerRegistry {
}
