/*
 * Checks the high-score upload against a stub score server on port 8182 that the class starts once
 * and stops at the end. The first test goes through the game's own screens: it checks the requests
 * the server receives, the ranking written back into World, and then, with the server down, the
 * retry prompt and that declining it still leaves Most Wanted open. The second test drives a
 * NetworkClient by hand through tick() against a socket that never answers. It copies System.out
 * into a buffer to find the timeout reports.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ScoreServer;

/** The network update of the high scores (screen 17) and NetworkClient's timeout. */
public class HighScoreTest {
   /**
    * One stub is shared by both tests; each test that stops it starts it again in its finally
    * block, so the next test finds the port served.
    */
   private static final ScoreServer server = new ScoreServer(8182);

   @BeforeClass
   public static void startServer() {
      server.start();
   }

   @AfterClass
   public static void end() {
      // Ends the game the tests left running before the server's port is released.
      stop();
      server.stop();
   }

   @Test
   public void scoresGoUpAndTheTopTenComesBackElseARetryIsOffered() {
      NetworkUpdateScreen update = toNetworkUpdate("TESTER");
      World world = world();
      // Cleared here so that indexes 0 to 2 are the requests of this one update, in the order they
      // arrived.
      server.received.clear();
      press(FIRE);
      // Step 5 means done.
      waitFor("the operation to complete", () -> step(update) == 5, 10000);
      Map<String, String> account = server.received.get(0);
      assertEquals("account", account.get("op"));
      assertEquals(world.playerId, account.get("id"));
      assertEquals("TESTER", account.get("name"));
      assertEquals("score", server.received.get(1).get("op"));
      assertEquals("" + world.savedScore, server.received.get(1).get("score"));
      assertEquals("top", server.received.get(2).get("op"));
      // The server's top list must come back holding only this player, ranked first.
      assertEquals("first of one", 1, world.playerPlace);
      assertEquals(1, world.rankedCount);
      assertEquals(world.playerId, world.highScoreIds[0]);
      assertEquals("TESTER", world.highScoreLabels[0]);
      assertEquals(world.savedScore, world.highScores[0]);
      // FIRE leaves the finished update for Main Street, whose tips closeTips pages away.
      press(FIRE);
      closeTips(waitForScreen(ConfirmScreen.class, 5000));

      // With the server down, the next update cannot connect.
      server.stop();
      try {
         // BACK to the main menu, then PLAY opens the network update again.
         press(SOFT_RIGHT);
         ready(OptionsScreen.class);
         press(FIRE);
         NetworkUpdateScreen again = waitForScreen(NetworkUpdateScreen.class, 5000);
         press(FIRE);
         // Step 6 is the error state, which asks whether to retry and puts the yes label on the
         // left soft key.
         waitFor("the retry prompt", () -> step(again) == 6, 10000);
         assertEquals(GameTexts.yesLabel, again.leftLabel);

         // SOFT_RIGHT declines the retry; the game must still reach Main Street, the saloon and
         // Most Wanted, whose RIGHT key turns to page 2.
         press(SOFT_RIGHT);
         closeTips(ready(ConfirmScreen.class));
         press(FIRE);
         closeTips(ready(SaloonScreen.class));
         press(FIRE);
         GameScreen wanted = closeTips(ready(GameScreen.class));
         press(RIGHT);
         waitFor("Most Wanted's Frontier page", () -> (int) field(wanted, "page") == 2, 5000);
      } finally {
         // In finally so the stub serves again even when an assertion above fails.
         server.start();
      }
   }

   @Test
   public void aRequestLeftUnansweredTimesOutAndItsLateReplyIsDropped() throws Exception {
      NetworkUpdateScreen update = toNetworkUpdate("TESTER");
      // TIMEOUT is read from the class, so the test follows it if its value changes.
      int timeout = (int) field(NetworkClient.class, "TIMEOUT");
      PrintStream out = System.out;
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      server.stop();
      // The stub has freed 8182, so this socket accepts the client's connections but never writes
      // a reply unless the test does.
      try (ServerSocket silent = new ServerSocket(8182)) {
         // Each byte goes to the real console and to log; autoflush makes the text visible to the
         // asserts at once.
         System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
               out.write(b);
               log.write(b);
            }
         }, true));
         NetworkClient client = NetworkClient.create(update, "ID", "NICK");
         // Threads are snapshotted so that the one lookUpPlayer starts can be found as the new one
         // with a default "Thread-" name.
         Set<Thread> before = Thread.getAllStackTraces().keySet();
         client.lookUpPlayer("EARLY");
         Thread early = Thread.getAllStackTraces().keySet().stream()
               .filter(t -> !before.contains(t) && t.getName().startsWith("Thread-")).findFirst().get();
         try (Socket first = silent.accept()) {
            // One tick short of the timeout gives no report; the single tick after it must give
            // one.
            client.tick(timeout - 1);
            assertFalse("no report before the timeout", log.toString().contains("NET: Request"));
            client.tick(1);
            assertTrue(log.toString().contains("NET: Request 0 type 1002 status 3"));
            // The timed-out request sends the screen to the retry prompt.
            assertEquals("the retry prompt", 6, step(update));

            // The second request is made before the first connection answers, so the late reply
            // races it.
            client.lookUpPlayer("NEXT");
            // A complete reply to the first request; shutdownOutput ends the stream so the early
            // thread can finish reading and exit.
            first.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 9\r\n\r\n1 50 LATE".getBytes(StandardCharsets.US_ASCII));
            first.shutdownOutput();
            early.join(5000);
            assertFalse("the late reply was read", early.isAlive());
         }
         try (Socket second = silent.accept()) {
            // A tick after the late reply has been read: remoteName stays null, so the EARLY
            // answer was not applied to NEXT.
            client.tick(1);
            assertNull("the late reply is not taken for the next request's", client.remoteName);
            assertFalse(log.toString().contains("NET: Request 1"));
            // With the earlier tick, request 1 has now waited timeout + 1 ticks and must be
            // reported as a separate request.
            client.tick(timeout);
            assertTrue(log.toString().contains("NET: Request 1 type 1002 status 3"));
         }
      } finally {
         // The console and the stub are restored even if an assertion fails.
         System.setOut(out);
         server.start();
      }
   }

   /** NetworkUpdateScreen's step: 0 prompt, 1-4 busy, 5 done, 6 error (retry?), 7 cancelled. */
   private static int step(NetworkUpdateScreen update) {
      // step is private, so it is read by reflection.
      return (int) field(update, "step");
   }
}
