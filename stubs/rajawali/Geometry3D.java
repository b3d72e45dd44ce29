// Stand-in for the 3D engine's geometry: vertices and triangle indices, null when there are none.
package rajawali;

public class Geometry3D {
	private float[] mVertices;
	private int[] mIndices;

	public void setData(float[] vertices, int[] indices) {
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
