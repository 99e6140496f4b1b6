// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// a listener for a session's events.
package anet.channel.entity;

public interface EventCb {
}
