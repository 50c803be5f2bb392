// Stand-in for Minecraft 1.16.5's Screen. Its renderer draws nothing: it keeps the tooltip lines it
// was given for the host to read.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

public abstract class Screen {
    protected Minecraft field_230706_i_;
    protected FontRenderer field_230712_o_;
    public final List<ITextComponent> renderedTooltip = new ArrayList<>();

    protected Screen(ITextComponent title) {
    }

    public void init(Minecraft minecraft) {
        this.field_230706_i_ = minecraft;
        this.field_230712_o_ = new FontRenderer();
    }

    public void renderWrappedToolTip(MatrixStack matrixStack, List<? extends ITextComponent> lines, int mouseX, int mouseY,
                                     FontRenderer font) {
        renderedTooltip.addAll(lines);
    }
}
