// Stand-in for Minecraft (net.minecraft.world.entity.projectile.ProjectileUtil), not the real thing: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The entity (other than {@code shooter}) inside {@code area} that passes {@code filter} and
     * whose box the segment from..to reaches first, or null.
     */
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : level.m_6249_(shooter, area, filter)) {
            AABB box = candidate.m_20191_().m_82400_(0.3);
            Optional<Vec3> hit = box.m_82390_(from) ? Optional.of(from) : box.m_82371_(from, to);
            if (hit.isPresent()) {
                double distance = from.m_82557_(hit.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    // Only the hit point is kept; Minecraft builds the result from the entity that
                    // was hit.
                    best = new EntityHitResult(hit.get());
                }
            }
        }
        return best;
    }
}
