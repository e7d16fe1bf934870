package com.ixroto.mobile.api.services.call;

import android.graphics.Bitmap;

import com.ixroto.mobile.api.utilities.MobileError;

/**
 * Result of takeLocalVideoSnapshot. The stored bitmap needs getRotation applied before it displays
 * correctly.
 */
public interface Snapshot {

	/**
	 * Completes with either the Snapshot or a MobileError describing the failure.
	 */
	public interface TakeSnapshotCallback{
		
		/**
		 * Called when take snapshot succeed
		 * @param snapshot
		 */
		void onSuccess(Snapshot snapshot);
		
		/**
		 * Take snapshot failed description
		 * @param error
		 */
		void onError(MobileError error);
	}
	
	/**
	 * Get taken snapshot bitmap
	 * @return
	 */
	Bitmap getSnapshot();
	
	/**
	 * Get snapshot width
	 * @return
	 */
	int getWidth();
	
	/**
	 * Get snapshot height
	 * @return
	 */
	int getHeight();
	
	/**
	 * Get timestamp when the shot was taken
	 * @return
	 */
	long getTimeStamp();
	
	/**
	 * Get rotation that we should apply for displaying properly saved bitmap
	 * @return
	 */
	int getRotation();
	
}
