/*
 * Tests sharing the game by message. A local RecommendGateway stub on port 8181 records what the
 * game sends. The UI test types a name and number on the share screen and checks that an empty
 * friend's number fails without a request. It then checks that a real number is sent and the
 * answer shown. MessageSender is also called directly, against the stub and against a throwaway
 * HttpServer that answers with chosen error statuses. The stub starts before the tests and stops
 * together with the game after them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.GameHarness.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.RecommendGateway;

public class ShareTest {
   private static final String GATEWAY = "http://localhost:8181/recommend";
   private static RecommendGateway gateway;

   @BeforeClass
   public static void begin() {
      gateway = new RecommendGateway(8181);
      gateway.start();
   }

   @AfterClass
   public static void end() {
      stop();
      gateway.stop();
   }

   /**
    * Waits until the share screen shows both a left label and text, then returns that text.
    */
   private static String answerShown(PhoneEntryScreen share) {
      waitFor("an answer", () -> share.leftLabel != null && share.hasContent(), 10000);
      return shownText(share);
   }

   @Test
   public void sendReachesTheGatewayAndAnEmptyFriendsNumberFails() {
      gateway.sent.clear();
      toMainMenu(true, SOFT_RIGHT);
      press(UP, UP, FIRE);
      PhoneEntryScreen share = ready(PhoneEntryScreen.class);
      // '2', RIGHT and three '5's spell AL by multi-tap. After DOWN, the digits 5551234 are typed
      // and LEFT removes the 4. The second DOWN reaches the friend's number, which is still empty
      // for this FIRE.
      press('2', RIGHT, '5', '5', '5', DOWN, '5', '5', '5', '1', '2', '3', '4', LEFT, DOWN, FIRE);
      assertTrue(answerShown(share).startsWith(GameTexts.failureLabel));
      // The empty number fails before any request, so the stub has recorded nothing.
      assertEquals(0, gateway.sent.size());
      closeTips(share);

      press('5', '5', '5', '9', '8', FIRE);
      assertEquals(GameTexts.successLabel + " Message sent to 55598", answerShown(share));
      assertEquals(1, gateway.sent.size());
      RecommendGateway.Message sent = gateway.sent.get(0);
      assertEquals("1", sent.appId);
      assertEquals("the name is multi-tap, the numbers are digits", "\"555123\" AL", sent.sender);
      assertEquals("55598", sent.receiver);
      closeTips(share);

      press(SOFT_RIGHT);
      // Leaving returns to the options screen with its cursor on entry 4.
      assertEquals(4, ready(OptionsScreen.class).cursor);
   }

   @Test
   public void messageSenderReads200ThrowsFor202ErrorStatusAndNoServerAndParsesReplies() throws Exception {
      toMainMenu(true, SOFT_RIGHT);
      MessageSender sender = new MessageSender();
      // The body is form-encoded; %22 is a double quote, so the receiver is the quoted 10.
      byte[] body = "APPID=1&RECEIVER=%2210%22".getBytes();
      assertEquals("0 Message sent to 10", new String(sender.post(GATEWAY, body)));
      // A body without RECEIVER gets a 202 from the stub, and post throws a ServerException
      // carrying the stub's reply.
      try {
         sender.post(GATEWAY, "APPID=1".getBytes());
         fail("202 must throw");
      } catch (ServerException e) {
         assertEquals("No receiver given", e.getMessage());
      }

      // Port 0 lets the system choose a free port; the handler answers with the status in
      // status[0] and no body (-1).
      HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      int[] status = {500};
      broken.createContext("/", exchange -> {
         exchange.sendResponseHeaders(status[0], -1);
         exchange.close();
      });
      broken.start();
      String brokenUrl = "http://localhost:" + broken.getAddress().getPort() + "/recommend";
      try {
         for (int code : new int[] {500, 503}) {
            status[0] = code;
            try {
               sender.post(brokenUrl, body);
               fail(code + " must throw");
            } catch (ServerException e) {
               // With no body, the exception message is empty.
               assertEquals("", e.getMessage());
            }
         }
      } finally {
         broken.stop(0);
      }
      // Once the server is stopped nothing listens on the port, so post fails with an IOException
      // rather than a ServerException.
      try {
         sender.post(brokenUrl, body);
         fail("no server must throw");
      } catch (IOException e) {
         // the share screen shows this as the failure
      }

      // A leading status code and its space are dropped from the text; text without one is kept
      // whole.
      assertEquals("Not found here", MessageSender.parseError("404 Not found here").getMessage());
      assertEquals("Refused", MessageSender.parseError("Refused").getMessage());
      assertEquals("No receiver given", MessageSender.parseError("No receiver given").getMessage());
   }

}
