/*
 * Runs one HTTP/3 detection connect. run takes the first strategy in the list and wraps it in a
 * ConnInfo for the detector's host, with a fresh sequence-numbered id. It then opens a
 * TnetSpdySession, whose events go to an Http3DetectCallback that holds this task and the
 * strategy.
 */
package anet.channel.http3probe;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.ConnInfo;
import anet.channel.session.TnetSpdySession;
import anet.channel.status.NetworkStatusHelper;
import anet.channel.strategy.IConnStrategy;

import java.util.List;

final class Http3DetectTask implements Runnable {

    /**
     * A list to specify strategies to detect. Only the first one is used.
     */
    public final List strategies;

    public final NetworkStatusHelper.NetworkStatus networkStatus;

    /**
     * @param ipPortList list to specify which IP:PORT set to detect
     */
    public Http3DetectTask(List ipPortList, NetworkStatusHelper.NetworkStatus networkStatus) {
        this.strategies = ipPortList;
        this.networkStatus = networkStatus;
    }

    @Override
    public void run() {
        // An empty list makes get(0) throw IndexOutOfBoundsException, and any entries after the
        // first are ignored.
        IConnStrategy strategy = (IConnStrategy)this.strategies.get(0);
        ConnInfo connInfo = new ConnInfo("https://" + Http3Detector.getDetectHost(),
                "Http3Detect" + Http3Detector.getDetectSeq().getAndIncrement(), Http3Detector.convertStrategy(strategy));
        TnetSpdySession session = new TnetSpdySession(GlobalAppRuntimeInfo.getContext(),
                connInfo);

        // The callback is registered before connect, so events raised while connecting reach it.
        session.registerEventcb(257, new Http3DetectCallback(this, strategy));
        session.sessionStat.isCommitted = true;
        session.connect();

    }
}
