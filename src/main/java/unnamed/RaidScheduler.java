/*
 * Paces attacks for the owner. update counts down a start delay, then adds up elapsed time and, at
 * level-dependent intervals, decides whether to start an attack, which fires once a cooldown runs
 * out. level indexes each three-entry table, so it must be 0 to 2. Nothing happens unless
 * owner.actionState() is 2, and each fire rolls a fresh delay, cooldown and jitter, so attacks
 * come in cycles.
 */
package unnamed;

public final class RaidScheduler extends Widget
{
    private long   timer;
    private boolean  attacking;
    private final int[] drawIntervals = {300, 200, 100};
    private final int[] aimIntervals = {320, 160, 80};
    private final int[] initialDelays = {3000, 2000, 750};
    private int  level;
    /**
     * Starts at 0, so the first attack fires on the update after attacking is set; later attacks
     * wait the rolled cooldown.
     */
    private int  cooldown;
    private int  delay;
    private int  jitter;

    public RaidScheduler(World display, Player owner, int level)
    {
        super(display, owner);
        timer = 0L;
        attacking = false;
        this.level = level;
        // For level 1, with World.randomUpTo(100) returning 40, this gives 2000 + 40 * 500 / 100 =
        // 2200.
        delay = initialDelays[this.level] + World.randomUpTo(100) * 500 / 100;
    }

    public final void update(long elapsed)
    {
        if(owner.actionState() != 2)
            return;
        // Time spent here is not added to timer, and any overshoot below zero is dropped rather
        // than carried over.
        if(delay > 0)
        {
            delay -= elapsed;
            return;
        }
        timer += elapsed;
        if(attacking)
        {
            cooldown -= elapsed;
            if(cooldown <= 0)
            {
                // fire() runs before attacking is cleared and a new delay and jitter are
                // rolled.
                fire();
                attacking = false;
                cooldown = 40 + World.randomUpTo(100) * 40 / 100;
                delay = initialDelays[level] + World.randomUpTo(100) * 500 / 100;
                jitter = World.randomUpTo(7) + World.randomUpTo(7) - 15;
            }
        } else
        if (owner.phase == 0)
        {
            if (timer >= drawIntervals[level])
            {
                // Subtracting the interval instead of zeroing keeps the remainder, so checks stay
                // on schedule when frame times vary.
                timer -= drawIntervals[level];
                int rollA = World.randomUpTo(100);
                int rollB = World.randomUpTo(100);
                int threshold;

                // Low health or a lucky pair of rolls against an opponent in phase 1 fixes the bar
                // at 40, ignoring aim and jitter.
                if (owner.health < 100)
                {
                    threshold = 40;
                } else
                if (other.phase == 1 && rollA < 70 && rollB < 70)
                {
                    threshold = 40;
                } else
                {
                    // With an aim of 50, threshold is 62 + 20 = 82, before jitter.
                    threshold = 62 + MathUtil.round(40 * MathUtil.scale(owner.aim) / 100);
                    threshold += jitter;
                    if (other.phase == 0 && other.grip - owner.grip >= 10)
                    {
                        threshold -= 10;
                    }
                }

                if (owner.grip >= threshold)
                {
                    attacking = true;
                }
            }
        } else
        if (timer >= aimIntervals[level])
        {
            timer -= aimIntervals[level];
            if(owner.mode == 2)
            {
                attacking = true;
            } else
            if(owner.mode == 1)
            {
                if(attacking) 
                    return;
                if(World.randomUpTo(100) > 70)
                    attacking = true;
            } else
            if(owner.currentRange() <= 75 + MathUtil.round(10 * MathUtil.scale(CharacterData.gunBaseStats[owner.gunId][2]) / 769))
            {
                attacking = true;
            }
        }
    }
}
