package com.dordefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A file cache in the app's cache dir ("ACache"). Each entry is one file named after the key's
 * hash: the expiry time in millis, then the data. An expired entry is deleted when read.
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/** Stores the bitmap as PNG for saveTime seconds. */
	public void put(String key, Bitmap value, int saveTime) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
			out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
			bytes.writeTo(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** null when absent or expired. */
	public Bitmap getAsBitmap(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			long expiry = in.readLong();
			byte[] data = new byte[(int) f.length() - 8];
			in.readFully(data);
			in.close();
			if (System.currentTimeMillis() > expiry) {
				f.delete();
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
