// Stand-in for the 3D engine's picking callback.
package rajawali.util;

import rajawali.Object3D;

public interface OnObjectPickedListener {
	void onObjectPicked(Object3D object);
}
