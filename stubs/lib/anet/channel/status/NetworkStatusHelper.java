// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// the phone's network state.
package anet.channel.status;

public class NetworkStatusHelper {

    public enum NetworkStatus {
    }
}
