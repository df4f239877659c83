// Stand-in for the host (the game), written from the mod's callers: a living entity, the base of
// every entity in the stand-in.
package net.minecraft;

import java.util.UUID;

public class class_1309 {
    private final UUID uuid = UUID.randomUUID();
    class_3218 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private boolean alive = true;
    private class_2561 customName;

    public UUID method_5667() {
        return this.uuid;
    }

    public boolean method_5805() {
        return this.alive;
    }

    public class_3218 method_73183() {
        return this.world;
    }

    public class_2561 method_5797() {
        return this.customName;
    }

    public double method_23317() {
        return this.x;
    }

    public double method_23321() {
        return this.z;
    }

    /** Yaw grows as the entity turns right: south 0, west 90, north 180, east -90. */
    public float method_36454() {
        return this.yaw;
    }

    public class_2338 method_24515() {
        return class_2338.containing(this.x, this.y, this.z);
    }

    public double method_5858(class_1309 other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setCustomName(String name) {
        this.customName = name == null ? null : class_2561.method_43470(name);
    }

    public void kill() {
        this.alive = false;
    }
}
