// Stand-in for the 3D engine's serialized model (the engine is outside code that no registry
// serves): the geometry a model file holds, as the loader and the exporter read and write it.
package rajawali;

import java.io.Serializable;

public class SerializedObject3D implements Serializable {
	private static final long serialVersionUID = 1L;

	private final float[] mVertices;
	private final int[] mIndices;

	public SerializedObject3D(float[] vertices, int[] indices) {
		mVertices = vertices;
		mIndices = indices;
	}

	public float[] getVertices() {
		return mVertices;
	}

	public int[] getIndices() {
		return mIndices;
	}
}
