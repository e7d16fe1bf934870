/*
 * Text media item; it adds nothing beyond the base media contract.
 */
package com.ixroto.kandy.api.services.chats;

public interface IKandyTextItem extends IKandyMediaItem {

}
