/*
 * Runs the CatalogServer that serves stubs/server on the loopback port named by AppConfig.SERVER.
 * It also gives the tests a polling wait that pumps Robolectric's main looper. start must run
 * before stop, restart or any request, because it sets the shared port.
 */
package com.briredor.choirplayer.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briredor.choirplayer.AppConfig;
import com.briredor.server.CatalogServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/** The replacement server on the loopback port that AppConfig names, and waits on the main looper. */
final class TestServer {
  private static final File DATA = new File("stubs/server");
  private static int port;

  private TestServer() {
  }

  static synchronized void start() throws IOException {
    // When no server address is set, binding port zero picks a free loopback port; the socket is
    // closed and the port is stored as the system property.
    if (System.getProperty("choirplayer.server") == null) {
      try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
        System.setProperty("choirplayer.server", "http://localhost:" + free.getLocalPort());
      }
    }
    // The port is read back from AppConfig.SERVER, so it is the one the app calls.
    port = URI.create(AppConfig.SERVER).getPort();
    if (CatalogServer.running(port) == null) {
      try {
        new CatalogServer(DATA).start(port);
      } catch (BindException servedAlready) {
        // another sandbox of this JVM serves it
      }
    }
  }

  static void stop() {
    // Expects a running server; without one, running returns null and this call fails.
    CatalogServer.running(port).stop();
  }

  /** A new server on the same port: the tokens issued before are unknown to it. */
  static void restart() throws IOException {
    if (CatalogServer.running(port) != null) {
      stop();
    }
    // Starts a server whether or not one was running, so it also revives a server that stop shut
    // down.
    new CatalogServer(DATA).start(port);
  }

  /**
   * Robolectric drops the main looper's messages when a test ends, so a list load still in flight
   * then (the app's start-up update check makes one) never hands its waiters the list; drop them.
   */
  static void forgetPendingLoads() {
    TrackRepository.getInstance().takeAll(TrackRepository.TRACK_LIST_KEY);
  }

  static void await(String what, BooleanSupplier done) {
    // Polls for up to twenty seconds. Before each check it idles the main looper so posted
    // callbacks run, and it sleeps ten milliseconds so background threads can progress.
    long deadline = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException exc) {
        throw new AssertionError(exc);
      }
    }
    // One more idle delivers anything posted meanwhile, then the final check fails with the name
    // of what was awaited.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out waiting for " + what, done.getAsBoolean());
  }
}
