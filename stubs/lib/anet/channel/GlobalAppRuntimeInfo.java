// Plain stand-in for anet, the network SDK bundled with the Umeng push SDK (not rebuilt here); only
// as far as leftover code (anet/channel/http3probe, reached by nothing) refers to it, with no
// behaviour:
// the SDK's app-wide runtime info.
package anet.channel;

import android.content.Context;

public class GlobalAppRuntimeInfo {

    private static Context context;

    public static Context getContext() {
        return context;
    }
}
