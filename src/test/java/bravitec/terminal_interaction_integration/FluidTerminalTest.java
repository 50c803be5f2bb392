/*
 * Exercises the fluid side of the ME item terminal in a fresh single-player session for each test.
 * Each test starts with fluids enabled and a network holding 5000 water, 3000 lava and 64
 * cobblestone. It then clicks entries with different held stacks and checks the hand, the
 * inventory, the stored amounts and the listed entries. Button 1 is the right-click that the mod
 * handles, button 0 the left-click that AE2 handles, and button 2 the creative duplicate.
 */
package bravitec.terminal_interaction_integration;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.fluid.Fluids;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.fluids.capability.templates.FluidHandlerItemStack;
import net.minecraftforge.fml.ModLoadingContext;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.me.items.ItemTerminalScreen;
import appeng.container.me.items.ItemTerminalContainer;
import appeng.fluids.items.FluidDummyItem;
import com.mojang.blaze3d.matrix.MatrixStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.SinglePlayer;

/** The ME item terminal jobs, played in a single-player session with the default config. */
class FluidTerminalTest {
    /**
     * Each TANK stack gets Forge's tag-backed fluid handler with room for 4000, so the test can
     * read its contents back from the stack's tag.
     */
    private static final Item TANK = new Item("Tank", 1) {
        @Override
        public IFluidHandlerItem initCapabilities(ItemStack stack) {
            return new FluidHandlerItemStack(stack, 4000);
        }
    };
    private SinglePlayer game;
    private ItemTerminalScreen terminal;

    @BeforeAll
    static void loadMod() throws ReflectiveOperationException {
        ModLoadingContext.loadMod(TerminalInteractionIntegration.class.getName());
    }

    @BeforeEach
    void openTerminal() {
        // The server config is static, so it is reset here in case an earlier test turned fluids
        // off.
        Configs.setFluidsEnabled(true);
        game = new SinglePlayer();
        game.store(new FluidStack(Fluids.WATER, 5000));
        game.store(new FluidStack(Fluids.LAVA, 3000));
        game.store(new ItemStack(Items.COBBLESTONE, 64));
        terminal = game.openTerminal();
    }

    private List<String> entries() {
        return SinglePlayer.entries(terminal);
    }

    private long water() {
        // Any water FluidStack serves as the lookup key; its amount of 1 does not affect the total
        // returned.
        return game.stored(new FluidStack(Fluids.WATER, 1));
    }

    private void click(String entry, int button, ItemStack held) {
        game.hold(held);
        SinglePlayer.click(terminal, entry, button, false);
    }

    private String inventory(int slot) {
        return game.player.field_71071_by.field_70462_a.get(slot).toString();
    }

    @Test
    void storedFluidsAreListedBesideTheItems() {
        assertEquals(asList("64 x Cobblestone", "5000 x Water", "3000 x Lava"), entries());
        // Fluid entries are represented by AE2's FluidDummyItem.
        assertTrue(SinglePlayer.slot(terminal, "Water").func_75211_c().func_77973_b() instanceof FluidDummyItem);
    }

    @Test
    void fluidEntriesChangeOnlyAfterTheIntervalAndLeaveWhenDrained() {
        // A negative store drains the network directly, while the listing waits for the tenth
        // tick.
        game.store(new FluidStack(Fluids.WATER, -1000));
        game.store(new FluidStack(Fluids.LAVA, 500));
        game.tick(9);
        assertEquals(asList("64 x Cobblestone", "5000 x Water", "3000 x Lava"), entries());
        game.tick(1);
        assertEquals(asList("64 x Cobblestone", "4000 x Water", "3500 x Lava"), entries());

        // Once water reaches 0, its entry is removed at the next refresh instead of being listed
        // as 0.
        game.store(new FluidStack(Fluids.WATER, -4000));
        game.tick(10);
        assertEquals(asList("64 x Cobblestone", "3500 x Lava"), entries());
    }

    @Test
    void rightClickWithAnEmptyBucketFillsIt() {
        click("Water", 1, new ItemStack(Items.BUCKET));
        assertEquals("1 Water Bucket", game.held().toString());
        assertEquals(4000, water());

        // From three held buckets, one is filled and goes to slot 0 while two stay in the hand,
        // and water falls from 4000 to 3000.
        click("Water", 1, new ItemStack(Items.BUCKET, 3));
        assertEquals("2 Bucket", game.held().toString());
        assertEquals("1 Water Bucket", inventory(0));
        assertEquals(3000, water());
    }

    @Test
    void aTankTakesWhatFitsAndABucketNothingFromLessThanABucket() {
        // The first tank takes 4000 of the 5000, and the second takes only the 1000 that remain.
        click("Water", 1, new ItemStack(TANK));
        assertEquals(1000, water());
        assertEquals(4000, FluidStack.loadFluidStackFromNBT(game.held().getTag()).getAmount());

        click("Water", 1, new ItemStack(TANK));
        assertEquals(0, water());
        assertEquals(1000, FluidStack.loadFluidStackFromNBT(game.held().getTag()).getAmount());

        // 999 is less than a bucket's 1000, so the bucket stays empty and nothing is drained.
        game.store(new FluidStack(Fluids.WATER, 999));
        click("Water", 1, new ItemStack(Items.BUCKET));
        assertEquals("1 Bucket", game.held().toString());
        assertEquals(999, water());
    }

