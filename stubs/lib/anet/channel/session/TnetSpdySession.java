// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// a network session. It never connects.
package anet.channel.session;

import android.content.Context;

import anet.channel.entity.ConnInfo;
import anet.channel.entity.EventCb;
import anet.channel.statist.SessionStatistic;

public class TnetSpdySession {

    public final SessionStatistic sessionStat = new SessionStatistic();

    public TnetSpdySession(Context context, ConnInfo connInfo) {
    }

    public void registerEventcb(int eventTypes, EventCb callback) {
    }

    public void connect() {
    }
}
