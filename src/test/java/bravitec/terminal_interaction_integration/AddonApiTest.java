/*
 * Tests the addon API in single-player sessions, using an addon resource called Source. Source
 * lives in its own storage channel, appears as PACKET items and is carried in jars that JARS
 * handles. The @BeforeAll registers that provider, two Mana providers of priority 5 and 10, and a
 * lava provider on AE2's fluid channel, all in the static registry shared by every test. The tests
 * then check terminal listing and clicks, the order of registry lookups, logging of a provider
 * that throws, and how upgrade inventories cap registered modules.
 */
package bravitec.terminal_interaction_integration;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.fluid.Fluids;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModLoadingContext;

import appeng.api.config.Upgrades;
import appeng.api.implementations.items.IUpgradeModule;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.me.items.ItemTerminalScreen;
import appeng.core.Api;
import appeng.fluids.helper.IFluidInterfaceHost;
import appeng.fluids.util.AEFluidStack;
import appeng.helpers.DualityInterface;
import appeng.helpers.IInterfaceHost;
import appeng.parts.automation.UpgradeInventory;
import appeng.util.inv.IAEAppEngInventory;
import appeng.util.item.AEItemStack;
import appeng.util.item.AEStack;
import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;
import bravitec.terminal_interaction_integration.api.IContainerHandler;
import bravitec.terminal_interaction_integration.api.IPacketType;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.SimpleResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;
import bravitec.terminal_interaction_integration.api.UpgradeModuleRegistration;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SinglePlayer;

/** What the mod offers addons: resource providers and upgrade modules. */
class AddonApiTest {
    /** An addon's resource, "Source", kept in its own storage channel. */
    static final class SourceStack extends AEStack<SourceStack> {
        SourceStack(long amount) {
            super(amount);
        }

        @Override protected Object key() { return "source"; }
        @Override public SourceStack copy() { return new SourceStack(getStackSize()); }
        /**
         * The terminal draws a SourceStack as a PACKET item, which is why its entry reads
         * "Source".
         */
        @Override public ItemStack asItemStackRepresentation() { return new ItemStack(PACKET); }
    }

    interface SourceChannel extends IStorageChannel<SourceStack> {
    }

    static final Item PACKET = new Item("Source", 64);
    static final Item JAR = new Item("Source Jar", 1);
    /**
     * The lambda implements the channel's single abstract method and answers every input with a
     * SourceStack of 1.
     */
    static final SourceChannel CHANNEL = input -> new SourceStack(1);

    /** The addon's packet type; createResourceStack fails when it is broken. */
    static IPacketType packet(Item item, boolean broken) {
        // Both names come from the item's display name, so PACKET gives "Source" and
        // "addon:Source". The broken flag changes only createResourceStack.
        return new IPacketType() {
            @Override public String getName() { return "addon:" + item.getDisplayName(null).getString(); }
            @Override public String getDisplayName() { return item.getDisplayName(null).getString(); }
            @Override public boolean isPacket(ItemStack stack) { return stack.func_77973_b() == item; }
            // A non-empty stack of another item counts as 0, so the amount always agrees with
            // isPacket.
            @Override public long getAmount(ItemStack stack) { return isPacket(stack) ? stack.func_190916_E() : 0; }
            @Override public IAEItemStack createAEStack(long amount) {
                return AEItemStack.fromItemStack(new ItemStack(item)).setStackSize(amount);
            }
            @Override public ItemStack createItemStack(long amount) { return new ItemStack(item, (int) amount); }
            @Override public IAEStack<?> createResourceStack(long amount) {
                // This gives the terminal refresh a provider that fails while it builds an entry,
                // which the logging test expects to see reported and skipped.
                if (broken) throw new IllegalStateException("broken");
                return new SourceStack(amount);
            }
        };
    }

