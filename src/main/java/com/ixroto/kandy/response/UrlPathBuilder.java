/*
 * Accumulates a URL path in one StringBuilder through chained calls, each appending a fixed
 * segment and returning the same builder. Segments appear in call order with no checks, so a
 * repeated call repeats its segment, and build returns the text accumulated so far.
 */
package com.ixroto.kandy.response;

import com.ixroto.kandy.config.KandyConfig;

/**
 * Builds part of URL's path.
 */
public final class UrlPathBuilder {

    /**
     * Mutable state shared by all calls; build does not reset it, so a reused builder keeps
     * appending.
     */
    private StringBuilder path;

    public UrlPathBuilder() {
        path = new StringBuilder();
    }

    //
    // Path blocks.
    //
    
    public UrlPathBuilder base() {
        // The configured version is appended as is, without a leading slash, while every other
        // segment starts with "/". For example, base().users().contacts() gives the version
        // followed by "/users/contacts".
        path.append(KandyConfig.version);
        return this;
    }
    
    public UrlPathBuilder users() {
        path.append("/users");
        return this;
    }
    
    public UrlPathBuilder calls() {
        path.append("/calls");
        return this;
    }

    public UrlPathBuilder forward() {
        path.append("/forward");
        return this;
    }

    public UrlPathBuilder addressBooks() {
        path.append("/addressbooks");
        return this;
    }

    public UrlPathBuilder personal() {
        path.append("/personal");
        return this;
    }
    
    public UrlPathBuilder mute() {
        path.append("/mute");
        return this;
    }
    
    public UrlPathBuilder didUsersLists() {
        path.append("/diduserslists");
        return this;
    }

    
    public UrlPathBuilder mpv() {
        path.append("/mpv");
        return this;
    }
    
    public UrlPathBuilder conference() {
        path.append("/conference");
        return this;
    }

    /**
     * Constants typed Object go through StringBuilder.append(Object), which appends their string
     * value, so the result matches the string literals used by the other methods.
     */
    private static final Object invitePath = "/invite";
    public UrlPathBuilder invite() {
        path.append(invitePath);
        return this;
    }
    
    public UrlPathBuilder unmute() {
        path.append("/unmute");
        return this;
    }

    private static final Object joinPath = "/join";
    public UrlPathBuilder join() {
        path.append(joinPath);
        return this;
    }

    private static final Object leavePath = "/leave";
    public UrlPathBuilder leave() {
        path.append(leavePath);
        return this;
    }

    public UrlPathBuilder status() {
        path.append("/status");
        return this;
    }
    
    public UrlPathBuilder participant() {
        path.append("/participant");
        return this;
    }
    
    public UrlPathBuilder name() {
        path.append("/name");
        return this;
    }
    
    public UrlPathBuilder control() {
        path.append("/control");
        return this;
    }

    private static final Object rejectPath = "/reject";
    public UrlPathBuilder reject() {
        path.append(rejectPath);
        return this;
    }

    public UrlPathBuilder contacts() {
        path.append("/contacts");
        return this;
    }
    
    public UrlPathBuilder blocked() {
        path.append("/blocked");
        return this;
    }

    /**
     * Builds URL's path.
     * 
     * @return path
     */
    public String build() {
        // Calling build again after more segments returns the longer path, because build leaves
        // the builder unchanged.
        return path.toString();
    }

    
    public UrlPathBuilder generalReport() {
        path.append("/general_report");
        return this;
    }
    
    public UrlPathBuilder profiles() {
        path.append("/profiles");
        return this;
    }

    public UrlPathBuilder userProfiles() {
        path.append("/user_profiles");
        return this;
    }

    public UrlPathBuilder userProfile() {
        path.append("/user_profile");
        return this;
    }

}
