/*
 * Central server configuration: one base URL read once when the class loads, with every endpoint
 * string built from it by concatenation. Changing the property after the class has loaded has no
 * effect on these constants.
 */
package com.briredor.choirplayer;

/**
 * Server addresses. Every URL hangs off one setting, the Java system property
 * "choirplayer.server" (the server's base URL, e.g. http://localhost:8080), so a run or a test
 * points the app at the server on this machine.
 */
public class AppConfig {
  /**
   * Read only once, during class initialization; the second argument of getProperty is the value
   * used when the property is unset.
   */
  public static final String SERVER = System.getProperty("choirplayer.server", "http://localhost:8080");

  // Player control: the status JSON with auth_url and the release message
  public static final String BASE_URL = SERVER + "/";
  // Legacy login
  public static final String authUrl = SERVER + "/login";
  // Catalog: the track list, and the token its requests and the downloads carry
  public static final String trackListUrl = SERVER + "/api/tracks";
  public static final String tokenUrl = SERVER + "/api/token";
}
