// Stand-in for the 3D engine's diffuse shading methods.
package rajawali.materials.methods;

public final class DiffuseMethod {
	public static class Lambert {
	}
}
