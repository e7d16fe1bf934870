/*
 * Snapshot of a transfer: its state, a progress value, and bytes transferred against bytes
 * expected.
 */
package com.ixroto.kandy.api.services.chats;

public interface IKandyTransferProgress {

    KandyTransferState getState();

    int getProgress();

    long getByteTransfer();

    long getByteExpected();
}
