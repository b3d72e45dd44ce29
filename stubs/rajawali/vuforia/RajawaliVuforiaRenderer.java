// Stand-in for the camera tracker's renderer: the tracker, a device, is not here, so the marker
// callbacks run only when someone calls them.
package rajawali.vuforia;

import android.content.Context;

import rajawali.RajawaliRenderer;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

public abstract class RajawaliVuforiaRenderer extends RajawaliRenderer {

	public RajawaliVuforiaRenderer(Context context) {
		super(context);
	}

	public abstract void noFrameMarkersFound();

	protected abstract void foundFrameMarker(int markerId, Vector3 translation, Quaternion rotation);

	protected abstract void foundImageMarker(String imageName, Vector3 translation, Quaternion rotation);
}
