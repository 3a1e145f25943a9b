// Stand-in for the Medialets ad SDK's ThriftSource (ad service internals; not rebuilt).
package com.medialets.advertising;

public class ThriftSource {
}
