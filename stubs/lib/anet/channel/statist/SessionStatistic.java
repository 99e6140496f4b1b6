// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// the statistics record of a session.
package anet.channel.statist;

public class SessionStatistic {

    /** Whether the record has already been reported. */
    public boolean isCommitted;
}
