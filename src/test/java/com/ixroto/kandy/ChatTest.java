/*
 * Runs the SDK's chat service end to end on one device against a local server, switching the
 * signed-in user by provisioning the device afresh as each user. A test sends as one user, signs
 * up as the recipient, registers a notification listener and pulls events, then checks what
 * arrived. Some tests then switch back to the sender to see delivery, read and typing events come
 * back. The listener factories at the bottom turn each SDK callback into a record in
 * SdkSupport.Calls, written as the callback name with its arguments in brackets, and the tests
 * await those records by name. The SDK is static, so listeners are unregistered before a test ends
 * and changed settings are set back.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.provisioning.IKandyValidationResponse;
import com.ixroto.kandy.api.provisioning.KandyValidationMethoud;
import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.chats.IKandyCustomItem;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.api.services.chats.KandyDeliveryAck;
import com.ixroto.kandy.api.services.chats.KandyMessageBuilder;
import com.ixroto.kandy.api.services.chats.KandyReadMessage;
import com.ixroto.kandy.api.services.chats.KandySMSMessage;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandySMSResponseListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;
import com.ixroto.kandy.api.services.events.KandyUserTypingIndicationState;
import com.ixroto.kandy.api.services.groups.KandyGroup;
import com.ixroto.kandy.api.services.groups.KandyGroupParams;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The SDK's chat jobs between users of the stand-ins, on one device that signs up as each user in
 * turn (and logs in with a password where the event channel is shown).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends SdkInitialized {
    /** The users' phones (stubs/standin/kandy/kandy-data.json). */
    static final Map<String, String> PHONES = Map.of("alice", "5550101", "bob", "5550202", "carol", "5550303");

    @Test
    public void aTextAndAnImageReachBobWhoReadsThemAndAliceHearsIt() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        // Written to the app's files directory before signing up, so the upload and the later
        // download can be compared byte for byte.
        File picture = picture("picture.png", 300, 200);
        signUpAs(calls, "alice");
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(record("bob"), "hello bob"), response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        KandyChatMessage image = new KandyChatMessage(record("bob"),
                KandyMessageBuilder.createImage("a picture", Uri.fromFile(picture)));
        Kandy.getServices().getChatService().sendChat(image, upload(calls));
        // The first record awaited must be a progress update, not a failure; only then is the
        // upload's result awaited.
        assertTrue(calls.await("onProgressUpdate", "onRequestFailed").startsWith("onProgressUpdate"));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));

        signUpAs(calls, "bob");
        List<IKandyMessage> received = new ArrayList<IKandyMessage>();
        SdkSupport.Calls events = new SdkSupport.Calls();
        KandyChatServiceNotificationListener chats = chats(events, received);
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        // The listener is registered before the pull, so the messages the pull fetches are handed
        // to it.
        Kandy.getServices().getChatService().pullEvents(response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        assertEquals("onChatReceived[alice@example.org, CONTACT, hello bob]", events.await("onChatReceived"));
        // The messages arrive in the order they were sent, so the picture is the second received
        // message used below.
        assertEquals("onChatReceived[alice@example.org, CONTACT, a picture]", events.await("onChatReceived"));
        Kandy.getServices().getChatService().downloadMedia(received.get(1), download(calls));
        String downloaded = calls.await("onRequestSucceded", "onRequestFailed");
        // Strips the "onRequestSucceded[" prefix and the closing bracket to get the file uri;
        // "onRequestSucceded[file:/x]" gives "file:/x".
        File copy = new File(Uri.parse(downloaded.substring("onRequestSucceded[".length(), downloaded.length() - 1)).getPath());
        // The downloaded copy must equal the uploaded file exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        Kandy.getServices().getChatService().downloadMediaThumbnail(received.get(1), KandyThumbnailSize.SMALL, download(calls));
        String thumbnail = calls.await("onRequestSucceded", "onRequestFailed");
        // Cuts off the same 18-character "onRequestSucceded[" prefix as above, then reads the
        // thumbnail file as an image.
        BufferedImage small = ImageIO.read(new File(Uri.parse(thumbnail.substring(18, thumbnail.length() - 1)).getPath()));
        assertEquals(64, small.getWidth());

        // UUIDs of both received messages, in arrival order; this list's text is what the sender's
        // delivery and read records must show.
        ArrayList<UUID> read = new ArrayList<UUID>();
        read.add(received.get(0).getUUID());
        read.add(received.get(1).getUUID());
        Kandy.getServices().getChatService().markMessagesAsRead(read, response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        Kandy.getServices().getChatService().sendUserTypingIndication(
                new KandyTypingIndicationItem(KandyUserTypingIndicationState.TYPING), record("alice"), response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // Unregistered before the user changes, then registered again once signed in as the
        // sender.
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);

        signUpAs(calls, "alice");
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        Kandy.getServices().getChatService().pullEvents(response(calls));
        // Once the sender is signed in again, the pull yields delivery acks and then read receipts
        // for both messages, each as one record listing the UUIDs in the same order.
        assertEquals("onChatDelivered[" + read + "]", events.await("onChatDelivered"));
        assertEquals("onChatRead[" + read + "]", events.await("onChatRead"));
        // The typing indication is awaited only after a further pull.
        Kandy.getServices().getChatService().pullEvents(response(calls));
        assertEquals("onUserTypingIndicationReceived[typing, alice@example.org, bob@example.org]",
                events.await("onUserTypingIndicationReceived"));
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);
    }

    @Test
    public void aMessageReachesBobOverTheEventChannelWhenHeLogsIn() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        // A third user sends the message, and the recipient then logs in on the same device.
        signUpAs(calls, "carol");
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(record("bob"), "over the channel"), response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        SdkSupport.Calls events = new SdkSupport.Calls();
        KandyChatServiceNotificationListener chats = chats(events, new ArrayList<IKandyMessage>());
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        // Power saving stays off from before the login until the message has arrived, then is
        // switched back on.
        Kandy.getGlobalSettings().setPowerSaverEnable(false);
        // A password login on top of the provisioned session; the listener is already registered,
        // and no pull is made, so the message must reach it over the login's event channel.
        Kandy.getAccess().login(record("bob"), "bob123", calls.login());
        assertEquals("onLoginSucceeded[]", calls.await("onLoginSucceeded", "onRequestFailed"));
        assertEquals("onChatReceived[carol@example.org, CONTACT, over the channel]", events.await("onChatReceived"));
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);
        Kandy.getGlobalSettings().setPowerSaverEnable(true);
        // Deactivation must succeed before the test ends.
        Kandy.getProvisioning().deactivate(response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
    }

    @Test
    public void aMessageToAGroupMadeThroughTheGroupServiceReachesItsMembers() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        signUpAs(calls, "carol");
        // One listener serves both group calls and records the group's uri as a "group" record.
        KandyGroupResponseListener made = new KandyGroupResponseListener() {
            @Override
            public void onRequestSucceded(KandyGroup group) {
                calls.add("group", group.getGroupId().getUri());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
        Kandy.getServices().getGroupService().createGroup(new KandyGroupParams(), made);
        String created = calls.await("group", "onRequestFailed");
        // Takes the uri back out of the "group[...]" record and wraps it as a GROUP record so the
        // chat can be addressed to it.
        KandyRecord team = new KandyRecord(created.substring("group[".length(), created.length() - 1), KandyRecordType.GROUP);
        Kandy.getServices().getGroupService().addParticipants(team, Arrays.asList(record("bob")), made);
        // Awaited so that the member has been added before the message is sent.
        calls.await("group");
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(team, "hello team"), response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));

        signUpAs(calls, "bob");
        SdkSupport.Calls events = new SdkSupport.Calls();
        KandyChatServiceNotificationListener chats = chats(events, new ArrayList<IKandyMessage>());
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        Kandy.getServices().getChatService().pullEvents(response(calls));
        // The receiver sees the original sender, with GROUP as the record type.
        assertEquals("onChatReceived[carol@example.org, GROUP, hello team]", events.await("onChatReceived"));
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);
    }

    @Test
    public void aCustomMessageArrivesWithItsTextPushTitleAndData() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        signUpAs(calls, "carol");
        // Custom data, display text and push title; the receiver must get all three back on the
        // media item.
        IKandyCustomItem custom = KandyMessageBuilder.createCustom(Map.of("score", "7"), "a custom text", "a push title");
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(record("alice"), custom), response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));

        signUpAs(calls, "alice");
        List<IKandyMessage> received = new ArrayList<IKandyMessage>();
        SdkSupport.Calls events = new SdkSupport.Calls();
        KandyChatServiceNotificationListener chats = chats(events, received);
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        Kandy.getServices().getChatService().pullEvents(response(calls));
        assertEquals("onChatReceived[carol@example.org, CONTACT, a custom text]", events.await("onChatReceived"));
        // The media item of a custom message is the custom item itself, so its title and data can
        // be read after the cast.
        IKandyCustomItem arrived = (IKandyCustomItem) received.get(0).getMediaItem();
        assertEquals("a push title", arrived.getPushTitle());
        assertEquals(Map.of("score", "7"), arrived.getCustomData());
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);
    }

    @Test
    public void smsWithTheProvidersAnswerAndAnInvite() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        signUpAs(calls, "alice");
        // This listener records the provider name that the success reports, which the assertion
        // then compares.
        Kandy.getServices().getChatService().sendSMS(new KandySMSMessage("+15550999", "Alice", "hi"), new KandySMSResponseListener() {
            @Override
            public void onRequestSucceded(String provider) {
                calls.add("onRequestSucceded", provider);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("onRequestSucceded[standin-sms]", calls.await("onRequestSucceded", "onRequestFailed"));
        Kandy.getServices().getChatService().sendInvite(new KandySMSMessage("+15550888", "Alice", "join me"), response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // The server records sent SMS in order: index 0 is the plain SMS above, and index 1 is the
        // invite, which must carry the invite flag.
        assertEquals("+15550888", SdkSupport.kandy.chats.sentSms().get(1).get("destination").getAsString());
        assertTrue(SdkSupport.kandy.chats.sentSms().get(1).get("invite").getAsBoolean());
    }

    @Test
    public void nothingIsSentForNoMessagesToMarkOrMediaOverTheSizeLimit() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        signUpAs(calls, "alice");
        Kandy.getServices().getChatService().markMessagesAsRead(new ArrayList<UUID>(), response(calls));
        // An empty UUID list must fail, with a record starting with code 2003.
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[2003"));
        // A maximum media size of zero makes any image too large; finally sets it to 20 afterwards
        // so the static settings don't carry the zero into later tests.
        Kandy.getServices().getChatService().getSettings().setMediaMaxSize(0);
        try {
            KandyChatMessage image = new KandyChatMessage(record("bob"),
                    KandyMessageBuilder.createImage("too big", Uri.fromFile(picture("big.png", 40, 40))));
            Kandy.getServices().getChatService().sendChat(image, upload(calls));
            // Oversized media must fail with a code starting with 602.
            assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[602"));
        } finally {
            Kandy.getServices().getChatService().getSettings().setMediaMaxSize(20);
        }
    }

    static KandyRecord record(String user) throws Exception {
        return new KandyRecord(user + "@example.org");
    }

    /**
     * Makes this device the user's: the user's phone is sent a code, and the device signs up with
     * it, which gives the session the user's access token and a device id.
     */
    static void signUpAs(SdkSupport.Calls calls, String user) throws Exception {
        // A user without an entry in PHONES gets a null phone here.
        String phone = PHONES.get(user);
        Kandy.getProvisioning().requestCode(KandyValidationMethoud.SMS, phone, "US", new KandyOTPRequestResponseListener() {
            @Override
            public void onRequestSucceded(int codeLength) {
                calls.add("onRequestSucceded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // The code is read back from what the server recorded as sent to this phone, so
        // requestCode must have succeeded first.
        Kandy.getProvisioning().validateAndProvision(phone, SdkSupport.kandy.sentCode("US", phone), "US",
                new KandyValidationResponseListener() {
                    @Override
                    public void onRequestSuccess(IKandyValidationResponse response) {
                        calls.add("onRequestSuccess", response.getUserId());
                    }

                    @Override
                    public void onRequestFailed(int code, String error) {
                        calls.add("onRequestFailed", code, error);
                    }
                });
        // The provisioned user id must be the user's own, which shows the device now acts as that
        // user.
        assertEquals("onRequestSuccess[" + user + "@example.org]", calls.await("onRequestSuccess", "onRequestFailed"));
    }

    /** A PNG of the size in the app's files. */
    static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Multiplication binds tighter than ^, so each pixel is (x*7)^(y*13); for example,
                // pixel (1,1) gets 7^13 = 10.
                image.setRGB(x, y, x * 7 ^ y * 13);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Records success as "onRequestSucceded[]" and failure with its code and error, the forms the
     * tests compare against.
     */
    static KandyResponseListener response(SdkSupport.Calls calls) {
        return new KandyResponseListener() {
            @Override
            public void onRequestSucceded() {
                calls.add("onRequestSucceded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /**
     * Upload progress is recorded by its state, so tests can await a progress record before the
     * result.
     */
    static KandyUploadProgressListener upload(SdkSupport.Calls calls) {
        return new KandyUploadProgressListener() {
            @Override
            public void onProgressUpdate(IKandyTransferProgress progress) {
                calls.add("onProgressUpdate", progress.getState());
            }

            @Override
            public void onRequestSucceded() {
                calls.add("onRequestSucceded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /**
     * A successful download carries the saved file's uri as the record's only argument, which the
     * tests cut back out.
     */
    static KandyResponseProgressListener download(SdkSupport.Calls calls) {
        return new KandyResponseProgressListener() {
            @Override
            public void onProgressUpdate(IKandyTransferProgress progress) {
                calls.add("onProgressUpdate", progress.getState());
            }

            @Override
            public void onRequestSucceded(Uri uri) {
                calls.add("onRequestSucceded", uri);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /**
     * Records cancel success and failures in the same form as the other listeners.
     */
    static KandyResponseCancelListener cancel(SdkSupport.Calls calls) {
        return new KandyResponseCancelListener() {
            @Override
            public void onCancelSucceded() {
                calls.add("onCancelSucceded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /** Records what the chat service tells; received messages also go to the list. */
    static KandyChatServiceNotificationListener chats(SdkSupport.Calls calls, List<IKandyMessage> received) {
        return new KandyChatServiceNotificationListener() {
            @Override
            public void onChatReceived(IKandyMessage message, KandyRecordType type) {
                received.add(message);
                // Recorded as sender uri, record type and the media item's message text; the
                // message itself is also kept in received for later download or inspection.
                calls.add("onChatReceived", message.getSender().getUri(), type, message.getMediaItem().getMessage());
            }

            @Override
            public void onChatDelivered(List<KandyDeliveryAck> acks) {
                // Only the UUIDs are recorded, in ack order, so the record prints like a list of
                // UUIDs.
                List<UUID> uuids = new ArrayList<UUID>();
                for (KandyDeliveryAck ack : acks) {
                    uuids.add(ack.getUUID());
                }
                calls.add("onChatDelivered", uuids);
            }

            @Override
            public void onChatRead(List<KandyReadMessage> reads) {
                List<UUID> uuids = new ArrayList<UUID>();
                for (KandyReadMessage read : reads) {
                    uuids.add(read.getUUID());
                }
                calls.add("onChatRead", uuids);
            }

            // Auto-download progress is not recorded, only its outcome.
            @Override
            public void onChatMediaAutoDownloadProgress(IKandyMessage message, IKandyTransferProgress progress) {
            }

            @Override
            public void onChatMediaAutoDownloadSucceded(IKandyMessage message, Uri uri) {
                calls.add("onChatMediaAutoDownloadSucceded", message.getUUID());
            }

            @Override
            public void onChatMediaAutoDownloadFailed(IKandyMessage message, int code, String error) {
                calls.add("onChatMediaAutoDownloadFailed", message.getUUID(), code);
            }

            @Override
            public void onUserTypingIndicationReceived(KandyTypingIndicationItem item, KandyRecord recipient, KandyRecord sender) {
                // The recipient comes before the sender in the record.
                calls.add("onUserTypingIndicationReceived", item.getState(), recipient.getUri(), sender.getUri());
            }
        };
    }
}