    /** Source jars hold up to 2000 Source in their tag. */
    static final IContainerHandler JARS = new IContainerHandler() {
        @Override public boolean canHandle(ItemStack jar) { return jar.func_77973_b() == JAR; }
        @Override public long getStoredAmount(ItemStack jar) {
            // The amount is kept under the "source" key of the tag, and a jar without a tag holds
            // 0.
            return jar.getTag() == null ? 0 : (Long) jar.getTag().getOrDefault("source", 0L);
        }
        @Override public long getMaxCapacity(ItemStack jar) { return 2000; }
        @Override public long extract(ItemStack jar, long amount, IActionSource src) {
            // The jar gives at most what it holds: asking 1000 from a jar holding 600 moves 600
            // and leaves 0.
            long moved = Math.min(amount, getStoredAmount(jar));
            // getStoredAmount still returns the old amount when it is read here, so the new value
            // is old minus moved.
            jar.getOrCreateTag().put("source", getStoredAmount(jar) - moved);
            return moved;
        }
        @Override public long inject(ItemStack jar, long amount, IActionSource src) {
            // The room left is 2000 minus the stored amount: a jar holding 1500 accepts only 500
            // of a request for 1000.
            long moved = Math.min(amount, 2000 - getStoredAmount(jar));
            jar.getOrCreateTag().put("source", getStoredAmount(jar) + moved);
            return moved;
        }
        @Override public String getContainerDisplayName(ItemStack jar) { return "Source Jar"; }
        @Override public ItemStack getEmptyContainer() { return new ItemStack(JAR); }
    };

    static final Item MANA = new Item("Mana", 64);
    /**
     * LOW and HIGH both claim the MANA item, with priorities 5 and 10, so a MANA lookup shows
     * which provider is asked first. They have no container handler, so container lookups pass
     * over them.
     */
    static final IResourceProvider LOW = new SimpleResourceProvider("low", (SourceChannel) input -> null, packet(MANA, false), null, 5);
    static final IResourceProvider HIGH = new SimpleResourceProvider("high", (SourceChannel) input -> null, packet(MANA, false), null, 10);

    /**
     * Runs once for the class. It registers the providers in the order source (0), LOW (5), HIGH
     * (10), lava (0), so the stable sort produces HIGH, LOW, addon:source, addon:lava.
     */
    @BeforeAll
    static void loadModAndAddon() throws ReflectiveOperationException {
        ModLoadingContext.loadMod(TerminalInteractionIntegration.class.getName());
        Api.instance().storage().registerStorageChannel(SourceChannel.class, CHANNEL);
        TerminalInteractionRegistry.registerResourceProvider(new SimpleResourceProvider("addon:source", CHANNEL,
            packet(PACKET, false), JARS, 0));
        TerminalInteractionRegistry.registerResourceProvider(LOW);
        TerminalInteractionRegistry.registerResourceProvider(HIGH);
        Item lavaCell = new Item("Lava Cell", 1);
        // Puts packets of an addon item on AE2's fluid channel. Everything delegates to a plain
        // packet type except the resource stack, which is lava, so stored lava is listed as "Lava
        // Cell" instead of through the built-in fluid entry.
        TerminalInteractionRegistry.registerResourceProvider(new SimpleResourceProvider("addon:lava",
            FluidTerminalIntegration.channel(), new IPacketType() {
                private final IPacketType cell = packet(lavaCell, false);
                @Override public String getName() { return "addon:lava"; }
                @Override public String getDisplayName() { return "Lava Cell"; }
                @Override public boolean isPacket(ItemStack stack) { return cell.isPacket(stack); }
                @Override public long getAmount(ItemStack stack) { return cell.getAmount(stack); }
                @Override public IAEItemStack createAEStack(long amount) { return cell.createAEStack(amount); }
                @Override public ItemStack createItemStack(long amount) { return cell.createItemStack(amount); }
                @Override public IAEStack<?> createResourceStack(long amount) {
                    return AEFluidStack.fromFluidStack(new FluidStack(Fluids.LAVA, 1)).setStackSize(amount);
                }
            }, JARS, 0));
    }

