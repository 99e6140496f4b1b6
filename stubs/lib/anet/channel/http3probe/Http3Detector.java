// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// the HTTP/3 reachability probe.
package anet.channel.http3probe;

import anet.channel.strategy.IConnStrategy;

import java.util.concurrent.atomic.AtomicInteger;

class Http3Detector {

    private static final AtomicInteger detectSeq = new AtomicInteger();
    private static String detectHost;

    static String getDetectHost() {
        return detectHost;
    }

    static AtomicInteger getDetectSeq() {
        return detectSeq;
    }

    /** The strategy the probe session uses for the given one. */
    static IConnStrategy convertStrategy(IConnStrategy strategy) {
        return strategy;
    }
}
