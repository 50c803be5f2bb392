// Stand-in for AE2 8's AEBaseScreen: the screen of an AE2 container. Its tooltip for the slot under
// the mouse is the slot's item name.
package appeng.client.gui;

import appeng.container.AEBaseContainer;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Collections;

import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Slot;
import net.minecraft.util.text.ITextComponent;

public class AEBaseScreen<T extends AEBaseContainer> extends ContainerScreen<T> {
    public AEBaseScreen(T container, PlayerInventory playerInventory, ITextComponent title) {
        super(container, playerInventory, title);
    }

    /** Draws a frame; here only its tooltip is kept, in renderedTooltip. */
    public void render(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderedTooltip.clear();
        renderTooltips(matrixStack, mouseX, mouseY);
    }

    protected void renderTooltips(MatrixStack matrixStack, int mouseX, int mouseY) {
        Slot slot = getSlotUnderMouse();
        if (slot != null && !slot.func_75211_c().func_190926_b())
            renderWrappedToolTip(matrixStack, Collections.singletonList(slot.func_75211_c().func_200301_q()), mouseX,
                mouseY, field_230712_o_);
    }
}
