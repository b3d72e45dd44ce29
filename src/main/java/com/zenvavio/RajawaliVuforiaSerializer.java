/*
 * Writes an Object3D and, recursively, each of its children to files on external storage using
 * Java object serialization, optionally gzip-compressed. Each export call stores the name, suffix
 * and compression flag in fields and then runs the private writer, which reads its inputs only
 * from them. Each child gets its own serializer instance.
 */
package com.zenvavio;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

import rajawali.Object3D;
import rajawali.SerializedObject3D;
import rajawali.util.RajLog;

public class RajawaliVuforiaSerializer {
	private Object3D mObject;
	private String mFileName;
	private String mSufix;
	private boolean mCompressed;

	public static enum ExportType {
		SERIALIZED, OBJ
	};

	public RajawaliVuforiaSerializer(Object3D objectToExport) {
		mObject = objectToExport;
	}

	public void export(String fileName) {
		export(fileName, "", false);
	}

	public void export(String fileName, String sufix) {

		export(fileName, sufix, false);
	}

	public void export(String fileName, String sufix, boolean compressed) {
		mFileName = fileName;
		mSufix = sufix;
		mCompressed = compressed;
		exportToSerialized();
	}

	@SuppressWarnings("static-access")
	private void exportToSerialized() {

		try {

			// Objects without index data write no file of their own, but their children are still
			// visited.
			if (mObject.getGeometry().getIndices() != null) {
				SerializedObject3D ser = mObject.toSerializedObject3D();
				File sdcardStorage = Environment.getExternalStorageDirectory();
				// Joining the parent, a separator and the name rebuilds the path of the storage
				// directory itself.
				String sdcardPath = sdcardStorage.getParent() + sdcardStorage.separator + sdcardStorage.getName();
				File f = new File(sdcardPath + sdcardStorage.separator + mFileName + mSufix);
				FileOutputStream fos;
				ObjectOutputStream os;
				fos = new FileOutputStream(f);
				if (mCompressed) {
					GZIPOutputStream gz = new GZIPOutputStream(fos);
					os = new ObjectOutputStream(gz);
				} else {
					os = new ObjectOutputStream(fos);
				}
				os.writeObject(ser);
				os.close();
				RajLog.i("Successfully serialized " + mFileName + " to SD card.");
			}

			int count = mObject.getNumChildren();
			if (count > 0) {
				for (int i = 0; i < count; ++i) {
					Object3D child = mObject.getChildAt(i);
					RajawaliVuforiaSerializer exporter = new RajawaliVuforiaSerializer(child);
					// Children are named after the parent plus their index, so "board" with suffix
					// ".ser" gives board_0.ser and board_1.ser, and a grandchild gives
					// board_0_0.ser; children are always written uncompressed.
					exporter.export(mFileName + "_" + i, mSufix, false);
				}
			}
		} catch (Exception e) {
			// A failure, including one in the parent's own write, also skips any children not yet
			// exported.
			RajLog.e("Serializing " + mFileName + " to SD card was unsuccessfull.");
			e.printStackTrace();
		}

	}

}
