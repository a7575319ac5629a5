// Stands in for Paper's API: the entity types that ChaosMode names, as they are in Minecraft 1.21.
package org.bukkit.entity;

import java.util.Locale;

import net.kyori.adventure.key.Key;

/**
 * Lists only the types named here, while Paper's EntityType holds every entity type of the game.
 */
public enum EntityType {
    END_CRYSTAL(false), LIGHTNING_BOLT(false), TNT(false),
    BLAZE, CAVE_SPIDER, CREEPER, DROWNED, ELDER_GUARDIAN, ENDERMAN, ENDERMITE, EVOKER, GHAST, GUARDIAN,
    HOGLIN, HUSK, ILLUSIONER, MAGMA_CUBE, PHANTOM, PIGLIN, PIGLIN_BRUTE, PILLAGER, RAVAGER, SHULKER,
    SILVERFISH, SKELETON, SKELETON_HORSE, SLIME, SPIDER, STRAY, VEX, VINDICATOR, WARDEN, WITCH, WITHER,
    WITHER_SKELETON, ZOGLIN, ZOMBIE, ZOMBIE_HORSE, ZOMBIE_VILLAGER, ZOMBIFIED_PIGLIN, ENDER_DRAGON,
    COW, PIG, CHICKEN, VILLAGER, ALLAY, ARMOR_STAND, AXOLOTL, BAT, BEE, CAMEL, CAT, DOLPHIN, DONKEY, FOX,
    FROG, GOAT, HORSE, IRON_GOLEM, LLAMA, MOOSHROOM, MULE, OCELOT, PANDA, PARROT, POLAR_BEAR, PUFFERFISH,
    RABBIT, SALMON, SHEEP, SNOW_GOLEM, SQUID, STRIDER, TADPOLE, TRADER_LLAMA, TROPICAL_FISH, TURTLE,
    WANDERING_TRADER, WOLF;

    private final boolean alive;

    EntityType() {
        this(true);
    }

    EntityType(boolean alive) {
        this.alive = alive;
    }

    // Every type here can be summoned.
    public boolean isSpawnable() {
        return true;
    }

    public boolean isAlive() {
        return alive;
    }

    public Key getKey() {
        return Key.key(name().toLowerCase(Locale.ROOT));
    }
}
