/*
 * Exposes a user's record and the date that user was last seen.
 */
package com.ixroto.kandy.api.services.presence;

import com.ixroto.kandy.api.services.calls.KandyRecord;

import java.util.Date;

public interface IKandyPresence {
    Date getLastSeenDate();
    KandyRecord getUser();
}
