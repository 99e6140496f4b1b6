/*
 * A ServiceConnection whose connect and disconnect callbacks take no action. The activity passed
 * to the constructor is not stored.
 */
package app.permission;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdalix.x2pro.MainActivity;

public class LocationServiceConnection implements ServiceConnection {

    public LocationServiceConnection(MainActivity mainActivity) {
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
