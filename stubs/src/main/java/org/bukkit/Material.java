// Stands in for Paper's API: the materials that ChaosMode names, as they are in Minecraft 1.21.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.key.Key;

/**
 * Lists only these materials with fixed flags, while Paper's Material covers every block and item
 * of the game.
 */
public enum Material {
    // (block, item, solid)
    WATER_BUCKET(false, true, false), POWDER_SNOW_BUCKET(false, true, false),
    HAY_BLOCK(true, true, true), SLIME_BLOCK(true, true, true),
    LADDER(true, true, false), SCAFFOLDING(true, true, false),
    OAK_BOAT(false, true, false), SPRUCE_BOAT(false, true, false), BIRCH_BOAT(false, true, false),
    JUNGLE_BOAT(false, true, false), ACACIA_BOAT(false, true, false), DARK_OAK_BOAT(false, true, false),
    MANGROVE_BOAT(false, true, false), BAMBOO_RAFT(false, true, false), CHERRY_BOAT(false, true, false),
    LAVA(true, false, false), FIRE(true, false, false), WATER(true, false, false),
    CAMPFIRE(true, true, true), ANVIL(true, true, true), GOLDEN_APPLE(false, true, false),
    BEDROCK(true, true, true), CYAN_CONCRETE_POWDER(true, true, true), RED_SAND(true, true, true),
    SAND(true, true, true), GRAVEL(true, true, true), COBWEB(true, true, false),
    POINTED_DRIPSTONE(true, true, true), TNT(true, true, true);

    private final boolean block;
    private final boolean item;
    private final boolean solid;

    Material(boolean block, boolean item, boolean solid) {
        this.block = block;
        this.item = item;
        this.solid = solid;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isSolid() {
        return solid;
    }

    public Key getKey() {
        return Key.key(name().toLowerCase(Locale.ROOT));
    }
}
