// Stand-in for the 3D engine's plane: one unit square, two triangles, facing along the axis.
package rajawali.primitives;

import rajawali.Object3D;
import rajawali.math.vector.Vector3;

public class Plane extends Object3D {
	public Plane(Vector3.Axis axis) {
		float[] vertices = new float[12];
		float[][] corners = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};
		// The two in-plane coordinates go to the two axes other than the normal.
		int u = axis == Vector3.Axis.X ? 1 : 0, v = axis == Vector3.Axis.Z ? 1 : 2;
		for (int i = 0; i < 4; i++) {
			vertices[3 * i + u] = corners[i][0];
			vertices[3 * i + v] = corners[i][1];
		}
		getGeometry().setData(vertices, new int[] {0, 1, 2, 0, 2, 3});
	}
}
