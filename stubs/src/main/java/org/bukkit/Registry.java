// Stands in for Paper's API: the registry of mob effects.
package org.bukkit;

import java.util.Arrays;
import java.util.stream.Stream;

import org.bukkit.potion.PotionEffectType;

public interface Registry<T> {
    Registry<PotionEffectType> MOB_EFFECT = () -> Arrays.stream(PotionEffectType.values());

    Stream<T> stream();
}
