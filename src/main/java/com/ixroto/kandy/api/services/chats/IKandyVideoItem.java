/*
 * Image item that also carries a duration, which has a setter.
 */
package com.ixroto.kandy.api.services.chats;

public interface IKandyVideoItem extends IKandyImageItem {

    public long getDuration();

    void setDuration(long duration);
}
