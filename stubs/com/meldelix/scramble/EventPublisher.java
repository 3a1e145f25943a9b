// Stand-in for the Helpshift support SDK's campaign event publisher (owner of EventPublisherErrorListener; nothing is called on it).
package com.meldelix.scramble;

class EventPublisher {
}
