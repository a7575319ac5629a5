// Stands in for Paper's API: the mob effects that ChaosMode names, and a few more to draw {effect} from.
package org.bukkit.potion;

import java.util.Locale;

import net.kyori.adventure.key.Key;

public enum PotionEffectType {
    SPEED, SLOWNESS, JUMP_BOOST, NAUSEA, BLINDNESS, LEVITATION, GLOWING, INSTANT_DAMAGE, POISON;

    public Key getKey() {
        return Key.key(name().toLowerCase(Locale.ROOT));
    }
}