    @Test
    void rightClickWithAWaterBucketEmptiesItIntoAnyEntry() {
        click("Water", 1, new ItemStack(Items.WATER_BUCKET));
        assertEquals("1 Bucket", game.held().toString());
        assertEquals(6000, water());

        // A water bucket empties into the network from any entry, even an item entry, and the
        // cobblestone is left untouched.
        click("Cobblestone", 1, new ItemStack(Items.WATER_BUCKET));
        assertEquals("1 Bucket", game.held().toString());
        assertEquals(7000, water());
        assertEquals(64, game.stored(new ItemStack(Items.COBBLESTONE)));
    }

    @Test
    void clicksThatTheEntryCannotHandleAreSwallowed() {
        // None of these clicks changes anything: an empty hand, a plain item, and a water bucket
        // on the lava entry all leave the amounts as they were set up.
        click("Water", 1, ItemStack.field_190927_a);
        assertTrue(game.held().func_190926_b());
        click("Water", 1, new ItemStack(Items.COBBLESTONE));
        click("Lava", 1, new ItemStack(Items.WATER_BUCKET));
        assertEquals("1 Water Bucket", game.held().toString());
        assertEquals(5000, water());
        assertEquals(3000, game.stored(new FluidStack(Fluids.LAVA, 1)));
        assertEquals(64, game.stored(new ItemStack(Items.COBBLESTONE)));
    }

    @Test
    void leftClicksAndUnrelatedRightClicksReachAE2() {
        // A left-click falls through to AE2, which stores the held empty bucket as an item.
        click("Water", 0, new ItemStack(Items.BUCKET));
        assertTrue(game.held().func_190926_b());
        assertEquals(1, game.stored(new ItemStack(Items.BUCKET)));

        // AE2 handles this right-click and takes one of the two held cobblestone.
        click("Cobblestone", 1, new ItemStack(Items.COBBLESTONE, 2));
        assertEquals("1 Cobblestone", game.held().toString());
        assertEquals(65, game.stored(new ItemStack(Items.COBBLESTONE)));
        assertEquals(5000, water());
    }

    @Test
    void tooltipsHintAtTheClicksInTheItemTerminalOnly() {
        // With a bucket held, the Water tooltip gains two hints; with a water bucket held, an item
        // entry offers a fill.
        game.hold(new ItemStack(Items.BUCKET));
        assertEquals(asList("Water", "Left Button : Deposit Bucket", "Right Button : Extract Water"),
            SinglePlayer.tooltip(terminal, "Water"));
        game.hold(new ItemStack(Items.WATER_BUCKET));
        assertEquals(asList("Cobblestone", "Left Button : Deposit Water Bucket", "Right Button : Fill Water"),
            SinglePlayer.tooltip(terminal, "Cobblestone"));

        // A plain AEBaseScreen on the same container renders only the entry name, so the hints
        // come from the item terminal screen alone.
        AEBaseScreen<ItemTerminalContainer> other = new AEBaseScreen<>(
            (ItemTerminalContainer) game.player.field_71070_bA, game.player.field_71071_by, null);
        other.init(Minecraft.func_71410_x());
        other.hoveredSlot = SinglePlayer.slot(terminal, "Water");
        other.render(new MatrixStack(), 0, 0, 0);
        assertEquals("Water", other.renderedTooltip.get(0).getString());
        assertEquals(1, other.renderedTooltip.size());

        game.hold(ItemStack.field_190927_a);
        assertEquals(Collections.singletonList("Water"), SinglePlayer.tooltip(terminal, "Water"));
    }

    @Test
    void creativeDuplicateCopiesItemsButNotFluids() {
        // In creative, button 2 on a fluid entry leaves the hand empty, while on an item entry it
        // gives a full stack of 64 without draining the network.
        game.player.creative = true;
        click("Water", 2, ItemStack.field_190927_a);
        assertTrue(game.held().func_190926_b());
        click("Cobblestone", 2, ItemStack.field_190927_a);
        assertEquals("64 Cobblestone", game.held().toString());
        assertEquals(64, game.stored(new ItemStack(Items.COBBLESTONE)));
    }

    @Test
    void fluidSwitchHidesFluidsAndStopsClicksUntilSetBack() {
        // With the switch off, right-clicks on fluid entries do nothing, and fluids leave the list
        // at the next refresh.
        Configs.setFluidsEnabled(false);
        click("Water", 1, new ItemStack(Items.BUCKET));
        assertEquals("1 Bucket", game.held().toString());
        game.tick(10);
        assertEquals(asList("64 x Cobblestone"), entries());

        // Containers are not handled either, so AE2 stores the water bucket as an ordinary item
        // and the stored water stays at 5000.
        click("Cobblestone", 1, new ItemStack(Items.WATER_BUCKET));
        assertEquals(1, game.stored(new ItemStack(Items.WATER_BUCKET)));
        assertEquals(5000, water());
        terminal = game.openTerminal();
        assertEquals(asList("64 x Cobblestone", "1 x Water Bucket"), entries());
        // A network first listed while the switch is off shows its fluids without a reopen too.
        SinglePlayer other = new SinglePlayer();
        other.store(new FluidStack(Fluids.WATER, 2000));
        ItemTerminalScreen otherTerminal = other.openTerminal();

        // After the switch is turned back on, both terminals show fluids on the tenth tick without
        // being reopened, including one first listed while the switch was off.
        Configs.setFluidsEnabled(true);
        game.tick(9);
        other.tick(9);
        assertEquals(2, entries().size());
        assertEquals(Collections.emptyList(), SinglePlayer.entries(otherTerminal));
        game.tick(1);
        other.tick(1);
        assertEquals(asList("64 x Cobblestone", "1 x Water Bucket", "5000 x Water", "3000 x Lava"), entries());
        assertEquals(asList("2000 x Water"), SinglePlayer.entries(otherTerminal));
    }
}
