// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.event.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Event;

public class PotionSplashEvent extends Event {
    private final ThrownPotion potion;
    private final Map<LivingEntity, Double> intensities = new HashMap<>();

    public PotionSplashEvent(ThrownPotion potion, Collection<LivingEntity> affected) {
        this.potion = potion;
        // Every hit entity starts at intensity 1.0, where Paper scales it by distance from the
        // splash.
        affected.forEach(entity -> intensities.put(entity, 1.0));
    }

    public ThrownPotion getPotion() {
        return potion;
    }

    public Collection<LivingEntity> getAffectedEntities() {
        return intensities.keySet();
    }

    public double getIntensity(LivingEntity entity) {
        return intensities.getOrDefault(entity, 0.0);
    }

    public void setIntensity(LivingEntity entity, double intensity) {
        intensities.put(entity, intensity);
    }
}
