package com.ixroto.kandy.api.services.chats;

/**
 * Supported media items in the messages.
 *
 *
 */

public enum KandyMessageMediaItemType {
    /**
     * Unknown mimetype extension.
     */
    UNKNOWN,
    /**
     * Text media item (In case of SMS message content always will be text)
     */
    TEXT,
    /**
     * Image media item
     */
    IMAGE,
    /**
     * Video media item
     */
    VIDEO,
    /**
     * Audio media item
     */
    AUDIO,
    /**
     * Location media item
     */
    LOCATION,
    /**
     * File media item
     */
    FILE,
    /**
     * Contact media item
     */
    CONTACT,
    /**
     * Kandy custom media item
     */
    CUSTOM;
}
