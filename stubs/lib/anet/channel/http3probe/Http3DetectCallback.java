// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// the listener of an HTTP/3 probe session.
package anet.channel.http3probe;

import anet.channel.entity.EventCb;
import anet.channel.strategy.IConnStrategy;

class Http3DetectCallback implements EventCb {

    Http3DetectCallback(Http3DetectTask task, IConnStrategy strategy) {
    }
}
