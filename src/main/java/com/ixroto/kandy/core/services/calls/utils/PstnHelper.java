/*
 * Tests a uri's user part against one pattern; the user part is the text before the first @, or
 * the whole uri when there is none. It also strips the prefixes from a matching user name and
 * leaves any other name as it is.
 */
package com.ixroto.kandy.core.services.calls.utils;

/**
 * Recognises the uris of PSTN calls: the user part is a number behind the PSTN ("71") or SIP
 * trunk ("72") feature prefix that the call core dials, with the caller-id restriction prefix
 * ("73") when the caller's id is blocked.
 */
public final class PstnHelper {

    /**
     * Example: "717312345" gives the number "12345". Since at least one digit must follow the
     * prefixes, "7173" keeps "73" as its number.
     */
    private static final String PSTN_USER = "(?:71|72)(?:73)?(\\+?[0-9]+)";

    private PstnHelper() {
    }

    public static boolean isPstnUri(String uri) {
        if (uri == null) {
            return false;
        }
        int at = uri.indexOf('@');
        return (at < 0 ? uri : uri.substring(0, at)).matches(PSTN_USER);
    }

    /**
     * @return the number without the feature prefixes, or the user name unchanged when it is no
     * PSTN user.
     */
    public static String toPstnNumber(String userName) {
        return userName == null ? null : userName.replaceFirst("^" + PSTN_USER + "$", "$1");
    }
}
