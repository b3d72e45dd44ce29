// Stand-in for the 3D engine's scene node: it holds what the game gives it (pose, material,
// visibility, children, geometry) and draws nothing. One model may be the child of many nodes at
// once, as the game shares one model per piece kind.
package rajawali;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.materials.Material;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

/**
 * Keeps the pose, name, flags, material and children the game sets on it and renders none of them,
 * whereas Rajawali's Object3D draws its geometry with its material each frame; scale, orientation,
 * transparency and batching are stored but never read back here.
 */
public class Object3D {
	private final Geometry3D mGeometry = new Geometry3D();
	// Written by the animation threads while the UI thread reads it.
	private final List<Object3D> mChildren = new CopyOnWriteArrayList<Object3D>();
	private volatile double mX, mY, mZ, mRotY;
	private double mScale = 1;
	private String mName;
	private boolean mVisible = true;
	private boolean mTransparent, mRenderChildrenAsBatch;
	private Material mMaterial;
	private Quaternion mOrientation = new Quaternion(1, 0, 0, 0);

	public Object3D() {
	}

	public Object3D(SerializedObject3D ser) {
		mGeometry.setData(ser.getVertices(), ser.getIndices());
	}

	public SerializedObject3D toSerializedObject3D() {
		return new SerializedObject3D(mGeometry.getVertices(), mGeometry.getIndices());
	}

	public Object3D clone(boolean copyMaterial) {
		Object3D clone = new Object3D();
		float[] vertices = mGeometry.getVertices();
		int[] indices = mGeometry.getIndices();
		clone.mGeometry.setData(vertices == null ? null : vertices.clone(), indices == null ? null : indices.clone());
		clone.setName(mName);
		if (copyMaterial)
			clone.setMaterial(mMaterial);
		return clone;
	}

	public Geometry3D getGeometry() {
		return mGeometry;
	}

	public void addChild(Object3D child) {
		mChildren.add(child);
	}

	public boolean removeChild(Object3D child) {
		return mChildren.remove(child);
	}

	public Object3D getChildAt(int index) {
		return mChildren.get(index);
	}

	public int getNumChildren() {
		return mChildren.size();
	}

	public void setPosition(double x, double y, double z) {
		mX = x;
		mY = y;
		mZ = z;
	}

	public void setPosition(Vector3 position) {
		setPosition(position.x, position.y, position.z);
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public double getZ() {
		return mZ;
	}

	public void setX(double x) {
		mX = x;
	}

	public void setY(double y) {
		mY = y;
	}

	public void setZ(double z) {
		mZ = z;
	}

	public double getRotY() {
		return mRotY;
	}

	public void setRotY(double rotY) {
		mRotY = rotY;
	}

	public void setScale(double scale) {
		mScale = scale;
	}

	public void setOrientation(Quaternion orientation) {
		mOrientation = orientation;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public void setRenderChildrenAsBatch(boolean batch) {
		mRenderChildrenAsBatch = batch;
	}

	public void setMaterial(Material material) {
		mMaterial = material;
	}
}
