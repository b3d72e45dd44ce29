// Stand-in for the 3D engine's specular shading methods: Phong holds its colour, shininess and
// intensity.
package rajawali.materials.methods;

public final class SpecularMethod {
	public static class Phong {
		private final int mColor;
		private float mShininess, mIntensity;

		public Phong(int color) {
			mColor = color;
		}

		public void setShininess(float shininess) {
			mShininess = shininess;
		}

		public void setIntensity(float intensity) {
			mIntensity = intensity;
		}
	}
}
