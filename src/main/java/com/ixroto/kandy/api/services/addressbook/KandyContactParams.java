package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.core2.SyncedContact;

/**
 * KandyContactParams class, that represent the basic contact data
 * that we want to add into kandy address book.
 */
public class KandyContactParams extends SyncedContact {

}
