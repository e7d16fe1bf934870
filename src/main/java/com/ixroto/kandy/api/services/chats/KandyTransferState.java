/*
 * States a media transfer can be in, as reported by IKandyTransferProgress.
 */
package com.ixroto.kandy.api.services.chats;

public enum KandyTransferState {
    NONE,
    IN_PROGRESS,
    COMLETED,
    FAILED,
    CANCELED;
}
