package com.dordefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoUtil {
	/** Longest side, in pixels, of a scaled picture. */
	static final int MAX_SIDE = 1280;

	/**
	 * Decodes srcPath with the smallest power-of-two inSampleSize that makes both sides at most
	 * MAX_SIDE, writes it as JPEG into outDir (created if needed) and returns the new file's
	 * path, or null when the picture can't be read or written.
	 */
	public static String scal(String srcPath, String outDir) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
		if (bm == null) {
			return null;
		}
		File dir = new File(outDir);
		dir.mkdirs();
		File out = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			bm.recycle();
		}
		return out.getPath();
	}

	/** The smallest power of two that brings width and height (rounded up, as decoders do) within MAX_SIDE. */
	static int sampleSize(int width, int height) {
		int s = 1;
		while ((width + s - 1) / s > MAX_SIDE || (height + s - 1) / s > MAX_SIDE) {
			s *= 2;
		}
		return s;
	}

	/** Deletes everything inside dir (recursively), keeping dir itself. */
	public static void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAllFiles(f);
			}
			f.delete();
		}
	}
}
