// Stand-in for AE2 8's IActionSource: who or what caused a storage operation.
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.entity.player.PlayerEntity;

public interface IActionSource {
    Optional<PlayerEntity> player();

    Optional<IActionHost> machine();

    <T> Optional<T> context(Class<T> key);
}
