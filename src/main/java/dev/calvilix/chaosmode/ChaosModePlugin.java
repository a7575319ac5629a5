/*
 * Runs a timed chaos loop: /chaos start [mode] picks a period strategy and schedules triggerEvent,
 * which fires a weighted random command entry, asks the strategy for the next delay, restarts a
 * per-second action-bar countdown and schedules itself again. Each event rerolls the shared
 * PlaceholderSubstitutor, shows the substituted announcement as a title, then runs the entry's
 * actions in order, with wait actions deferring the rest through the scheduler. The chaosEnabled
 * flag halts the loop and the countdown, and stopping cancels all of the plugin's scheduled tasks.
 * Periods, custom lengths and commands are read from config.yml at enable.
 */
package dev.calvilix.chaosmode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class ChaosModePlugin extends JavaPlugin {
    private static ChaosModePlugin instance;
    /**
     * Weighted pool: an entry with weight n appears n times, so a uniform index pick favours it n
     * to 1.
     */
    private List<CommandEntry> commandEntries;
    private final Random random = new Random();
    /**
     * Set true by /chaos start before the mode is chosen, and cleared by stop or an unknown mode;
     * triggerEvent, executeChaosEvent and the countdown act only while it is true.
     */
    private boolean chaosEnabled = false;
    private BukkitTask countdownTask; // To store the countdown task
    PlaceholderSubstitutor ps = new PlaceholderSubstitutor(this);
    private PeriodStrategies.PeriodStrategy periodStrategy;
    private List<Long> defaultCustom = List.of(20L, 40L, 60L, 80L, 100L, 133L, 2000L, 3333L, 22L);

    /**
     * Tick delays for custom mode; after onEnable it always holds at least two values, so
     * SequenceIntervalStrategy never indexes an empty array.
     */
    private long[] custom;
    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        reloadCommands();
        // Each key falls back to the field's current value when config.yml lacks it, e.g. no
        // maxPeriod key keeps 1000 ticks.
        minPeriod=getConfig().getLong("minPeriod",minPeriod);
        maxPeriod=getConfig().getLong("maxPeriod",maxPeriod);
        constantPeriod=getConfig().getLong("constantPeriod",constantPeriod);
        linearDecrease=getConfig().getLong("linearDecrease",linearDecrease);
        exponentialPeriod=getConfig().getDouble("exponentialPeriod",exponentialPeriod);
        periodStrategy = new PeriodStrategies.LinearDecreaseStrategy(10, minPeriod); // Decrease period by 10 ticks

        getLogger().info("Chaos Mode has been enabled!");
        // 새로운 설정 불러오기
        List<?> customList = getConfig().getList("customLengths");
        // Non-numeric entries are dropped rather than failing, so a list like [20, "x", 40] loads
        // as [20, 40].
        if (customList != null) {
            custom = customList.stream()
                    .filter(obj -> obj instanceof Number) // Number 타입만 허용
                    .mapToLong(obj -> ((Number) obj).longValue()) // Number를 long으로 변환
                    .toArray();
            getLogger().info("Loaded custom lengths: " + Arrays.toString(custom));
        } else {
            getLogger().warning("No custom lengths found in config.yml.");
            custom = new long[0]; // 기본값 설정
        }

        if (custom.length < 2) {
            custom = defaultCustom.stream().mapToLong(Long::longValue).toArray();
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("Chaos Mode has been disabled!");
        stopCommandScheduler();
    }

    long minPeriod = 10;      // 최소 실행 간격(틱)
    long maxPeriod = 1000;      // 최대 실행 간격(틱)
    long constantPeriod = 200;
    long linearDecrease = 10;
    double exponentialPeriod = 0.9;
    /**
     * Delay that the first strategy call starts from; it is reset to the configured maxPeriod on
     * each start, since this initializer only sees the default 1000.
     */
    long period = maxPeriod;      // 최대 실행 간격(틱)
    public static ChaosModePlugin getInstance() {
        return instance;
    }

    private void reloadCommands() {
        saveDefaultConfig();

        // Expects each list item to be a map with an announcement string, an actions list of maps
        // holding type and value, and an optional integer weight.
        List<Map<?, ?>> rawCommands = getConfig().getMapList("commands");
        if (rawCommands == null || rawCommands.isEmpty()) {
            getLogger().warning("No commands found in config.yml. Please add commands to the file.");
            commandEntries = Collections.emptyList();
            return;
        }

        commandEntries = new ArrayList<>();
        for (Map<?, ?> entry : rawCommands) {
            // A missing or non-integer weight counts as 1, and values below 1 are raised to 1, so
            // every entry can be drawn.
            int weight = entry.get("weight") instanceof Integer ? (int) entry.get("weight") : 1;
            if (weight < 1) weight = 1; // 최소 weight 보장

            CommandEntry ce = new CommandEntry((String) entry.get("announcement"), ((List<?>) entry.get("actions")).stream()
                    .map(action -> new Action(((Map<?, ?>) action).get("type"), ((Map<?, ?>) action).get("value")))
                    .toList());

            // The same CommandEntry object is added weight times; with weights 3 and 1 the list
            // has four slots and the first entry is drawn 75% of the time.
            for (int i = 0; i < weight; i++) {
                commandEntries.add(ce);
            }
        }
    }

    private void startCommandScheduler() {
        // The first event comes after minPeriod ticks and passes maxPeriod to the strategy; under
        // plain /chaos start with maxPeriod 1000 the next gap is 990 ticks.
        period = maxPeriod;
        Bukkit.getScheduler().runTaskLater(this, () -> triggerEvent(period), minPeriod);
    }

    private void stopCommandScheduler() {
        chaosEnabled = false; // 플래그 설정
        Bukkit.getScheduler().cancelTasks(this); // 모든 예약된 작업 취소
    }

    private void triggerEvent(long lastPeriod) {
        if (!chaosEnabled) return;
        
        executeChaosEvent();
        // Strategies are fed their own previous output, e.g. from 1000 exponential 0.9 gives 900,
        // then 810, then 729.
        long nextPeriod = periodStrategy.getNextPeriod(lastPeriod);

        stopCountdown();
        startCountdown(nextPeriod);

        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage("Next chaos event in: " + (nextPeriod / 20) + " seconds");
        }

        // Each run schedules the next with the delay it just computed, forming a loop that only
        // the flag or task cancellation ends.
        Bukkit.getScheduler().runTaskLater(this, () -> triggerEvent(nextPeriod), nextPeriod);
    }
    public void sendBannerMessage(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Strips the namespace so keys from placeholders read as plain ids, e.g.
            // minecraft:creeper becomes creeper.
            player.showTitle(Title.title(Component.text("Chaos!"), Component.text(message.replace("minecraft:", ""))));
        }
    }
    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();  // Cancel the existing countdown task
            countdownTask = null;    // Reset the task reference
        }
    }
    private void startCountdown(long durationTicks) {
        // Repeats every 20 ticks starting now, counting remainingTicks down by 20; for 990 ticks
        // it shows 49, 48, ... 0 and stops once the value drops below zero.
        countdownTask = Bukkit.getScheduler().runTaskTimer(this, new Runnable() {
            long remainingTicks = durationTicks;

            @Override
            public void run() {
                if (remainingTicks > 0 && chaosEnabled) {
                    long remainingSeconds = remainingTicks / 20;
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        player.sendActionBar(Component.text("Next chaos event in: " + remainingSeconds + " seconds"));
                    }
                    remainingTicks -= 20; // Decrease by 1 second (20 ticks)
                } else {
                    stopCountdown(); // Stop the countdown when it's over or chaos is disabled
                }
            }
        }, 0L, 20L); // Update every second (20 ticks)
    }

    private void executeChaosEvent() {
        // chaos가 비활성화된 상태에서는 명령 실행 금지
        if (!chaosEnabled) return;

        // An empty pool comes from a config without commands; the event is skipped, but
        // triggerEvent still schedules the next one.
        if (commandEntries.isEmpty()) {
            getLogger().warning("No commands available to execute.");
            return;
        }

        CommandEntry entry = commandEntries.get(random.nextInt(commandEntries.size()));

        // Rerolling before both the announcement and the actions makes them share the same
        // placeholder values for this event.
        ps.reRoll();
        
        sendBannerMessage(ps.sub(entry.getAnnouncement()));

        entry.subActions(ps);

        executeActionsSequentially(entry.getActions(), 0);
    }

    /**
     * Runs actions from index onward: command and unknown entries recurse at once, while a wait
     * schedules the remainder after its tick delay, so later actions run on a later server tick.
     */
    private void executeActionsSequentially(List<Action> actions, int index) {
        if (index >= actions.size()) {
            return;
        }

        Action action = actions.get(index);

        if (action.getType().equalsIgnoreCase("command")) {
            String command = action.getSubValue();
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            executeActionsSequentially(actions, index + 1);
        } else if (action.getType().equalsIgnoreCase("wait")) {
            try {
                long delay = Long.parseLong(action.getValue());
                getLogger().info("Waiting for " + delay + " ticks before executing the next action.");

                Bukkit.getScheduler().runTaskLater(this, () -> executeActionsSequentially(actions, index + 1), delay);
            } catch (NumberFormatException e) {
                getLogger().warning("Invalid wait value: " + action.getValue());
                executeActionsSequentially(actions, index + 1);
            }
        } else {
            getLogger().warning("Unknown action type: " + action.getType());
            executeActionsSequentially(actions, index + 1);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("chaos")) {
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("start")) {
                    if (!chaosEnabled) {
                        // Set before the mode switch; the unknown-mode branch resets it so a
                        // failed start leaves chaos off.
                        chaosEnabled = true;

                        // 모드별 Strategy 설정
                        if (args.length > 1) {
                            PeriodStrategies.PeriodStrategy newStrategy;
                            // Mode names match case-insensitively; each builds a fresh strategy,
                            // so custom mode always restarts its sequence from the first length.
                            switch (args[1].toLowerCase()) {
                                case "line":
                                    newStrategy = new PeriodStrategies.LinearDecreaseStrategy(linearDecrease, minPeriod);
                                    sender.sendMessage("Chaos Mode started with Line Mode. (linear decrease)");
                                    break;
                                case "fast":
                                    newStrategy = new PeriodStrategies.ExponentialDecreaseStrategy(exponentialPeriod, minPeriod);
                                    sender.sendMessage("Chaos Mode started with Fast Mode. (exponential decrease)");
                                    break;
                                case "random":
                                    newStrategy = new PeriodStrategies.RandomIntervalStrategy(minPeriod, maxPeriod);
                                    sender.sendMessage("Chaos Mode started with Random Interval Mode.");
                                    break;
                                case "constant":
                                    newStrategy = new PeriodStrategies.ConstantIntervalStrategy(constantPeriod);
                                    sender.sendMessage("Chaos Mode started with Constant Interval Mode.");
                                    break;
                                case "custom":
                                    newStrategy = new PeriodStrategies.SequenceIntervalStrategy(custom);
                                    sender.sendMessage("Chaos Mode started with Custom Mode.");
                                    break;
                                default:
                                    sender.sendMessage("Unknown mode. Available: line, fast, random, constant, custom.");
                                    chaosEnabled = false; // 오류 상황 처리
                                    return true;
                            }
                            periodStrategy = newStrategy; // 기존 periodStrategy 대체
                        } else {
                            // Plain /chaos start uses a fixed 10-tick step rather than the
                            // configured linearDecrease that line mode uses.
                            periodStrategy = new PeriodStrategies.LinearDecreaseStrategy(10, minPeriod); // Default strategy
                            sender.sendMessage("Chaos Mode started with default Line Mode. (linear decrease)");
                        }

                        startCommandScheduler(); // 모드가 설정된 후에 시작
                    } else {
                        sender.sendMessage("Chaos Mode is already running!");
                    }
                } else if (args[0].equalsIgnoreCase("stop")) {
                    if (chaosEnabled) {
                        chaosEnabled = false;
                        stopCommandScheduler(); // 명령 스케줄러 종료
                        sender.sendMessage("Chaos Mode has been stopped!");
                    } else {
                        sender.sendMessage("Chaos Mode is not running!");
                    }
                } else if (args[0].equalsIgnoreCase("trigger")) {
                    executeChaosEvent();
                } else {
                    sender.sendMessage("Usage: /chaos <start|stop|trigger> or /chaos start <mode>");
                }
            } else {
                sender.sendMessage("Usage: /chaos <start|stop|trigger> or /chaos start <mode>");
            }
            return true;
        }
        return false;
    }
}
