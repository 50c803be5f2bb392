/*
 * Appends a two-line hint after AE2 screens draw their tooltips, only on item terminal screens
 * while a RepoSlot is hovered. The provider comes from the hovered stack, or from the held
 * container when the slot is not a packet. The matching container handler decides whether the held
 * item can interact. The hint names the left-click deposit of the held item and the right-click
 * fill or extract for the provider's packet type.
 */
package bravitec.terminal_interaction_integration.mixin.ae2;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.me.items.ItemTerminalScreen;
import appeng.client.gui.me.items.RepoSlot;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;

import bravitec.terminal_interaction_integration.TIIConfig;
import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;
import bravitec.terminal_interaction_integration.api.IContainerHandler;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AEBaseScreen.class, remap = false)
public abstract class MixinTerminalTooltip<C extends Container> extends ContainerScreen<C> {
    protected MixinTerminalTooltip(C container, PlayerInventory playerInventory, ITextComponent title) {
        super(container, playerInventory, title);
    }

    @Inject(method = "renderTooltips", at = @At("RETURN"))
    private void tii$renderHints(MatrixStack matrixStack, int mouseX, int mouseY, CallbackInfo ci) {
        // Skips other AE2 screens and any frame where field_230706_i_ or its field_71439_g is
        // unset.
        if (!((Object) this instanceof ItemTerminalScreen) || this.field_230706_i_ == null
                || this.field_230706_i_.field_71439_g == null)
            return;

        Slot slot = this.getSlotUnderMouse();
        if (!(slot instanceof RepoSlot))
            return;

        ItemStack held = this.field_230706_i_.field_71439_g.field_71071_by.func_70445_o();
        IResourceProvider provider = TerminalInteractionRegistry.getProviderForPacket(slot.func_75211_c());
        if (FluidTerminalIntegration.isBuiltin(provider) && !TIIConfig.isFluidTerminalIntegrationEnabled())
            return;
        // On a packet slot the provider's own handler judges the held item; otherwise the
        // registry's handler for the held item is used.
        IContainerHandler handlerHeld = provider == null
                ? TerminalInteractionRegistry.getContainerHandler(held)
                : provider.getContainerHandler();
        if (handlerHeld == null || held.func_190926_b() || !handlerHeld.canHandle(held))
            return;

        // On a non-packet slot, a held container storing nothing gets no hint.
        if (provider == null && handlerHeld.getStoredAmount(held) <= 0L)
            return;

        // For a non-packet slot the provider comes from the held container; if the registry has
        // none, no hint is shown.
        provider = provider == null ? TerminalInteractionRegistry.getProviderForContainer(held) : provider;
        if (provider == null)
            return;

        List<ITextComponent> lines = new ArrayList<>();
        lines.add(new StringTextComponent(new TranslationTextComponent("key.mouse.left").getString()
                + " : "
                + new TranslationTextComponent("terminal_interaction_integration.action.deposit").getString()
                + " "
                + held.func_200301_q().getString()));
        // Any stored amount selects fill: a container holding 500 shows fill, one holding 0 shows
        // extract.
        String action = handlerHeld.getStoredAmount(held) > 0L ? "fill" : "extract";
        lines.add(new StringTextComponent(new TranslationTextComponent("key.mouse.right").getString()
                + " : "
                + new TranslationTextComponent("terminal_interaction_integration.action." + action).getString()
                + " "
                + provider.getPacketType().getDisplayName()));
        this.renderWrappedToolTip(matrixStack, lines, mouseX, mouseY, this.field_230712_o_);
    }
}
