// Stand-in for the 3D engine's renderer. There is no GL thread and nothing is drawn: the surface
// step builds the scene once and frames come from whoever calls onDrawFrame.
package rajawali;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.scene.RajawaliScene;

public abstract class RajawaliRenderer {
	protected Context mContext;
	private final RajawaliScene mScene = new RajawaliScene();
	private GLSurfaceView mSurfaceView;
	private double mFrameRate;

	public RajawaliRenderer(Context context) {
		mContext = context;
	}

	protected abstract void initScene();

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		initScene();
	}

	public void onDrawFrame(GL10 glUnused) {
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public RajawaliScene getCurrentScene() {
		return mScene;
	}

	public void setFrameRate(double frameRate) {
		mFrameRate = frameRate;
	}

	public void setSurfaceView(GLSurfaceView surfaceView) {
		mSurfaceView = surfaceView;
	}
}
