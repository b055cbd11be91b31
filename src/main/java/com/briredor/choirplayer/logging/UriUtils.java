/*
 * Returns the last path segment of the parsed string: /music/song.mp3 gives song.mp3.
 */
package com.briredor.choirplayer.logging;

import android.net.Uri;

public class UriUtils {
	public static String getFileName(String fileLocation) {
		return Uri.parse(fileLocation).getLastPathSegment();
    }
}
