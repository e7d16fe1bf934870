/*
 * Mutable snapshot of a media transfer: transfer code sets bytes done, bytes expected, a
 * percentage and a state through the setters, and listeners read them back through the interface
 * getters. No value is derived from another, so the caller must keep the progress figure
 * consistent with the byte counts.
 */
package com.ixroto.kandy.chat.data;

import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyTransferState;

public final class TransferProgress implements IKandyTransferProgress {
  //--------------------------------------------------
  //                M E M B E R S
  //--------------------------------------------------

  /**
   * The progress.
   */
  private int progress;
  /**
   * The byte transfer.
   */
  private long byteTransfer;
  
  /**
   * The byte expected.
   */
  private long byteExpected;
  
  /**
   * The state.
   */
  private KandyTransferState state = KandyTransferState.NONE;

  //--------------------------------------------------
  //                M E T H O D S
  //--------------------------------------------------

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setByteTransfer(long byteTransfer) {
    this.byteTransfer = byteTransfer;
  }

  public void setState(KandyTransferState state) {
    this.state = state;
  }

  public void setByteExpected(long byteExpected) {
    this.byteExpected = byteExpected;
  }

  @Override
  public long getByteExpected() {
    return byteExpected;
  }

  @Override
  public long getByteTransfer() {
    return byteTransfer;
  }

  @Override
  public int getProgress() {
    return progress;
  }

  @Override
  public KandyTransferState getState() {
    // Returns NONE until setState is first called.
    return state;
  }
  
  @Override
  public String toString() {
  	// Produces for example KandyTransferProgress [byteTransfer=512, byteExpected=1024,
  	// progress=50, state=NONE] for logging; the label uses the interface's name rather than this
  	// class's.
  	StringBuilder isb = new StringBuilder();
  	isb.append("KandyTransferProgress [");
  	isb.append("byteTransfer");
  	isb.append("=");
  	isb.append(byteTransfer);
  	isb.append(", ");
  	isb.append("byteExpected");
  	isb.append("=");
  	isb.append(byteExpected);
  	isb.append(", ");
  	isb.append("progress");
  	isb.append("=");
  	isb.append(progress);
  	isb.append(", ");
  	isb.append("state");
  	isb.append("=");
  	isb.append(state);
  	isb.append("]");
  	
  	return isb.toString();
  }

}