    @Test
    void addonResourceIsListedFilledAndDrainedInTheItemTerminal() {
        SinglePlayer game = new SinglePlayer();
        game.store(CHANNEL, PACKET, 5000);
        game.store(new ItemStack(Items.COBBLESTONE, 64));
        ItemTerminalScreen terminal = game.openTerminal();
        // Source is listed with its full 5000 as soon as the terminal opens.
        assertEquals(asList("64 x Cobblestone", "5000 x Source"), SinglePlayer.entries(terminal));

        game.hold(new ItemStack(JAR));
        // A right-click (button 1) with an empty jar fills it to its 2000 capacity, so 5000 - 2000
        // leaves 3000 in the network.
        SinglePlayer.click(terminal, "Source", 1, false);
        assertEquals(2000, JARS.getStoredAmount(game.held()));
        // Storing 0 serves as a query that returns the amount now held.
        assertEquals(3000, game.store(CHANNEL, PACKET, 0));
        // The network already holds 3000, but the entry keeps showing 5000 through the ninth tick
        // and changes on the tenth.
        game.tick(9);
        assertEquals(asList("64 x Cobblestone", "5000 x Source"), SinglePlayer.entries(terminal));
        game.tick(1);
        assertEquals(asList("64 x Cobblestone", "3000 x Source"), SinglePlayer.entries(terminal));

        // Right-clicking an unrelated item entry while holding a full jar empties the jar into the
        // network, so 3000 + 2000 = 5000.
        SinglePlayer.click(terminal, "Cobblestone", 1, false);
        assertEquals(0, JARS.getStoredAmount(game.held()));
        assertEquals(5000, game.store(CHANNEL, PACKET, 0));

        ItemStack emptyJar = game.held();
        // Clicking again with the now empty jar stores the jar itself as an item, which leaves the
        // hand empty.
        SinglePlayer.click(terminal, "Cobblestone", 1, false);
        assertTrue(game.held().func_190926_b());
        assertEquals(1, game.stored(emptyJar));
    }

    @Test
    void shiftDecidesWhereANewJarGoesAndAHeldStackSendsItsResultAway() {
        SinglePlayer game = new SinglePlayer();
        game.store(CHANNEL, PACKET, 5000);
        game.store(new FluidStack(Fluids.WATER, 2000));
        ItemTerminalScreen terminal = game.openTerminal();
        List<ItemStack> inventory = game.player.field_71071_by.field_70462_a;

        // With nothing held, a right-click on Source creates a new jar holding 1000 and puts it in
        // the hand.
        SinglePlayer.click(terminal, "Source", 1, false);
        assertEquals(1000, JARS.getStoredAmount(game.held()));
        game.hold(ItemStack.field_190927_a);
        // With shift held, the new jar goes to inventory slot 0 and the hand stays empty.
        SinglePlayer.click(terminal, "Source", 1, true);
        assertTrue(game.held().func_190926_b());
        assertEquals(1000, JARS.getStoredAmount(inventory.get(0)));

        game.hold(new ItemStack(Items.BUCKET, 2));
        // From two held buckets, shift fills one and sends it to the inventory, leaving one empty
        // bucket in the hand.
        SinglePlayer.click(terminal, "Water", 1, true);
        assertEquals("1 Bucket", game.held().toString());
        assertEquals("1 Water Bucket", inventory.get(1).toString());
        // When only one bucket is held, the filled bucket stays in the hand even with shift.
        SinglePlayer.click(terminal, "Water", 1, true);
        assertEquals("1 Water Bucket", game.held().toString());

        // With all 36 main slots full, a new jar has nowhere to go, so it is dropped. Source still
        // falls by 1000, from 3000 to 2000.
        for (int slot = 0; slot < 36; slot++) inventory.set(slot, new ItemStack(Items.COBBLESTONE, 64));
        game.hold(ItemStack.field_190927_a);
        SinglePlayer.click(terminal, "Source", 1, true);
        assertTrue(game.held().func_190926_b());
        assertEquals(1000, JARS.getStoredAmount(game.player.dropped.get(0)));
        assertEquals(2000, game.store(CHANNEL, PACKET, 0));
    }

    @Test
    void registryAsksTheHighestPriorityFirstThenTheFluids() {
        assertSame(HIGH, TerminalInteractionRegistry.getAllProviders().get(0));
        // LOW and HIGH both match MANA, and the first match in priority order wins.
        assertSame(HIGH, TerminalInteractionRegistry.getProviderForPacket(new ItemStack(MANA)));
        assertSame(JARS, TerminalInteractionRegistry.getContainerHandler(new ItemStack(JAR)));
        // No registered handler takes a water bucket, so the lookup falls back to a built-in fluid
        // provider.
        assertTrue(FluidTerminalIntegration.isBuiltin(
            TerminalInteractionRegistry.getProviderForContainer(new ItemStack(Items.WATER_BUCKET))));
        // An empty bucket matches neither an addon handler nor a built-in fluid provider.
        assertNull(TerminalInteractionRegistry.getContainerHandler(new ItemStack(Items.BUCKET)));
        IPacketType water = TerminalInteractionRegistry.getProviderForContainer(new ItemStack(Items.WATER_BUCKET)).getPacketType();
        // A water packet created for 250 reads back as 250.
        assertEquals(250L, water.getAmount(water.createItemStack(250L)));
        // The item AE2 uses to show a fluid counts as a packet through the fluid fallback, while
        // cobblestone does not.
        assertTrue(TerminalInteractionRegistry.isPacket(
            AEFluidStack.fromFluidStack(new FluidStack(Fluids.WATER, 1)).asItemStackRepresentation()));
        assertEquals(false, TerminalInteractionRegistry.isPacket(new ItemStack(Items.COBBLESTONE)));
    }

