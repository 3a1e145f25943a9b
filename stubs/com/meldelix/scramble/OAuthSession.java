// Stand-in for the support SDK's OAuth session that its request queue and tag service are built with (not rebuilt; nothing is called on it).
package com.meldelix.scramble;

public class OAuthSession {
}
