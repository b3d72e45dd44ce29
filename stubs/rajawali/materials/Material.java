// Stand-in for the 3D engine's material: it holds the textures, colour and shading it is given.
package rajawali.materials;

import java.util.ArrayList;
import java.util.List;

import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.Texture;

/**
 * Stores its settings for nothing to read, whereas Rajawali's Material builds shaders from them.
 */
public class Material {
	private final List<Texture> mTextures = new ArrayList<Texture>();
	private float[] mColor;
	private float mColorInfluence = 1;
	private boolean mLighting;
	private DiffuseMethod.Lambert mDiffuseMethod;
	private SpecularMethod.Phong mSpecularMethod;

	public void addTexture(Texture texture) {
		mTextures.add(texture);
	}

	public void setColor(float[] color) {
		mColor = color;
	}

	public void setColorInfluence(float influence) {
		mColorInfluence = influence;
	}

	public void enableLighting(boolean lighting) {
		mLighting = lighting;
	}

	public void setDiffuseMethod(DiffuseMethod.Lambert method) {
		mDiffuseMethod = method;
	}

	public void setSpecularMethod(SpecularMethod.Phong method) {
		mSpecularMethod = method;
	}
}
