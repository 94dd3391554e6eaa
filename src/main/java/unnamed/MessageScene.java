/*
 * A Widget that ignores updates and, for messages whose first byte is 5, applies them to its owner
 * and then fires.
 */
package unnamed;

public final class MessageScene extends Widget {
   public MessageScene(World world, Player owner) {
      super(world, owner);
   }

   public final void update(long delta) {
   }

   public final void onMessage(byte[] message) {
      if (message[0] == 5) {
         owner.applyPacket(message);
         this.fire();
      }

   }
}
