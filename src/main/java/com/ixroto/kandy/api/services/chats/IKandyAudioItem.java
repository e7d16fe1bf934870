/*
 * Audio item contract; it adds nothing to the video item contract.
 */
package com.ixroto.kandy.api.services.chats;

public interface IKandyAudioItem extends IKandyVideoItem {

}
