/*
 * Static helpers that crop, rotate, scale and overlay images and convert them to raw byte formats
 * for Android Bitmaps. bitmapToYuv reads ARGB pixels and hands them to argbToYuv to build an NV21
 * buffer. cropToAlignedSize and cropWidthToMultipleOfFour trim a bitmap through cropBitmap and
 * return the source itself when it is already aligned. The overlay and text methods turn dp
 * offsets into pixels with dpToPx, then draw onto a new bitmap through drawOverlay or drawTextAt,
 * so the source is never drawn on.
 */
package com.privevex.driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 图片工具类
 */

public class ImageUtils {
	/**
	 * Bytes per sample; multiplied with CHANNEL_COUNT and halved, it gives the NV21 size of one
	 * and a half bytes per pixel.
	 */
	private static final int UNIT_VALUE = 1;
	private static final int CHANNEL_COUNT = 3;

	/**
	 * 将图片转换成NV21格式的数据
	 * 
	 * @param srcBit       需要转化的图片
	 * @param targetWidth  宽度
	 * @param targetHeight 高度
	 */
	public static byte[] bitmapToYuv(Bitmap srcBit, int targetWidth, int targetHeight) {
		// Returns null for a null bitmap, or when the bitmap is smaller than the requested size in
		// either dimension.
		if (srcBit == null) {
			return null;
		}

		if (srcBit.getWidth() < targetWidth || srcBit.getHeight() < targetHeight) {
			return null;
		}
		
		// Only the top-left targetWidth by targetHeight region is read, with targetWidth as the
		// row stride, so a larger bitmap is cut at its right and bottom edges rather than scaled.
		int[] argb = new int[targetWidth * targetHeight];
		srcBit.getPixels(argb, 0, targetWidth, 0, 0, targetWidth, targetHeight);
		// 另一种RGBA->YUV420SP的方法
		return argbToYuv(argb, targetWidth, targetHeight);
	}
	
