// Stand-in for the 3D engine's quaternion: it holds w, x, y and z.
package rajawali.math;

public class Quaternion {
	public double w, x, y, z;

	public Quaternion(double w, double x, double y, double z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
