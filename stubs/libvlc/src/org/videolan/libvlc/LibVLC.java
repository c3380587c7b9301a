/*
 * Stand-in for org.videolan.libvlc.LibVLC of libvlc-android, whose native part exists only on
 * Android devices (the real class exits the JVM without it). It holds the options and the
 * context; the playing itself is done by the stand-in MediaPlayer beside it.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final Context context;
    final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public void release() {
    }
}
