/*
 * Makes a blurred, scaled-down copy of a bitmap for screen backgrounds. fastblur shrinks the input
 * to 40%. It then runs boxBlur twice along rows and twice along columns, swapping between two int
 * buffers, and writes the result into a new ARGB_8888 bitmap.
 */
package com.calletec.android;

import android.graphics.Bitmap;

public class BlurBuilder {
	/**
	 * Example: a 1000×600 source gives a 400×240 result.
	 */
	private static final float BITMAP_SCALE = 0.4f;
	private static final int BLUR_RADIUS = 8;

	// Returns a blurred, smaller copy of the bitmap (two box blur passes each way, close to a gaussian)
	public static Bitmap fastblur(Bitmap sentBitmap) {
		// The Math.max guard keeps at least one pixel. For example, width 2 gives round(0.8) = 1.
		int w = Math.max(1, Math.round(sentBitmap.getWidth() * BITMAP_SCALE));
		int h = Math.max(1, Math.round(sentBitmap.getHeight() * BITMAP_SCALE));
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, true);
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Each pass blurs rows from pix into tmp (length w, step 1), then columns from tmp back
		// into pix (length h, step w), so pix holds the result after every pass.
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, 1, w);
			boxBlur(tmp, pix, h, w, w, 1);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pix, 0, w, 0, 0, w, h);
		return result;
	}

	// Running-sum blur of `lines` lines of `len` pixels (`step` apart inside a line, lines `stride` apart)
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int stride) {
		// The window is 17 pixels wide. half is 8 and is added before dividing, so the average
		// rounds to nearest: a sum of 17×255 gives (4335 + 8) / 17 = 255.
		int n = 2 * BLUR_RADIUS + 1, half = n / 2;
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the window with clamped indexes, so pixels beyond an edge repeat the border
			// pixel.
			for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
				int p = src[base + clamp(i, len) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = (((a + half) / n) << 24) | (((r + half) / n) << 16) | (((g + half) / n) << 8) | ((b + half) / n);
				// Slides the window one step: the pixel at i + 9 enters and the pixel at i − 8
				// leaves.
				int in = src[base + clamp(i + BLUR_RADIUS + 1, len) * step];
				int out = src[base + clamp(i - BLUR_RADIUS, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
