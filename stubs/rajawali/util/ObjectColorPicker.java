// Stand-in for the 3D engine's colour picker. With no frame to read a colour from, a touch at
// (x, y) picks the registered object whose position's x and z lie nearest, and reports it at once.
package rajawali.util;

import java.util.ArrayList;
import java.util.List;

import rajawali.Object3D;
import rajawali.RajawaliRenderer;

public class ObjectColorPicker {
	private final List<Object3D> mObjects = new ArrayList<Object3D>();
	private OnObjectPickedListener mListener;

	public ObjectColorPicker(RajawaliRenderer renderer) {
	}

	public void registerObject(Object3D object) {
		mObjects.add(object);
	}

	public void setOnObjectPickedListener(OnObjectPickedListener listener) {
		mListener = listener;
	}

	public void getObjectAt(float x, float y) {
		Object3D nearest = null;
		double best = Double.MAX_VALUE;
		for (Object3D o : mObjects) {
			double d = Math.hypot(o.getX() - x, o.getZ() - y);
			if (d < best) {
				best = d;
				nearest = o;
			}
		}
		if (nearest != null && mListener != null)
			mListener.onObjectPicked(nearest);
	}
}
