/*
 * Binder interface whose Stub carries a Proxy. The proxy only keeps the remote IBinder and returns
 * it from asBinder, and declares no calls of its own.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAppService extends IInterface {
	abstract class Stub extends Binder implements IAppService {
		public static final int DEFAULT_FLAGS = 0;

		public static class Proxy implements IAppService {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}
		}
	}
}
