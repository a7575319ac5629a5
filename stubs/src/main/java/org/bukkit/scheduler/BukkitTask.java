// Stands in for Paper's API: a task that the scheduler holds.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
