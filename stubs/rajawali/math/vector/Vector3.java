// Stand-in for the 3D engine's vector: it holds x, y and z.
package rajawali.math.vector;

public class Vector3 {
	public enum Axis {
		X, Y, Z
	}

	public double x, y, z;

	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
