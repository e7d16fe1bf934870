package com.ixroto.mobile.impl.services.call;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ixroto.mobile.api.services.call.Snapshot;
import com.ixroto.mobile.core.WebRTC.WebRTCVideoSnaphot;

/**
 * Holds one video frame decoded and rotated once at construction. Width and height are read from
 * the rotated bitmap, so they can differ from the frame's own size.
 */
public class VideoSnaphot implements Snapshot {

	/*
	 * Rotated bitmap of the snapshot
	 */
	private Bitmap bitmap;

	/*
	 * Rotation of the bitmap
	 */
	private int rotation;

	/*
	 * Timestamp at which snapshot was taken.
	 */
	private long timeStamp;

	/**
	 * Creates a {@link VideoSnaphot}.
	 * 
	 * @param data
	 *            byte[] containing raw bytes of image frame.
	 * @param width
	 *            Initial width of the bitmap
	 * @param height
	 *            Initial height of the bitmap
	 * @param rotation
	 *            Rotation that should apply to the bitmap.
	 * @param timeStamp
	 *            the time stamp when this snapshot was taken
	 */
	private VideoSnaphot(byte[] data, int width, int height, int rotation,
			long timeStamp) {
		// Kept for reporting only; the bitmap below already has this rotation applied.
		this.rotation = rotation;
		this.timeStamp = timeStamp;
		this.bitmap = getRotatedBitmapFromYuvImageData(data, width, height,
				rotation);
	}

	/**
	 * Converts the {@link WebRTCVideoSnaphot} to {@link VideoSnaphot} object.
	 * 
	 * @param snaphot {@link WebRTCVideoSnaphot}.
	 */
	public static VideoSnaphot convert(WebRTCVideoSnaphot snaphot) {
		return new VideoSnaphot(snaphot.getData(), snaphot.getWidth(),
				snaphot.getHeight(), snaphot.getRotation(),
				snaphot.getTimeStamp());
	}

	/**
	 * This method is used to get the bitmap from the raw bytes
	 * 
	 * @param data
	 *            byte[] containing raw bytes of image frame.
	 * @param width
	 *            Initial width of the bitmap
	 * @param height
	 *            Initial height of the bitmap
	 * @param rotation
	 *            Rotation that should apply to the bitmap.
	 * 
	 * @return Bitmap rotated bitmap with given rotation
	 */
	private Bitmap getRotatedBitmapFromYuvImageData(byte[] data, int width,
			int height, int rotation) {

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix matrix = new Matrix();
		// Degrees, clockwise. For 90 or 270 the result swaps sides: a 640x480 frame becomes a
		// 480x640 bitmap.
		matrix.postRotate(rotation);  // Change the rotation degree.
		// Filtering smooths the edges when the angle is not a multiple of 90.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHeight() {
		// Height of the rotated bitmap, which is the frame's width after a 90 or 270 rotation.
		return this.bitmap.getHeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRotation() {
		return this.rotation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Bitmap getSnapshot() {
		return this.bitmap;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWidth() {
		return this.bitmap.getWidth();
	}
}
