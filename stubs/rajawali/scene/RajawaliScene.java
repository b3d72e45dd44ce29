// Stand-in for the 3D engine's scene: the lights and objects the game adds.
package rajawali.scene;

import java.util.ArrayList;
import java.util.List;

import rajawali.Object3D;
import rajawali.lights.DirectionalLight;

public class RajawaliScene {
	private final List<DirectionalLight> mLights = new ArrayList<DirectionalLight>();
	private final List<Object3D> mChildren = new ArrayList<Object3D>();

	public void addLight(DirectionalLight light) {
		mLights.add(light);
	}

	public void addChild(Object3D child) {
		mChildren.add(child);
	}
}
