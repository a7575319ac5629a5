/*
 * Fills a map of named random values that commands and announcements reference as {name} tokens.
 * reRoll draws every value at once from candidate lists built when the object is created
 * (materials, effects, entity keys, fixed word lists) plus the online players; sub then replaces
 * tokens with those values, so all strings substituted between two rerolls agree. It also keeps a
 * lucky player across rerolls until that player leaves or a rollover count is reached, and
 * announces each new pick through the plugin's banner.
 */
package dev.calvilix.chaosmode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class PlaceholderSubstitutor {
    private final ChaosModePlugin plugin;
    private final Random random = new Random();
    /**
     * Upper bounds for the numeric placeholders: small draws 1 to 6, amount 1 to 64, and duration
     * adds 10 to a draw below 40, giving 10 to 49.
     */
    private final int maxSmall = 6;
    private final int maxAmount = 64;
    private final int maxDuration = 40;

    /**
     * Candidates must be solid blocks that also exist as items, with any name containing AIR
     * excluded.
     */
    private final List<Material> blocks = Arrays.stream(Material.values())
            .filter(Material::isBlock)
            .filter(Material::isItem)
            .filter(m -> !m.name().contains("AIR"))
            .filter(Material::isSolid)
            .collect(Collectors.toList());

    private final List<Material> items = Arrays.stream(Material.values())
            .filter(Material::isItem)
            .filter(m -> !m.name().contains("AIR"))
            .collect(Collectors.toList());

    /**
     * Stored as namespaced key strings such as minecraft:water_bucket, ready to drop into
     * commands.
     */
    private final List<String> mlgItems = List.of(
            Material.WATER_BUCKET, Material.POWDER_SNOW_BUCKET, Material.HAY_BLOCK,
            Material.SLIME_BLOCK, Material.LADDER, Material.SCAFFOLDING,
            Material.OAK_BOAT, Material.SPRUCE_BOAT, Material.BIRCH_BOAT, Material.JUNGLE_BOAT, Material.ACACIA_BOAT, Material.DARK_OAK_BOAT, Material.MANGROVE_BOAT, Material.BAMBOO_RAFT, Material.CHERRY_BOAT
            ).stream()
            .map((material) -> material.getKey().toString())
            .toList();

    /**
     * Every registered effect except instant damage and poison.
     */
    private final List<PotionEffectType> effects = Registry.MOB_EFFECT.stream()
            .filter(Objects::nonNull)
            .filter(effect -> effect != PotionEffectType.INSTANT_DAMAGE && effect != PotionEffectType.POISON)
            .collect(Collectors.toList());

    /**
     * Bare structure ids with no namespace prefix, unlike most other placeholders.
     */
    List<String> structures = List.of(
        "village", "bastion_remnant", "pillager_outpost", "end_city",
        "fortress", "monument", "woodland_mansion", "stronghold"
);
    private final List<String> gameModes = List.of(
            "survival", "creative", "adventure", "spectator");
    private final List<String> onoff = List.of(
            "on", "off");
    private final List<String> truefalse = List.of(
            "true", "false");
    private final List<String> plusminus = List.of(
            "", "-");
    private final List<String> selector = List.of(
            "@a", "@p", "@r", "@e", "@s");
    /**
     * Keeps entity types that are spawnable and not alive, minus any whose key contains
     * minecraft:player.
     */
    private final List<EntityType> mobs = Arrays.stream(EntityType.values())
            .filter(entityType -> entityType.isSpawnable() && !entityType.isAlive())
            .filter(entityType -> !entityType.getKey().toString().contains("minecraft:player"))
            .collect(Collectors.toList());
    /**
     * Mapped to key strings at construction, unlike bossmob, which is converted when rolled.
     */
    private final List<String> hostileMobs = List.of(
            EntityType.END_CRYSTAL, EntityType.LIGHTNING_BOLT, EntityType.TNT,
            EntityType.BLAZE, EntityType.CAVE_SPIDER, EntityType.CREEPER, EntityType.DROWNED, EntityType.ELDER_GUARDIAN, EntityType.ENDERMAN, EntityType.ENDERMITE, EntityType.EVOKER, EntityType.GHAST, EntityType.GUARDIAN, EntityType.HOGLIN, EntityType.HUSK, EntityType.ILLUSIONER, EntityType.MAGMA_CUBE, EntityType.PHANTOM, EntityType.PIGLIN, EntityType.PIGLIN_BRUTE, EntityType.PILLAGER, EntityType.RAVAGER, EntityType.SHULKER, EntityType.SILVERFISH, EntityType.SKELETON, EntityType.SKELETON_HORSE, EntityType.SLIME, EntityType.SPIDER, EntityType.STRAY, EntityType.VEX, EntityType.VINDICATOR, EntityType.WARDEN, EntityType.WITCH, EntityType.WITHER, EntityType.WITHER_SKELETON, EntityType.ZOGLIN, EntityType.ZOMBIE, EntityType.ZOMBIE_HORSE, EntityType.ZOMBIE_VILLAGER, EntityType.ZOMBIFIED_PIGLIN
            ).stream()
            .map((entityType) -> entityType.getKey().toString())
            .toList();
    /**
     * Kept as EntityType values and converted to key strings only inside reRoll.
     */
    private final List<EntityType> bossmob = List.of(
            EntityType.GHAST, EntityType.WITHER,
            EntityType.ENDER_DRAGON, EntityType.RAVAGER, EntityType.ELDER_GUARDIAN, EntityType.WARDEN, EntityType.ILLUSIONER, EntityType.TNT
            );

    /**
     * COW, PIG, CHICKEN and VILLAGER are listed twice, so each is twice as likely as any other
     * entry.
     */
    private final List<String> friendlyMobs = List.of(
            EntityType.COW, EntityType.PIG, EntityType.CHICKEN, EntityType.VILLAGER, EntityType.ALLAY, EntityType.ARMOR_STAND, EntityType.AXOLOTL, EntityType.BAT, EntityType.BEE, EntityType.CAMEL, EntityType.CAT, EntityType.CHICKEN, EntityType.COW, EntityType.DOLPHIN, EntityType.DONKEY, EntityType.FOX, EntityType.FROG, EntityType.GOAT, EntityType.HORSE, EntityType.IRON_GOLEM, EntityType.LLAMA, EntityType.MOOSHROOM, EntityType.MULE, EntityType.OCELOT, EntityType.PANDA, EntityType.PARROT, EntityType.PIG, EntityType.POLAR_BEAR, EntityType.PUFFERFISH, EntityType.RABBIT, EntityType.SALMON, EntityType.SHEEP, EntityType.SNOW_GOLEM, EntityType.SQUID, EntityType.STRIDER, EntityType.TADPOLE, EntityType.TRADER_LLAMA, EntityType.TROPICAL_FISH, EntityType.TURTLE, EntityType.VILLAGER, EntityType.WANDERING_TRADER, EntityType.WOLF
    ).stream()
            .map((entityType) -> entityType.getKey().toString())
            .toList();
    /**
     * Material constants converted to namespaced keys at reRoll time, so an entry comes out as,
     * e.g., minecraft:lava.
     */
    private List<Material> dontlookup = List.of(
            Material.LAVA, Material.FIRE, Material.CAMPFIRE, Material.ANVIL, Material.GOLDEN_APPLE, Material.BEDROCK, Material.WATER, Material.CYAN_CONCRETE_POWDER, Material.RED_SAND, Material.SAND, Material.GRAVEL, Material.COBWEB, Material.POINTED_DRIPSTONE, Material.TNT
            );
    /**
     * Persists across rerolls; null when nobody was online at the last pick.
     */
    private Player luckyPlayer = null;
    /**
     * Counts getLuckyPlayerName calls since the last successful pick; reaching ROLLOVER forces a
     * new pick.
     */
    private int substitutionCount = 0;

    private final int ROLLOVER = 10;

    /**
     * Empty until the first reRoll, so sub returns its input unchanged before then.
     */
    private final Map<String, String> placeholders = new HashMap<>();
    public PlaceholderSubstitutor(ChaosModePlugin plugin) {
        this.plugin = plugin;
    }

    // 모든 플레이스홀더 값을 재생성
    public void reRoll() {
        // 각 플레이스홀더에 대한 값 재생성

        placeholders.put("small", String.valueOf(random.nextInt(maxSmall) + 1));
        // The numbered variants are independent draws, letting one command use several different
        // values, e.g. {small1} and {small2} may be 2 and 5.
        placeholders.put("small1", String.valueOf(random.nextInt(maxSmall) + 1));
        placeholders.put("small2", String.valueOf(random.nextInt(maxSmall) + 1));
        placeholders.put("small3", String.valueOf(random.nextInt(maxSmall) + 1));
        placeholders.put("small4", String.valueOf(random.nextInt(maxSmall) + 1));
        placeholders.put("small5", String.valueOf(random.nextInt(maxSmall) + 1));
        placeholders.put("small6", String.valueOf(random.nextInt(maxSmall) + 1));

        placeholders.put("amount", String.valueOf(random.nextInt(maxAmount) + 1));
        placeholders.put("amount1", String.valueOf(random.nextInt(maxAmount) + 1));
        placeholders.put("amount2", String.valueOf(random.nextInt(maxAmount) + 1));
        placeholders.put("amount3", String.valueOf(random.nextInt(maxAmount) + 1));
        placeholders.put("amount4", String.valueOf(random.nextInt(maxAmount) + 1));
        placeholders.put("amount5", String.valueOf(random.nextInt(maxAmount) + 1));
        placeholders.put("amount6", String.valueOf(random.nextInt(maxAmount) + 1));

        // Block, item and effect are stored as namespaced keys; getRandom throws if a candidate
        // list is empty.
        placeholders.put("block", getRandom(blocks).getKey().toString());
        placeholders.put("item", getRandom(items).getKey().toString());
        placeholders.put("effect", getRandom(effects).getKey().toString());
        placeholders.put("structure", getRandom(structures));

        placeholders.put("hostile", getRandom(hostileMobs));
        placeholders.put("friendly", getRandom(friendlyMobs));
        // player is filled before lucky, and both paths may advance the lucky counter, so one
        // reRoll can count as one or two calls toward ROLLOVER.
        placeholders.put("player", weightedRandomPlayer());
        placeholders.put("lucky", getLuckyPlayerName());

        placeholders.put("mode", getRandom(gameModes));
        placeholders.put("duration", String.valueOf(random.nextInt(maxDuration) + 10));
        placeholders.put("mlg", getRandom(mlgItems));

        placeholders.put("mob", getRandom(mobs).getKey().toString());
        placeholders.put("mob2", getRandom(mobs).getKey().toString());
        placeholders.put("bossmob", getRandom(bossmob).getKey().toString());
        placeholders.put("onoff", getRandom(onoff));
        placeholders.put("truefalse", getRandom(truefalse));
        placeholders.put("dontlookup", getRandom(dontlookup).getKey().toString());

        placeholders.put("selector", getRandom(selector));
        // plusminus picks "" or "-", so a token pair like {plusminus}{amount} renders as either 12
        // or -12.
        placeholders.put("plusminus", getRandom(plusminus));
        placeholders.put("plusminus1", getRandom(plusminus));
        placeholders.put("plusminus2", getRandom(plusminus));
        placeholders.put("plusminus3", getRandom(plusminus));
        placeholders.put("plusminus4", getRandom(plusminus));
        placeholders.put("plusminus5", getRandom(plusminus));
        placeholders.put("plusminus6", getRandom(plusminus));

    }

    /**
     * Replaces every occurrence of each {key}; the braces keep {small} from matching inside
     * {small1}.
     */
    public String sub(String input) {
        String tmp = input;
        for (Map.Entry<String, String> entry: placeholders.entrySet()) {
            tmp = tmp.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return tmp;
    }

    // 명령 목록에서 플레이스홀더 값을 모두 대체 (모든 플레이스홀더 값을 고정된 값으로 유지)
    public List<String> substitutePlaceholders(List<String> inputs) {
        return inputs.stream()
                .map(this::sub)
                .toList();
    }

    // lucky 플레이어 이름 반환 (오프라인이거나 ROLLOVER 횟수에 도달하면 새로 선택)
    private String getLuckyPlayerName() {
        // Incremented on every call, before the check; with no players online it keeps climbing,
        // because only a successful pick resets it.
        substitutionCount++;
        if (luckyPlayer == null || !luckyPlayer.isOnline() || substitutionCount >= ROLLOVER) {
            pickNewLuckyPlayer();
        }

        // Falls back to the @p selector when nobody is online.
        return (luckyPlayer != null) ? luckyPlayer.getName() : "@p";  // Default to "@p" if no player is online
    }

    private void pickNewLuckyPlayer() {
        // Copies the online collection so it can be indexed.
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (players.isEmpty()) {
            luckyPlayer = null;
            return;
        }
        // Uniform choice; the same player may be picked again and is still announced as new.
        luckyPlayer = players.get(random.nextInt(players.size()));
        substitutionCount = 0;
        // 새로운 lucky 플레이어를 알려주는 메시지
        plugin.sendBannerMessage("🎉 New lucky player: " + luckyPlayer.getName());
    }

    // 리스트에서 임의의 요소 반환
    private <T> T getRandom(List<T> list) {
        // An empty list throws instead of returning null, which aborts the whole reRoll.
        if (list.isEmpty()) {
            throw new IllegalArgumentException("List is empty, cannot select a random element.");
        }
        // 무작위 인덱스를 선택하여 리스트에서 요소 반환
        return list.get(random.nextInt(list.size()));
    }

    // 가중치에 따라 플레이어 이름 반환
    private String weightedRandomPlayer() {
        // Rolls 0 to 99: below 50 returns the lucky player, otherwise a uniform pick among online
        // players, which can also be the lucky one.
        int roll = random.nextInt(100);
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        // With no one online this clears the lucky player and targets everyone through @a.
        if (players.isEmpty()) {
            luckyPlayer = null;
            return "@a";
        }
        if (roll < 50 && !Bukkit.getOnlinePlayers().isEmpty()) {
            return getLuckyPlayerName();
        } else {
            // 일반적으로 랜덤 플레이어 반환
            return players.get(random.nextInt(players.size())).getName();
        }
    }
}
