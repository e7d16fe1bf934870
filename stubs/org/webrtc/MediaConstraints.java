/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<KeyValuePair>();
    public final List<KeyValuePair> optional = new ArrayList<KeyValuePair>();

    /**
     * The last value given for the key, mandatory before optional; null when none is.
     */
    String find(String key) {
        // Not a library method; this stub's PeerConnection reads constraints through it.
        String found = null;
        for (KeyValuePair pair : optional) {
            if (pair.key.equals(key)) found = pair.value;
        }
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key)) found = pair.value;
        }
        return found;
    }
}
