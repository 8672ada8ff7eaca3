// Stand-in for Minecraft's player-like entity: a name and a display name (which may carry a team
// prefix).
package net.minecraft;

public class class_11890 {
    private final class_2561 name;
    private final class_2561 displayName;

    public class_11890(class_2561 name, class_2561 displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public class_2561 method_5477() {
        return name;
    }

    public class_2561 method_5476() {
        return displayName;
    }
}
