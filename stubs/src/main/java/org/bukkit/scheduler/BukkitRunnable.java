// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private Server server;
    private long nextTick;
    private long period;

    public void runTask(JavaPlugin plugin) {
        runTaskTimer(plugin, 0, 0);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    /** From the next tick at the earliest, after delay ticks, then every period ticks (a period of 0: once). */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.server = plugin.getServer();
        this.period = period;
        this.nextTick = server.getCurrentTick() + Math.max(1, delay);
        server.getScheduled().add(this);
    }

    public void cancel() {
        server.getScheduled().remove(this);
    }

    /** Called by the server on each tick. */
    public void runIfDue(long tick) {
        if (tick < nextTick) return;
        if (period > 0) nextTick = tick + period;
        else cancel();
        run();
    }
}
