// Stand-in for AE2 8's AEBaseContainer: a container opened by a player on some target, acting with
// a source that names the player.
package appeng.container;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.me.helpers.PlayerSource;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.Container;

public abstract class AEBaseContainer extends Container {
    private final Object target;
    private final IActionSource source;

    protected AEBaseContainer(int windowId, PlayerEntity player, Object target) {
        super(windowId);
        this.target = target;
        this.source = new PlayerSource(player, target instanceof IActionHost ? (IActionHost) target : null);
    }

    public Object getTarget() {
        return target;
    }

    public IActionSource getActionSource() {
        return source;
    }

    /** Sends the held stack to the client; in single player here both share the player, so it is already there. */
    protected void updateHeld(ServerPlayerEntity player) {
    }
}
