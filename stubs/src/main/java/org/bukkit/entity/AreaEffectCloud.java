// Stand-in for the Paper API (see README.md): a cloud that counts down its duration and, every 5 ticks, gives
// its effects to the living entities within its radius that AreaEffectCloudApplyEvent leaves.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.potion.PotionEffect;

public class AreaEffectCloud extends Entity {
    private final List<PotionEffect> customEffects = new ArrayList<>();
    private Particle particle;
    private int duration;
    private float radius;
    private int age;

    public AreaEffectCloud(Location location) {
        super(EntityType.AREA_EFFECT_CLOUD, UUID.randomUUID(), location);
    }

    public Particle getParticle() {
        return particle;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Ignores overwrite and always appends, so two effects of one type both apply; Paper replaces
     * the old one only with overwrite, else returns false.
     */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        return customEffects.add(effect);
    }

    @Override
    public void tick() {
        if (++age >= duration) {
            remove();
            return;
        }
        if (age % 5 != 0) return;
        List<LivingEntity> inside = new ArrayList<>();
        for (Entity entity : getWorld().getEntities()) {
            if (entity instanceof LivingEntity living && getLocation().distanceSquared(entity.getLocation()) <= radius * radius) inside.add(living);
        }
        AreaEffectCloudApplyEvent event = new AreaEffectCloudApplyEvent(this, inside);
        getWorld().getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) inside.forEach(living -> customEffects.forEach(living::addPotionEffect));
    }
}
