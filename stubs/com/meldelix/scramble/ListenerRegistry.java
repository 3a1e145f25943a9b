// Stand-in for the Moat analytics SDK's listener registry type held by MoatTrackerFactory (not rebuilt; nothing is called on it).
package com.meldelix.scramble;

interface ListenerRegistry {
}
