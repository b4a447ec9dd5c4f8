// Stand-in for the Paper API (see README.md): every event here can be cancelled; the plugin cancels only the
// events that Paper lets it cancel.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
