/*
 * Stand-in for org.videolan.libvlc.Media of libvlc-android: the location of one stream and the
 * per-media options (":audio-language=es" and the like) handed to the stand-in MediaPlayer.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    final Uri uri;
    final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
    }
}
