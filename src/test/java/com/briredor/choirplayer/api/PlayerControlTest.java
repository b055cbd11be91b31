/*
 * Checks PlayerControl's status call and LoginManager's legacy login against the local test
 * server, with the server both up and stopped. Status and Login record whatever their callbacks
 * report, and TestServer.await polls those fields while pumping the main looper.
 * LoginManager.endpointUrl is static state shared across tests, so each test sets it before
 * logging in.
 */
package com.briredor.choirplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briredor.choirplayer.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status check at AppConfig.BASE_URL and the legacy login at the auth_url it names. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlTest {

  @BeforeClass
  public static void startServer() throws Exception {
    TestServer.start();
  }

  static class Status implements PlayerControl.PlayerControlCallback {
    String authUrl, title, message, error;

    public void onError(String message) {
      // Only the fact that an error happened is kept; the message is dropped.
      error = "error";
    }

    public void onShowMessage(String message, String data) {
      title = message;
      this.message = data;
    }

    public void onAuthUrl(String authUrl) {
      this.authUrl = authUrl;
    }

    public void onForceUpgrade(String message, String upgradeUrl) {
      // A forced upgrade is recorded as an error, so the status test fails if the server asks for
      // one.
      error = "upgrade";
    }
  }

  static class Login implements LoginManager.LoginCallback {
    String name, error;

    public void onSuccess(String displayName) {
      name = displayName;
    }

    public void onError(String message) {
      error = message;
    }
  }

  @Test
  public void statusGivesAuthUrlAndReleaseMessage() {
    Status status = new Status();
    PlayerControl.getInstance().fetchInfo(status);
    TestServer.await("the release message", () -> status.message != null);
    assertEquals(AppConfig.authUrl, status.authUrl);
    assertEquals("What's new", status.title);
    assertEquals("Set lists can now be shared with the whole choir.", status.message);
    assertNull(status.error);
  }

  @Test
  public void legacyLoginFetchesTheEndpointThenChecksCredentials() {
    // Clearing the endpoint means the login has to obtain it; the test later checks that it was
    // set to AppConfig.authUrl.
    LoginManager.endpointUrl = null;
    Login good = new Login();
    LoginManager.getInstance().login("alice@example.org", "alto-2024", good);
    TestServer.await("the login", () -> good.name != null || good.error != null);
    assertEquals("Alice", good.name);
    assertEquals(AppConfig.authUrl, LoginManager.endpointUrl);

    Login wrong = new Login();
    LoginManager.getInstance().login("alice@example.org", "soprano", wrong);
    TestServer.await("the refusal", () -> wrong.name != null || wrong.error != null);
    // A wrong password must report this exact message and leave the name unset.
    assertEquals("Wrong username or password", wrong.error);
    assertNull(wrong.name);
  }

  @Test
  public void serverDownReportsErrors() throws Exception {
    TestServer.stop();
    try {
      Status status = new Status();
      PlayerControl.getInstance().fetchInfo(status);
      TestServer.await("the status error", () -> status.error != null);
      assertNull(status.authUrl);

      // Presets the endpoint, since the stopped server cannot supply it.
      LoginManager.endpointUrl = AppConfig.authUrl;
      Login login = new Login();
      LoginManager.getInstance().login("alice@example.org", "alto-2024", login);
      TestServer.await("the login error", () -> login.error != null || login.name != null);
      // Only the missing name is asserted, because the error text for a stopped server is not
      // fixed.
      assertNull(login.name);
    } finally {
      // Restarting in finally leaves a server for later tests even when an assertion here fails.
      TestServer.restart();
    }
  }
}