    @Test
    void addonOwnedFluidAndFailingProviderLeaveTheRestOfTheList() {
        List<String> logged = new ArrayList<>();
        // Collects each formatted log message so the test can check what the failed refresh
        // reported.
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger) TerminalInteractionIntegration.LOGGER).addAppender(appender);
        // This provider's packet type throws from createResourceStack.
        TerminalInteractionRegistry.registerResourceProvider(new SimpleResourceProvider("addon:broken", CHANNEL,
            packet(new Item("Broken", 1), true), JARS, 0));

        SinglePlayer game = new SinglePlayer();
        game.store(new FluidStack(Fluids.WATER, 1000));
        game.store(new FluidStack(Fluids.LAVA, 3000));
        // Lava goes to the addon:lava provider and so appears as "Lava Cell". The failing provider
        // adds no entry, and the rest of the list is still built.
        assertEquals(asList("1000 x Water", "3000 x Lava Cell"), SinglePlayer.entries(game.openTerminal()));
        // Exactly one message, naming the failing provider, is logged.
        assertEquals(Collections.singletonList("Unable to update virtual resource addon:broken"), logged);
    }

    /**
     * An item that reports itself as a Capacity upgrade, so the module limit and the inventory's
     * Capacity limit can be compared on it.
     */
    static final class Card extends Item implements IUpgradeModule {
        Card(String name) {
            super(name, 64);
        }

        @Override
        public Upgrades getType(ItemStack stack) {
            return Upgrades.CAPACITY;
        }
    }

    /**
     * Offers one item to each of the first copies slots of a four-slot upgrade inventory. An
     * insert counts as accepted when the returned stack passes func_190926_b.
     */
    private static int insert(IAEAppEngInventory parent, Item item, int copies) {
        UpgradeInventory slots = new UpgradeInventory(parent, 4, Collections.singletonMap(Upgrades.CAPACITY, 1));
        int installed = 0;
        for (int slot = 0; slot < copies; slot++)
            if (slots.insertItem(slot, new ItemStack(item), false).func_190926_b()) installed++;
        // Encodes the result as tens for accepted items plus ones for installed Capacity upgrades.
        // For example, 3 accepted with 0 Capacity gives 30, and 1 accepted with 1 Capacity gives
        // 11.
        return installed * 10 + slots.getInstalledUpgrades(Upgrades.CAPACITY);
    }

    @Test
    void upgradeModulesGoOnlyIntoInterfacesUpToTheirLimit() {
        Item module = new Item("Module", 64);
        Card moduleCard = new Card("Module Card");
        // module is capped at 2 and moduleCard at 3.
        UpgradeModuleRegistration.register(module, 2);
        UpgradeModuleRegistration.register(moduleCard, 3);

        // module reaches its cap of 2 under a DualityInterface, an item interface host or a fluid
        // interface host, but any other parent accepts none.
        assertEquals(20, insert(new DualityInterface(), module, 4));
        assertEquals(20, insert((IAEAppEngInventory & IInterfaceHost) () -> { }, module, 3));
        assertEquals(20, insert((IAEAppEngInventory & IFluidInterfaceHost) () -> { }, module, 3));
        assertEquals(0, insert(() -> { }, module, 1));
        // moduleCard follows its module limit of 3 and, despite reporting Capacity, is not counted
        // as an installed Capacity upgrade.
        assertEquals(30, insert(new DualityInterface(), moduleCard, 4));
        // An ordinary Capacity card is limited to one per inventory, whatever the parent.
        assertEquals(11, insert(new DualityInterface(), new Card("Capacity Card"), 2));
        assertEquals(11, insert(() -> { }, new Card("Capacity Card"), 2));
    }
}
