/*
 * Base for objects bound to one player: the constructor stores the owner and picks the other
 * player, fire passes to the owner, and update does nothing.
 */
package unnamed;

public class Widget
{
    public World game;
    public Player owner;
    public Player other;
    
    public Widget(final World display, final Player owner) {
        game = display;
        this.owner = owner;
        other = ((game.activePlayer == this.owner) ? game.opponent : game.activePlayer);
    }
    
    public final void fire() {
        owner.fire();
    }
    
    public void update(final long n) {
    }
}
