// Stand-in for Minecraft's ClientWorld: only its players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_638 {
    private final List<class_742> players = new ArrayList<>();

    public List<class_742> method_18456() {
        return players;
    }
}