	/**
	 * RGB转YUV420SP（NV21）
	 */
	private static byte[] argbToYuv(int[] rgba, int width, int height) {
		// The output is a full Y plane of width*height bytes followed by interleaved V,U pairs;
		// for 640x480 that is 307200 Y bytes plus 153600 VU bytes, 460800 in all.
		final int frameSize = width * height;
		byte[] yuv = new byte[frameSize * UNIT_VALUE * CHANNEL_COUNT / 2];
		
		int Y, U, V;
		int index = 0;
		// VU交错数据紧跟在Y平面之后
		int uvIndex = frameSize;
		int k = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = (rgba[k] & 0xff0000) >> 16;
				int g = (rgba[k] & 0xff00) >> 8;
				int b = rgba[k] & 0xff;

				// These are the integer BT.601 studio-range formulas: Y falls in 16..235 and U, V
				// centre on 128, and the +128 before the shift rounds the result.
				Y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
				U = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
				V = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

				if (Y < 0)
					Y = 0;
				else if (Y > 255)
					Y = 255;
				yuv[index++] = (byte) Y;

				// Chroma is taken from one pixel of each 2x2 block, on even rows at even k, and
				// written V first, then U, which is the NV21 order.
				if (y % 2 == 0 && k % 2 == 0) {
					if (uvIndex <= yuv.length - 2) {
						if (V < 0)
							V = 0;
						else if (V > 255)
							V = 255;
						yuv[uvIndex++] = (byte) V;

						if (U < 0)
							U = 0;
						else if (U > 255)
							U = 255;
						yuv[uvIndex++] = (byte) U;
					}
				}
				k++;
			}
		}
		return yuv;
	}

	/**
	 * 转换图片为RGB，不做采样
	 * 
	 * @param src 原始图片
	 */
	public static byte[] bitmapToRgbBytes(Bitmap src) {
		byte[] rgbBytes = null;

		// A null bitmap yields null rather than an empty array.
		if (src != null) {
			byte[] rgbaBytes = null;
			// The loop below assumes 4 bytes per pixel, as in ARGB_8888.
			int bufferSize = src.getByteCount();

			ByteBuffer bb = ByteBuffer.allocate(bufferSize);
			src.copyPixelsToBuffer(bb);

			rgbaBytes = bb.array();
			rgbBytes = new byte[rgbaBytes.length / 4 * CHANNEL_COUNT];
			// Each output triple is bytes 2, 1 and 0 of a 4-byte source pixel, which for the
			// R,G,B,A memory order of ARGB_8888 gives B,G,R, and the alpha byte is dropped.
			for (int i = 0; i < rgbaBytes.length / 4; i++) {
				rgbBytes[i * 3] = rgbaBytes[i * 4 + 2];
				rgbBytes[i * 3 + 1] = rgbaBytes[i * 4 + 1];
				rgbBytes[i * 3 + 2] = rgbaBytes[i * 4];
			}
		}

		return rgbBytes;
	}

	/**
	 * 裁剪Bitmap
	 * 
	 * @param src  原始图片
	 * @param rect 需要裁剪的尺寸
	 * @return 裁剪后的图片
	 */
	public static Bitmap cropBitmap(Bitmap src, Rect rect) {
		// Returns null for a null or empty rect, or when the rect's right or bottom edge lies
		// beyond the bitmap.
		if (src == null || rect == null || rect.isEmpty()) {
			return null;
		}
		
		if (src.getWidth() < rect.right || src.getHeight() < rect.bottom) {
			return null;
		}
		
		// With a null matrix the result is a plain sub-region of rect.width() by rect.height()
		// pixels.
		return Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height(), null, false);
	}

	/**
	 * URI转Bitmap
	 */
	public static Bitmap loadBitmap(Uri uri, Context context) {
		if (uri == null || context == null) {
			return null;
		}

		Bitmap bitmap = null;
		// Any IOException from the content resolver is printed, and null is returned.
		try {
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 旋转Bitmap
	 * 
	 * @param src 原始图片
	 * @param rot 旋转角度
	 */
	public static Bitmap rotateBitmap(Bitmap src, float rot) {
		Bitmap bitmap = null;
		if (src == null) {
			return bitmap;
		}
		
		Matrix matrix = new Matrix();
		matrix.postRotate(rot);
		// The rotation is applied to the whole bitmap, so a 90 or 270 degree turn swaps the
		// output's width and height.
		bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);

		return bitmap;
	}

	public static Bitmap cropWidthToMultipleOfFour(Bitmap src) {
		// Widths below 4 return null, since masking them would leave a width of zero.
		if (src == null || src.getWidth() < 4) {
			return null;
		}
		
		int newWidth = src.getWidth();
		int newHeight = src.getHeight();
		boolean isDirtyBitmap = false;

		// Masking with 0xFFFFFFFC clears the two low bits and rounds the width down to a multiple
		// of 4, so 642 becomes 640.
		if ((src.getWidth() & 0x00000003) != 0) {
			newWidth = src.getWidth() & 0xFFFFFFFC;
			isDirtyBitmap = true;
		}

		// When no trimming is needed the same Bitmap object is returned, not a copy.
		return isDirtyBitmap ? cropBitmap(src, new Rect(0, 0, newWidth, newHeight)) : src;
	}

	public static Bitmap cropToAlignedSize(Bitmap src) {
		if (src == null || src.getWidth() < 4 || src.getHeight() < 2) {
			return null;
		}
		
		int newWidth = src.getWidth();
		int newHeight = src.getHeight();
		boolean isDirtyBitmap = false;

		if ((src.getWidth() & 0x00000003) != 0) {
			newWidth = src.getWidth() & 0xFFFFFFFC;
			isDirtyBitmap = true;
		}

		// Clearing the low bit makes the height even, so 642x481 becomes 640x480 and every row
		// pair in argbToYuv has a matching VU row.
		if ((src.getHeight() & 0x00000001) != 0) {
			newHeight = src.getHeight() & 0xFFFFFFFE;
			isDirtyBitmap = true;
		}

		return isDirtyBitmap ? cropBitmap(src, new Rect(0, 0, newWidth, newHeight)) : src;
	}

	public static Bitmap overlayTopLeft(Context context, Bitmap src, Bitmap overlay, int x, int y) {
		// x and y are dp distances from the top-left corner, converted to pixels first.
		return drawOverlay(src, overlay, ImageUtils.dpToPx(context, x), ImageUtils.dpToPx(context, y));
	}

	private static Bitmap drawOverlay(Bitmap src, Bitmap overlay, int x, int y) {
		if (src == null) {
			return null;
		}
		
		// Draws onto a new ARGB_8888 bitmap of the source size; overlay must be non-null, and any
		// part of it past the edges is clipped.
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(overlay, x, y, null);
		canvas.save();
		canvas.restore();

		return bitmap;
	}

	public static Bitmap overlayBottomRight(Context context, Bitmap src, Bitmap overlay, int x, int y) {
		// The overlay's right and bottom edges are placed x and y dp inside the source; with a
		// source 1000 wide, an overlay 200 wide and 10 dp at density 2, left is 1000-200-20=780.
		return drawOverlay(src, 
				overlay, 
				src.getWidth() - overlay.getWidth() - ImageUtils.dpToPx(context, x), 
				src.getHeight() - overlay.getHeight() - ImageUtils.dpToPx(context, y));
	}

	public static Bitmap overlayTopRight(Context context, Bitmap src, Bitmap overlay, int x, int y) {
		return drawOverlay(src, overlay, src.getWidth() - overlay.getWidth() - ImageUtils.dpToPx(context, x), ImageUtils.dpToPx(context, y));
	}

	public static Bitmap overlayBottomLeft(Context context, Bitmap src, Bitmap overlay, int x, int y) {
		return drawOverlay(src, 
				overlay, 
				ImageUtils.dpToPx(context, x), 
				src.getHeight() - overlay.getHeight() - ImageUtils.dpToPx(context, y));
	}

	public static Bitmap overlayCenter(Bitmap src, Bitmap overlay) {
		// Centred by halving the size difference on each axis; an overlay larger than the source
		// gets a negative offset and is clipped on both sides.
		return drawOverlay(src, overlay, (src.getWidth() - overlay.getWidth()) / 2, (src.getHeight() - overlay.getHeight()) / 2);
	}

	public static Bitmap drawTextTopLeft(Context context, Bitmap src, String text, int txtSize, int color, int x, int y) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtils.dpToPx(context, txtSize));
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		
		// Canvas.drawText positions the baseline, so the text height is added to y to bring the
		// top of the text down to the requested offset.
		return drawTextAt(context, src, text, paint, r, ImageUtils.dpToPx(context, x), ImageUtils.dpToPx(context, y) + r.height());
	}

	public static Bitmap drawTextBottomRight(
			Context context, 
			Bitmap src, 
			String text, 
			int txtSize, 
			int color, 
			int x, 
			int y) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtils.dpToPx(context, txtSize));
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);

		return drawTextAt(context, 
				src, 
				text, 
				paint, 
				r, 
				src.getWidth() - r.width() - ImageUtils.dpToPx(context, x), 
				src.getHeight() - ImageUtils.dpToPx(context, y));
	}

	public static Bitmap drawTextTopRight(
			Context context, 
			Bitmap src, 
			String text, 
			int txtSize, 
			int color, 
			int x, 
			int y) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtils.dpToPx(context, txtSize));
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);

		return drawTextAt(context, 
				src, 
				text, 
				paint, 
				r, 
				src.getWidth() - r.width() - ImageUtils.dpToPx(context, x), 
				ImageUtils.dpToPx(context, y) + r.height());
	}

	public static Bitmap drawTextBottomLeft(
			Context context, 
			Bitmap src, 
			String text, 
			int txtSize, 
			int color, 
			int x, 
			int y) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtils.dpToPx(context, txtSize));
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);

		return ImageUtils.drawTextAt(context, 
				src, 
				text, 
				paint, 
				r, 
				ImageUtils.dpToPx(context, x), 
				src.getHeight() - ImageUtils.dpToPx(context, y));
	}

	public static Bitmap drawTextCenter(
			Context context, 
			Bitmap src, 
			String text, 
			int txtSize, 
			int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtils.dpToPx(context, txtSize));
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);

		return ImageUtils.drawTextAt(context, 
				src, 
				text, 
				paint, 
				r, 
				(src.getWidth() - r.width()) / 2, 
				(src.getHeight() + r.height()) / 2);
	}

	private static Bitmap drawTextAt(
			Context context, 
			Bitmap src, 
			String text, 
			Paint paint, 
			Rect r,	
			int left, 
			int top) {
		Bitmap.Config bitmapConfig = src.getConfig();

		paint.setDither(true);
		paint.setFilterBitmap(true);

		// Text is drawn on a mutable copy; a bitmap with no reported config is copied as
		// ARGB_8888.
		Bitmap bitmap = src.copy(bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig, true);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, left, top, paint);

		return bitmap;
	}

	public static Bitmap scaleBitmap(Bitmap src, double dstWidth, double dstHeight) {
		// A zero target size or a null source returns the source unchanged.
		if (dstWidth == 0 || dstHeight == 0 || src == null) {
			return src;
		}
		
		int sourceWidth = src.getWidth();
		int sourceHeight = src.getHeight();
		// The scale factors are target over source, for example 1280x720 to 640x360 gives 0.5 on
		// both axes, and the final true argument filters while scaling.
		double widthRatio = dstWidth / sourceWidth;
		double heightRatio = dstHeight / sourceHeight;

		Matrix matrix = new Matrix();
		matrix.postScale((float) widthRatio, (float) heightRatio);
		return Bitmap.createBitmap(src, 0, 0, sourceWidth, sourceHeight, matrix, true);
	}

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 3 dp at density 1.5 gives
		// 4.5+0.5=5.
		return (int) (dp * scale + 0.5f);
	}
}
