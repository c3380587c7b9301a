/*
 * Stand-in for org.videolan.libvlc.util.DisplayManager of libvlc-android (external displays). It is
 * only named by MediaPlayer.attachViews, where the player passes null.
 */
package org.videolan.libvlc.util;

public class DisplayManager {
}
