// Stand-in for AE2 8's PlayerSource: an action by a player, through a machine such as a terminal.
package appeng.me.helpers;

import appeng.api.networking.security.IActionHost;

import java.util.Optional;

import net.minecraft.entity.player.PlayerEntity;

public class PlayerSource extends BaseActionSource {
    private final PlayerEntity player;
    private final IActionHost via;

    public PlayerSource(PlayerEntity player, IActionHost via) {
        this.player = player;
        this.via = via;
    }

    @Override
    public Optional<PlayerEntity> player() {
        return Optional.of(player);
    }

    @Override
    public Optional<IActionHost> machine() {
        return Optional.ofNullable(via);
    }
}
