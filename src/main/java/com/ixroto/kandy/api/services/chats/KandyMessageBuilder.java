/*
 * Static factories that create concrete media data objects and return them as the public item
 * interfaces. Callers can then pass the result to KandyChatMessage(recipient, item). Each method
 * makes exactly one constructor call. The Uri-based factories declare
 * KandyIllegalArgumentException, passing on whatever the wrapped constructor throws, while custom,
 * text and location declare no checked exception.
 */
package com.ixroto.kandy.api.services.chats;

import android.location.Location;
import android.net.Uri;

import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.chat.data.media.AudioMessageData;
import com.ixroto.kandy.chat.data.media.ContactMessageData;
import com.ixroto.kandy.chat.data.media.CustomMessageData;
import com.ixroto.kandy.chat.data.media.FileMessageData;
import com.ixroto.kandy.chat.data.media.ImageMessageData;
import com.ixroto.kandy.chat.data.media.LocationMessageData;
import com.ixroto.kandy.chat.data.media.TextMediaItem;
import com.ixroto.kandy.chat.data.media.VideoMediaItem;

import java.util.Map;

/**
 * A class which provides utility methods to create all types of messages (media)
 * , which going to be send using {@link IKandyChatService}.
 *
 *
 */
public class KandyMessageBuilder {

    /**
     * Parameter order is the custom map, then message text, then push title, which is also the
     * order CustomMessageData receives them in.
     */
    public final static IKandyCustomItem createCustom(Map<String, String> customData, String message, String pushTitle) {
        return new CustomMessageData(customData, message, pushTitle);
    }

    /**
     * Equivalent in content to passing the text straight to the KandyChatMessage String
     * constructor, but it yields an item that can be reused.
     */
    public final static IKandyTextItem createText(String message) {
        return new TextMediaItem(message);
    }

    public final static IKandyImageItem createImage(String message, Uri dataUri) throws KandyIllegalArgumentException {
        return new ImageMessageData(message, dataUri);
    }

    public final static IKandyVideoItem createVideo(String message, Uri dataUri) throws KandyIllegalArgumentException {
        return new VideoMediaItem(message, dataUri);
    }

    /**
     * The result is also a video and an image item, because IKandyAudioItem extends
     * IKandyVideoItem.
     */
    public final static IKandyAudioItem createAudio(String message, Uri dataUri) throws KandyIllegalArgumentException {
        return new AudioMessageData(message, dataUri);
    }

    public final static IKandyLocationItem createLocation(String message, Location location) {
        return new LocationMessageData(message, location);
    }

    public final static IKandyFileItem createFile(String message, Uri dataUri) throws KandyIllegalArgumentException {
        return new FileMessageData(message, dataUri);
    }

    /**
     * The contact is given by a Uri, so this factory can fail in the same way as the other
     * file-based factories.
     */
    public final static IKandyContactItem createContact(String message, Uri dataUri) throws KandyIllegalArgumentException {
        return new ContactMessageData(message, dataUri);
    }

}
