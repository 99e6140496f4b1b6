// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// one way (address, port, protocol) to reach a host.
package anet.channel.strategy;

public interface IConnStrategy {
}
