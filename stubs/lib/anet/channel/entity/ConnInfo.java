// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// what a session connects to.
package anet.channel.entity;

import anet.channel.strategy.IConnStrategy;

public class ConnInfo {

    public ConnInfo(String host, String seq, IConnStrategy strategy) {
    }
}
