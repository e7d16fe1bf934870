/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

import com.ixroto.mobile.core.WebRTC.MediaStreamObserver;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<AudioTrack>();
    public final List<VideoTrack> videoTracks = new ArrayList<VideoTrack>();
    private final String id;
    private MediaStreamObserver observer;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        boolean added = videoTracks.add(track);
        // The library's stream has no such observer; here video additions and actual removals
        // reach the last one set.
        if (observer != null) observer.onAddVideoTrack(track);
        return added;
    }

    public boolean removeTrack(AudioTrack track) {
        return audioTracks.remove(track);
    }

    public boolean removeTrack(VideoTrack track) {
        boolean removed = videoTracks.remove(track);
        if (removed && observer != null) observer.onRemoveVideoTrack(track);
        return removed;
    }

    public void addMediaStreamObserver(MediaStreamObserver observer) {
        this.observer = observer;
    }
}
