// Stand-in for the 3D engine's logger: it logs through android.util.Log.
package rajawali.util;

import android.util.Log;

public final class RajLog {
	private static final String TAG = "Rajawali";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
