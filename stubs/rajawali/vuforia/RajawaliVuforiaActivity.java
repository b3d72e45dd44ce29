// Stand-in for the camera tracker's activity. There is no camera or tracker device: it keeps
// their state, runs the AR start in order, and runs the renderer's surface step at once (no GL
// thread).
package rajawali.vuforia;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup.LayoutParams;

import rajawali.RajawaliRenderer;

public class RajawaliVuforiaActivity extends Activity {
	public static final int TRACKER_TYPE_IMAGE = 0;
	public static final int TRACKER_TYPE_MARKER = 1;

	protected GLSurfaceView mSurfaceView;
	public boolean mCameraRunning, mTrackerRunning;
	private String mDataSet;

	protected void setScreenOrientation(int orientation) {
		setRequestedOrientation(orientation);
	}

	protected void startVuforia() {
		initApplicationAR();
		setupTracker();
		initRajawali();
		startCamera();
	}

	protected void initApplicationAR() {
	}

	public int initTracker(int trackerType) {
		return trackerType == TRACKER_TYPE_MARKER || trackerType == TRACKER_TYPE_IMAGE ? 1 : 0;
	}

	public void setupTracker() {
		mTrackerRunning = true;
	}

	public void deinitTracker() {
		mTrackerRunning = false;
	}

	protected void createImageMarker(String dataSetFile) {
		mDataSet = dataSetFile;
	}

	protected void initRajawali() {
		mSurfaceView = new GLSurfaceView(this);
		addContentView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected void setRenderer(RajawaliRenderer renderer) {
		renderer.onSurfaceCreated(null, null);
	}

	public void startCamera() {
		mCameraRunning = true;
	}

	public void stopCamera() {
		mCameraRunning = false;
	}
}
