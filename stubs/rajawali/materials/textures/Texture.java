// Stand-in for the 3D engine's texture: a name and the drawable resource it shows.
package rajawali.materials.textures;

public class Texture {
	private final String mName;
	private final int mResourceId;

	public Texture(String name, int resourceId) {
		mName = name;
		mResourceId = resourceId;
	}
}
