/*
 * Drives the SDK's user services against the local servers, with one Calls object per test
 * collecting every listener callback as text. Before each test the SDK is initialized and alice
 * logs in. After each test she logs out, and registration states are drained until UNREGISTERED so
 * the next test can log in. Server state the SDK cannot produce alone, such as queued events,
 * credit and received reports, is read or set through SdkSupport.kandy.services(). Queued events
 * reach the SDK through push.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.services.addressbook.IKandyContact;
import com.ixroto.kandy.api.services.addressbook.IKandySyncedContact;
import com.ixroto.kandy.api.services.addressbook.KandyContactListener;
import com.ixroto.kandy.api.services.addressbook.KandyContactParams;
import com.ixroto.kandy.api.services.addressbook.KandyContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyDeviceContactsFilter;
import com.ixroto.kandy.api.services.addressbook.KandyDomainContactFilter;
import com.ixroto.kandy.api.services.addressbook.KandyGetBlockContactListListener;
import com.ixroto.kandy.api.services.addressbook.KandySyncedContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyUnBlockActionListener;
import com.ixroto.kandy.api.services.billing.IKandyCredit;
import com.ixroto.kandy.api.services.billing.KandyUserCreditResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.groups.IKandyGroupDestroyed;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantJoined;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantKicked;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantLeft;
import com.ixroto.kandy.api.services.groups.IKandyGroupUpdated;
import com.ixroto.kandy.api.services.groups.KandyGroup;
import com.ixroto.kandy.api.services.groups.KandyGroupParams;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;
import com.ixroto.kandy.api.services.groups.KandyGroupServiceNotificationListener;
import com.ixroto.kandy.api.services.groups.KandyGroupsResponseListener;
import com.ixroto.kandy.api.services.location.IKandyAreaCode;
import com.ixroto.kandy.api.services.location.KandyCountryInfoResponseListener;
import com.ixroto.kandy.api.services.location.KandyCurrentLocationListener;
import com.ixroto.kandy.api.services.location.KandyLocationParams;
import com.ixroto.kandy.api.services.location.KandyLocationStatus;
import com.ixroto.kandy.api.services.presence.IKandyPresence;
import com.ixroto.kandy.api.services.presence.KandyPresenceResponseListener;
import com.ixroto.kandy.api.services.profile.IKandyDeviceProfile;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileParams;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileResponseListener;
import com.ixroto.kandy.api.services.profile.KandyProfileServiceNotificationListener;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.services.profile.KandyUserProfileResposeListener;
import com.ixroto.kandy.api.services.profile.KandyUsersProfileResposeListener;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.device.ContactsProvider;

/**
 * The SDK's groups, address book, presence, profile, location, billing and analytics jobs against
 * the stand-ins, each with alice logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServicesTest extends SdkStandIns {
    /**
     * Every listener of a test shares this object, so awaiting a name takes the oldest matching
     * callback, whichever request produced it.
     */
    final SdkSupport.Calls calls = new SdkSupport.Calls();
    /**
     * This is null in each new test instance. The first logIn of a test therefore registers the
     * connection listener, and later logIns in the same test reuse it instead of recording each
     * state twice.
     */
    private KandyConnectServiceNotificationListener states;

    @Before
    public void logIn() throws Exception {
        // This class extends SdkStandIns rather than SdkInitialized, so it initializes here; login
        // needs an initialized SDK.
        SdkSupport.initialize();
        logIn("alice");
    }

    /**
     * groupEventsReachTheListeners also calls this directly to switch users; the call after each
     * test logs out whoever is logged in at the end.
     */
    @After
    public void logOut() throws Exception {
        Kandy.getAccess().logout(new KandyLogoutResponseListener() {
            @Override
            public void onLogoutSucceeded() {
                calls.add("loggedOut");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("logoutFailed", code, error);
            }
        });
        assertEquals("loggedOut[]", calls.await("loggedOut", "logoutFailed"));
        // The lower layer refuses a log-in (4016) until it is unregistered.
        while (!calls.await("onRegistrationStateChanged").endsWith("[UNREGISTERED]")) {
            continue;
        }
    }

    /**
     * The group id is cut from the creation entry and used for every later call. Each change is
     * checked only by the part of the group() entry it affects.
     */
    @Test
    public void groupsAreMadeChangedAndDestroyedAndAMissingOneIsRefused() throws Exception {
        KandyGroupParams params = new KandyGroupParams();
        params.setGroupName("Team");
        Kandy.getServices().getGroupService().createGroup(params, group());
        String created = calls.await("group", "onRequestFailed");
        assertTrue(created, created.startsWith("group[Team, [alice@example.org admin], muted false"));
        // The regex keeps whatever follows the last "id " up to the closing bracket, which is the
        // group's URI.
        KandyRecord id = new KandyRecord(created.replaceAll(".*id (\\S+)\\]$", "$1"));

        List<KandyRecord> bob = Arrays.asList(new KandyRecord("bob@example.org"));
        Kandy.getServices().getGroupService().addParticipants(id, bob, group());
        assertHas("[bob@example.org , alice@example.org admin]", calls.await("group", "onRequestFailed"));
        Kandy.getServices().getGroupService().updateGroupName(id, "Crew", group());
        assertHas("group[Crew", calls.await("group", "onRequestFailed"));
        Kandy.getServices().getGroupService().muteGroup(id, group());
        assertHas("muted true", calls.await("group", "onRequestFailed"));
        Kandy.getServices().getGroupService().muteParticipants(id, bob, group());
        // A muted member renders as the URI plus " muted", followed by admin only for admins.
        assertHas("bob@example.org muted", calls.await("group", "onRequestFailed"));
        Kandy.getServices().getGroupService().removeParticipants(id, bob, group());
        assertHas("[alice@example.org admin]", calls.await("group", "onRequestFailed"));
        Kandy.getServices().getGroupService().getMyGroups(new KandyGroupsResponseListener() {
            @Override
            public void onRequestSucceded(List<KandyGroup> list) {
                calls.add("groups", list.size(), list.get(0).getGroupName());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("groups[1, Crew]", calls.await("groups", "onRequestFailed"));

        Kandy.getServices().getGroupService().removeGroupImage(id, group());
        assertHas("group[Crew", calls.await("group", "onRequestFailed"));
        // After removeGroupImage the download is expected to fail with 80003; progress updates are
        // ignored.
        Kandy.getServices().getGroupService().downloadGroupImage(id, new KandyResponseProgressListener() {
            @Override
            public void onRequestSucceded(Uri uri) {
                calls.add("image", uri);
            }

            @Override
            public void onProgressUpdate(IKandyTransferProgress progress) {
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertHas("onRequestFailed[80003", calls.await("image", "onRequestFailed"));
        Kandy.getServices().getGroupService().destroyGroup(id, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        // Once the group is destroyed, reading it and leaving it both fail with 2002, and the
        // lookup's message names the missing group.
        Kandy.getServices().getGroupService().getGroupById(id, group());
        assertHas("onRequestFailed[2002, Bad request: java.lang.IllegalArgumentException: No such group", calls.await("group", "onRequestFailed"));
        Kandy.getServices().getGroupService().leaveGroup(id, calls.done());
        assertHas("onRequestFailed[2002", calls.await("done", "onRequestFailed"));
    }

    /**
     * Bob creates these group events while alice is logged out, so they wait on the server until
     * alice logs in and push hands them over. The listener is registered before push so none is
     * missed.
     */
    @Test
    public void groupEventsReachTheListeners() throws Exception {
        logOut();
        logIn("bob");
        KandyGroupParams params = new KandyGroupParams();
        params.setGroupName("Friends");
        Kandy.getServices().getGroupService().createGroup(params, group());
        String created = calls.await("group", "onRequestFailed");
        KandyRecord id = new KandyRecord(created.replaceAll(".*id (\\S+)\\]$", "$1"));
        Kandy.getServices().getGroupService().addParticipants(id, Arrays.asList(new KandyRecord("alice@example.org")), group());
        // Only the success name is awaited here, so a failure would surface as a 20 second timeout
        // rather than as an error entry.
        calls.await("group");
        Kandy.getServices().getGroupService().updateGroupName(id, "Old friends", group());
        calls.await("group");
        Kandy.getServices().getGroupService().destroyGroup(id, calls.done());
        calls.await("done");
        logOut();
        logIn("alice");

        KandyGroupServiceNotificationListener listener = new KandyGroupServiceNotificationListener() {
            @Override
            public void onParticipantJoined(IKandyGroupParticipantJoined event) {
                calls.add("joined", event.getInviter().getUri(), uris(event.getInvitees()));
            }

            @Override
            public void onParticipantLeft(IKandyGroupParticipantLeft event) {
                calls.add("left", event.getLeaver().getUri());
            }

            @Override
            public void onParticipantKicked(IKandyGroupParticipantKicked event) {
                calls.add("kicked", event.getBooter().getUri());
            }

            @Override
            public void onGroupDestroyed(IKandyGroupDestroyed event) {
                calls.add("destroyed", event.getEraser().getUri(), event.getGroupId().getUri());
            }

            @Override
            public void onGroupUpdated(IKandyGroupUpdated event) {
                calls.add("updated", event.getGroupParams().getGroupName());
            }
        };
        Kandy.getServices().getGroupService().registerNotificationListener(listener);
        push("alice");
        // All five event names are awaited each time, so an unexpected event breaks the expected
        // order instead of being skipped. The events come in the order bob made them: join,
        // rename, destroy.
        assertEquals("joined[bob@example.org, [alice@example.org]]", calls.await("joined", "left", "kicked", "destroyed", "updated"));
        assertEquals("updated[Old friends]", calls.await("joined", "left", "kicked", "destroyed", "updated"));
        assertEquals("destroyed[bob@example.org, " + id.getUri() + "]", calls.await("joined", "left", "kicked", "destroyed", "updated"));
        Kandy.getServices().getGroupService().unregisterNotificationListener(listener);
    }

    /**
     * The directory holds three users. Searching first and last names for cART finds Carol Carter
     * when the flag is false and nothing when it is true. An ALL search with null text fails with
     * 60000.
     */
    @Test
    public void theDirectoryIsListedAndSearchedAndASearchWithNoMatchIsEmpty() throws Exception {
        Kandy.getServices().getAddressBookService().getDomainDirectoryContacts(contacts());
        assertEquals("contacts[Alice Archer, Bob Baker, Carol Carter]", calls.await("contacts", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().getFilteredDomainDirectoryContacts(KandyDomainContactFilter.FIRST_AND_LAST_NAME, false, "cART", contacts());
        assertEquals("contacts[Carol Carter]", calls.await("contacts", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().getFilteredDomainDirectoryContacts(KandyDomainContactFilter.FIRST_AND_LAST_NAME, true, "cART", contacts());
        assertEquals("contacts[]", calls.await("contacts", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().getFilteredDomainDirectoryContacts(KandyDomainContactFilter.ALL, false, null, contacts());
        assertHas("onRequestFailed[60000", calls.await("contacts", "onRequestFailed"));
    }

    @Test
    public void deviceContactsComeFromTheContactsProviderAndAFilterNarrowsThem() throws Exception {
        // Registers the test's ContactsProvider for the contacts authority, so the SDK's content
        // resolver queries reach the rows inserted below.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        deviceContact(resolver, "Zed Zulu", 1, "zed@example.com");
        deviceContact(resolver, "Amy Adams", 1, null);
        deviceContact(resolver, "Hidden Harry", 0, "harry@example.com");
        deviceContact(resolver, null, 1, "nameless@example.com");
        // With no filter, the contact with IN_VISIBLE_GROUP 0 is left out and the nameless one
        // comes first as null. With HAS_EMAIL_ADDRESS, Amy, who has no email row, drops out too.
        Kandy.getServices().getAddressBookService().getDeviceContacts(null, contacts());
        assertEquals("contacts[null, Amy Adams, Zed Zulu]", calls.await("contacts", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().getDeviceContacts(new KandyDeviceContactsFilter[] {KandyDeviceContactsFilter.HAS_EMAIL_ADDRESS}, contacts());
        assertEquals("contacts[null, Zed Zulu]", calls.await("contacts", "onRequestFailed"));
    }

    /**
     * Inserts one contact row and its data rows. Every contact gets a mobile phone numbered
     * +1555000 followed by the new row id; a work email is added only when email is non-null. The
     * contact id is parsed from the URI the insert returns, and it links the data rows to the
     * contact.
     */
    private static void deviceContact(ContentResolver resolver, String name, int visible, String email) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.IN_VISIBLE_GROUP, visible);
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.CONTACT_ID, id);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+1555000" + id);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        if (email != null) {
            ContentValues mail = new ContentValues();
            mail.put(ContactsContract.Data.CONTACT_ID, id);
            mail.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            mail.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
            mail.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            resolver.insert(ContactsContract.Data.CONTENT_URI, mail);
        }
    }

    /**
     * The contact id is the text between the bracket and the first comma of the added entry:
     * added[c7, Dentist] gives c7. The test then removes the same id twice, expecting the second
     * removal to fail with 2002. A contact with only a display name is still accepted.
     */
    @Test
    public void personalContactsAreAddedListedAndRemoved() throws Exception {
        KandyContactParams contact = new KandyContactParams();
        contact.setDisplayName("Dentist");
        contact.setType("personal");
        contact.setServerIdentifier(new KandyRecord("carol@example.org"));
        KandyContactListener adding = new KandyContactListener() {
            @Override
            public void onRequestSucceded(IKandySyncedContact added) {
                calls.add("added", added.getId(), added.getDisplayName());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
        Kandy.getServices().getAddressBookService().addContactToPersonalAddressBook(contact, adding);
        String added = calls.await("added", "onRequestFailed");
        assertTrue(added, added.endsWith(", Dentist]"));
        String id = added.substring("added[".length(), added.indexOf(','));
        KandySyncedContactsListener book = new KandySyncedContactsListener() {
            @Override
            public void onRequestSucceded(List<IKandySyncedContact> contacts) {
                List<String> names = new ArrayList<String>();
                for (IKandySyncedContact one : contacts) {
                    names.add(one.getId() + " " + one.getDisplayName() + " " + one.getServerIdentifier().getUri());
                }
                // The list is passed as a single argument, so the entry reads book[[...]] with
                // nested brackets, unlike contacts(), which spreads an array.
                calls.add("book", names);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
        Kandy.getServices().getAddressBookService().getPersonalAddressBook(book);
        assertEquals("book[[" + id + " Dentist carol@example.org]]", calls.await("book", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().removePersonalAddressBookContact(id, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().removePersonalAddressBookContact(id, calls.done());
        assertHas("onRequestFailed[2002", calls.await("done", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().getPersonalAddressBook(book);
        assertEquals("book[[]]", calls.await("book", "onRequestFailed"));

        KandyContactParams untyped = new KandyContactParams();
        untyped.setDisplayName("Plumber");
        Kandy.getServices().getAddressBookService().addContactToPersonalAddressBook(untyped, adding);
        assertTrue(calls.await("added", "onRequestFailed").endsWith(", Plumber]"));
    }

    /**
     * Unblocking bob and carol splits the answer: bob, who was blocked, is reported as unblocked,
     * while carol, never blocked, is reported as not unblocked.
     */
    @Test
    public void usersAreBlockedListedAndUnblocked() throws Exception {
        KandyRecord bob = new KandyRecord("bob@example.org");
        KandyRecord carol = new KandyRecord("carol@example.org");
        Kandy.getServices().getAddressBookService().blockContact(Arrays.asList(bob), calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        KandyGetBlockContactListListener list = new KandyGetBlockContactListListener() {
            @Override
            public void onRequestSucceded(List<KandyRecord> blockList) {
                calls.add("blocked", uris(blockList));
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
        Kandy.getServices().getAddressBookService().getBlockContactList(list);
        assertEquals("blocked[[bob@example.org]]", calls.await("blocked", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().unblockContact(Arrays.asList(bob, carol), new KandyUnBlockActionListener() {
            @Override
            public void onRequestSucceded(List<KandyRecord> unBlocked, List<KandyRecord> notUnBlocked) {
                calls.add("unblocked", uris(unBlocked), uris(notUnBlocked));
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("unblocked[[bob@example.org], [carol@example.org]]", calls.await("unblocked", "onRequestFailed"));
        Kandy.getServices().getAddressBookService().getBlockContactList(list);
        assertEquals("blocked[[]]", calls.await("blocked", "onRequestFailed"));
    }

    /**
     * Alice has just logged in, so her last-seen time is expected within the last minute. The
     * comparison is recorded as a boolean to keep the entry text stable. Carol, never seen, is
     * expected back in failedUsers.
     */
    @Test
    public void lastSeenOfUsersAndOfOneNeverSeen() throws Exception {
        ArrayList<KandyRecord> users = new ArrayList<KandyRecord>(Arrays.asList(new KandyRecord("alice@example.org"), new KandyRecord("carol@example.org")));
        Kandy.getServices().getPresenceService().retrievePresence(users, new KandyPresenceResponseListener() {
            @Override
            public void onRequestSucceed(ArrayList<IKandyPresence> presences, ArrayList<KandyRecord> failedUsers) {
                calls.add("presence", presences.size(), presences.get(0).getUser().getUri(),
                        System.currentTimeMillis() - presences.get(0).getLastSeenDate().getTime() < 60_000, failedUsers.get(0).getUri());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("presence[1, alice@example.org, true, carol@example.org]", calls.await("presence", "onRequestFailed"));
    }

    /**
     * The change to the read setting comes back as an event queued for alice, so the allowSendRead
     * entry appears only after push. The listener is unregistered before the reads that follow.
     */
    @Test
    public void profilesAreUpdatedAndReadAndAnUnknownUserIsRefused() throws Exception {
        KandyUserProfileParams params = new KandyUserProfileParams();
        params.setUserProfileDisplayName("Ally");
        Kandy.getServices().getProfileService().updateProfile(params, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        KandyProfileServiceNotificationListener changes = event -> calls.add("allowSendRead", event.isAllowSendRead());
        Kandy.getServices().getProfileService().registerNotificationListener(changes);
        Kandy.getServices().getProfileService().updateAllowSendRead(false, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        push("alice");
        assertEquals("allowSendRead[false]", calls.await("allowSendRead"));
        Kandy.getServices().getProfileService().unregisterNotificationListener(changes);
        Kandy.getServices().getProfileService().getUserProfile(profile());
        assertEquals("profile[Ally, alice@example.org]", calls.await("profile", "onRequestFailed"));
        Kandy.getServices().getProfileService().getUserProfileByKandyRecord(new KandyRecord("bob@example.org"), profile());
        assertEquals("profile[Bob, bob@example.org]", calls.await("profile", "onRequestFailed"));
        Kandy.getServices().getProfileService().getUserProfileByKandyRecord(new KandyRecord("nobody@example.org"), profile());
        assertHas("onRequestFailed[2002", calls.await("profile", "onRequestFailed"));
        // profiles.get(1) is expected to be Carol, so the answer keeps the order of the requested
        // records.
        Kandy.getServices().getProfileService().getUserProfiles(Arrays.asList(new KandyRecord("bob@example.org"), new KandyRecord("carol@example.org")),
                new KandyUsersProfileResposeListener() {
                    @Override
                    public void onRequestSuccess(List<KandyUserProfileParams> profiles) {
                        calls.add("profiles", profiles.size(), profiles.get(1).getUserProfileName());
                    }

                    @Override
                    public void onRequestFailed(int code, String error) {
                        calls.add("onRequestFailed", code, error);
                    }
                });
        assertEquals("profiles[2, Carol]", calls.await("profiles", "onRequestFailed"));
        Kandy.getServices().getProfileService().updateDeviceProfile(new KandyDeviceProfileParams("Alice's phone"), calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        // The single device profile must carry the device id the SDK stored for the logged-in
        // user, which ties the update to this device.
        Kandy.getServices().getProfileService().getUserDeviceProfiles(new KandyDeviceProfileResponseListener() {
            @Override
            public void onRequestSuccess(ArrayList<IKandyDeviceProfile> devices) {
                calls.add("devices", devices.size(), devices.get(0).getDeviceDisplayName(),
                        devices.get(0).getKandyDeviceId().equals(KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId()));
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("devices[1, Alice's phone, true]", calls.await("devices", "onRequestFailed"));
    }

    /**
     * With no network operator set, the country is expected to be the United States. Setting the
     * operator through the Robolectric shadow changes the answer, and an operator the server does
     * not know fails with 2002. The operator is set back to empty at the end.
     */
    @Test
    public void countryInfoByTheNetworkAndAnUnknownNetworkIsRefused() throws Exception {
        Kandy.getServices().getLocationService().getCountryInfo(country());
        assertEquals("country[US, United States, 1]", calls.await("country", "onRequestFailed"));
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("23410");
        Kandy.getServices().getLocationService().getCountryInfo(country());
        assertEquals("country[GB, United Kingdom, 44]", calls.await("country", "onRequestFailed"));
        shadowOf(telephony).setNetworkOperator("99901");
        Kandy.getServices().getLocationService().getCountryInfo(country());
        assertHas("onRequestFailed[2002", calls.await("country", "onRequestFailed"));
        shadowOf(telephony).setNetworkOperator("");
    }

    /**
     * The current-location request is made before the location is simulated, so the pending
     * request receives it. The listener reports the location from inside the callback, which is
     * why done arrives after located. The server's record for this device's id then holds the
     * latitude, and a report with a null status fails with 2002.
     */
    @Test
    public void theDeviceReportsItsCurrentLocation() throws Exception {
        Kandy.getServices().getLocationService().getCurrentLocation(new KandyCurrentLocationListener() {
            @Override
            public void onCurrentLocationReceived(Location location) {
                calls.add("located", location.getLatitude(), location.getLongitude());
                Kandy.getServices().getLocationService().reportLocation(new KandyLocationParams(location, KandyLocationStatus.ACTIVE, "US", "United States"), calls.done());
            }

            @Override
            public void onCurrentLocationFailed(int code, String message) {
                calls.add("onRequestFailed", code, message);
            }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        assertEquals("located[40.7, -74.0]", calls.await("located", "onRequestFailed"));
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        JsonObject reported = SdkSupport.kandy.services().location(KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId());
        assertEquals(40.7, reported.get("latitude").getAsDouble(), 0);
        Kandy.getServices().getLocationService().reportLocation(new KandyLocationParams(fix, null, "US", "United States"), calls.done());
        assertHas("onRequestFailed[2002", calls.await("done", "onRequestFailed"));
    }

    /**
     * Before the server has credit for alice, the answer is zero with no packages. After setCredit
     * gives her 12.5 and one package, the same request returns them, and the currency stays USD.
     */
    @Test
    public void creditIsUnpaidUntilTheUserPays() throws Exception {
        KandyUserCreditResponseListener credit = new KandyUserCreditResponseListener() {
            @Override
            public void onRequestSuccess(IKandyCredit credit) {
                calls.add("credit", credit.getCredit(), credit.getCurrency(), credit.getPackages().size());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
        Kandy.getServices().getBillingService().getUserCredit(credit);
        assertEquals("credit[0.0, USD, 0]", calls.await("credit", "onRequestFailed"));
        JsonObject minutes = new JsonObject();
        minutes.addProperty("package_id", "p1");
        minutes.addProperty("balance", 5.0);
        minutes.addProperty("remaining_minutes", 100.0);
        JsonArray packages = new JsonArray();
        packages.add(minutes);
        SdkSupport.kandy.services().setCredit("alice", 12.5, packages);
        Kandy.getServices().getBillingService().getUserCredit(credit);
        assertEquals("credit[12.5, USD, 1]", calls.await("credit", "onRequestFailed"));
    }

    /**
     * Reports reach the server through the SDK's own upload, not through a listener, so the test
     * polls the server's list every 50 ms for up to 20 seconds instead of using Calls. The call
     * report carries callState TERMINATED. The uploaded report is expected to hold it under
     * callsReports and the connected action under otherReports, with the CHAT report type
     * appearing nowhere.
     */
    @Test
    public void reportsWaitUntilACallEndsAndThenReachTheAnalyticsServer() throws Exception {
        assertTrue(SdkSupport.kandy.services().reports().isEmpty());
        KandyServices.getRuntimeServices().addReport(new AnalyticsReport(ReportType.CHAT, ClientAction.KANDY_CONNECTED));
        JSONObject call = new JSONObject();
        call.put("uniqueId", "call-1");
        call.put("callState", "TERMINATED");
        KandyServices.getRuntimeServices().addReport(new AnalyticsReport(ReportType.CALL, ClientAction.CALL_STATE_CHANGED, call));
        long end = System.currentTimeMillis() + 20_000;
        while (SdkSupport.kandy.services().reports().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // If nothing arrived in time, the list is still empty and get(0) throws, which fails the
        // test.
        JsonObject report = SdkSupport.kandy.services().reports().get(0);
        assertEquals("alice@example.org", report.get("from").getAsString());
        assertHas("call-1", report.get("callsReports").toString());
        assertHas("KANDY_CONNECTED", report.get("otherReports").toString());
        assertTrue(report.toString(), !report.toString().contains("CHAT"));
    }

    /**
     * Turns records into URI strings so lists compare as text inside the recorded entries.
     */
    static List<String> uris(List<KandyRecord> records) {
        List<String> uris = new ArrayList<String>();
        for (KandyRecord record : records) {
            uris.add(record.getUri());
        }
        return uris;
    }

    /**
     * Substring check that shows the whole received text when it fails.
     */
    static void assertHas(String part, String got) {
        assertTrue(got, got.contains(part));
    }

    /** Logs the user in afresh: the SDK's cached connect answer may come from a stand-in of an earlier test class. */
    void logIn(String user) throws Exception {
        // Must precede login. Each user's password is the user name followed by 123.
        KandyCore.getInstance().getStoreModule().setServerConfiguration(null);
        if (states == null) {
            states = calls.states();
            Kandy.getAccess().registerNotificationListener(states);
        }
        Kandy.getAccess().login(new KandyRecord(user + "@example.org"), user + "123", calls.login());
        assertEquals("onLoginSucceeded[]", calls.await("onLoginSucceeded", "onRequestFailed"));
    }

    /** Hands the user's waiting events to the SDK as its push service would. */
    void push(String user) {
        // Each event from takeEvents is wrapped as a message with pushType 2. No response listener
        // is given, so results show only through the registered notification listeners. PushTest
        // expects pushType normal to be refused instead.
        for (String event : SdkSupport.kandy.services().takeEvents(user)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("message", event);
            data.put("pushType", "2");
            Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(), data, null);
        }
    }

    private KandyGroupResponseListener group() {
        return new KandyGroupResponseListener() {
            @Override
            public void onRequestSucceded(KandyGroup group) {
                List<String> members = new ArrayList<String>();
                for (com.ixroto.kandy.api.services.groups.KandyGroupParticipant member : group.getGroupParticipants()) {
                    members.add(member.getParticipant().getUri() + (member.isMuted() ? " muted" : " ") + (member.isAdmin() ? "admin" : ""));
                }
                calls.add("group", group.getGroupName(), members, "muted " + group.isGroupMuted(), "id " + group.getGroupId().getUri());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /**
     * Passes the names as an array, which add's varargs spread into separate arguments, giving
     * contacts[Alice Archer, Bob Baker] rather than a nested list. A null display name is recorded
     * as null.
     */
    private KandyContactsListener contacts() {
        return new KandyContactsListener() {
            @Override
            public void onRequestSucceded(List<IKandyContact> contacts) {
                List<String> names = new ArrayList<String>();
                for (IKandyContact contact : contacts) {
                    names.add(contact.getDisplayName());
                }
                calls.add("contacts", names.toArray());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    private KandyUserProfileResposeListener profile() {
        return new KandyUserProfileResposeListener() {
            @Override
            public void onRequestSuccess(KandyUserProfileParams profile) {
                calls.add("profile", profile.getUserProfileName(), profile.getFullUserID().getUri());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /**
     * Records the short name, long name and country code, for example country[US, United States,
     * 1].
     */
    private KandyCountryInfoResponseListener country() {
        return new KandyCountryInfoResponseListener() {
            @Override
            public void onRequestSuccess(IKandyAreaCode area) {
                calls.add("country", area.getCountryNameShort(), area.getCountryNameLong(), area.getCountryCode());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }
}
