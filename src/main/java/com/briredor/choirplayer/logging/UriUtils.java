package com.briredor.choirplayer.logging;

import android.net.Uri;

public class UriUtils {
	public static String getFileName(String fileLocation) {
		// Returns null when the location has no path segment.
		String encodedFileName = Uri.parse(fileLocation).getLastPathSegment();
        return encodedFileName;
    }
}
