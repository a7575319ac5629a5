// Stands in for Paper's API: runs tasks on server ticks, 20 a second, on the server's one thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick = 0;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    // A period of 0 runs the task once; a delay of 0 runs it on the next tick.
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        // A period of 0 runs the task once here, but Paper repeats such a task every tick.
        Task task = new Task(plugin, runnable, currentTick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    // One server tick: runs each task that is due, in the order they were scheduled.
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextRun == currentTick && tasks.contains(task)) {
                if (task.period > 0) {
                    task.nextRun += task.period;
                } else {
                    tasks.remove(task);
                }
                task.runnable.run();
            }
        }
    }

    private class Task implements BukkitTask {
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        Task(JavaPlugin plugin, Runnable runnable, long nextRun, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }
}
