// Stand-in for AE2 8's BaseActionSource: an action with no player or machine behind it.
package appeng.me.helpers;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;

import java.util.Optional;

import net.minecraft.entity.player.PlayerEntity;

public class BaseActionSource implements IActionSource {
    @Override
    public Optional<PlayerEntity> player() {
        return Optional.empty();
    }

    @Override
    public Optional<IActionHost> machine() {
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> context(Class<T> key) {
        return Optional.empty();
    }
}
