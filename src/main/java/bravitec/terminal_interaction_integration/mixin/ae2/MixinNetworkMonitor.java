/*
 * Extends AE2's network monitor with virtual entries on the item channel. When the item list is
 * requested, each registered provider's view and the optional fluid view append packet stacks to
 * the returned list. Views are built lazily, one per provider name, and report changes by queueing
 * an action source in tii$pending. On each tick, after the configured interval, queued changes are
 * posted through postChange so terminals refresh. Monitors on other channels are left untouched.
 */
package bravitec.terminal_interaction_integration.mixin.ae2;

import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.me.cache.GridStorageCache;
import appeng.me.cache.NetworkMonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bravitec.terminal_interaction_integration.TIIConfig;
import bravitec.terminal_interaction_integration.TerminalInteractionIntegration;
import bravitec.terminal_interaction_integration.ae2.FluidResourceView;
import bravitec.terminal_interaction_integration.ae2.FluidTerminalIntegration;
import bravitec.terminal_interaction_integration.ae2.VirtualResourceView;
import bravitec.terminal_interaction_integration.api.IResourceProvider;
import bravitec.terminal_interaction_integration.api.TerminalInteractionRegistry;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = NetworkMonitor.class, remap = false)
public abstract class MixinNetworkMonitor<T extends IAEStack<T>> {
    @Shadow
    @Final
    private IStorageChannel<T> myChannel;

    @Shadow
    @Final
    private GridStorageCache myGridCache;

    /**
     * One view per provider name, in insertion order; a provider whose channel has no monitor gets
     * none and is retried on the next call.
     */
    @SuppressWarnings("rawtypes")
    @Unique
    private final Map<String, VirtualResourceView> tii$views = new LinkedHashMap<>();

    /**
     * Latest action source per provider that still awaits a change notification; repeated changes
     * before a flush collapse into one entry.
     */
    @Unique
    private final Map<String, IActionSource> tii$pending = new LinkedHashMap<>();

    /**
     * Counts consecutive ticks with pending changes; reset to 0 when nothing is pending or after a
     * flush.
     */
    @Unique
    private int tii$ticks;

    @Unique
    private FluidResourceView tii$fluids;

    /**
     * Set on the first list request, so onTick only tries to build the fluid view after this
     * monitor has been queried.
     */
    @Unique
    private boolean tii$queried;

    @Shadow
    protected abstract void postChange(boolean add, Iterable<T> changes, IActionSource src);

    @Unique
    private void tii$ensureViews() {
        if (!(this.myChannel instanceof IItemStorageChannel))
            return;

        // The fluid view is built once and never cleared here, even if the config is switched off
        // later.
        if (this.tii$fluids == null && TIIConfig.isFluidTerminalIntegrationEnabled())
            this.tii$fluids = new FluidResourceView(
                    this.myGridCache.getInventory(FluidTerminalIntegration.channel()));

        for (IResourceProvider p : TerminalInteractionRegistry.getAllProviders()) {
            if (this.tii$views.containsKey(p.getName()))
                continue;

            IMEMonitor monitor = this.myGridCache.getInventory(p.getStorageChannel());
            if (monitor == null)
                continue;

            String name = p.getName();
            // The view's callback stores its source under this name, replacing any earlier pending
            // source for the provider.
            this.tii$views.put(name, new VirtualResourceView(p, monitor,
                    src -> this.tii$pending.put(name, src)));
        }
    }

    @Inject(method = "getAvailableItems", at = @At("RETURN"))
    @SuppressWarnings("unchecked")
    private void tii$addVirtualItems(IItemList<T> out, CallbackInfoReturnable<IItemList<T>> ci) {
        if (!(this.myChannel instanceof IItemStorageChannel))
            return;

        this.tii$queried = true;
        this.tii$ensureViews();
        IItemList<IAEItemStack> list = (IItemList<IAEItemStack>) (IItemList) ci.getReturnValue();
        if (this.tii$fluids != null)
            this.tii$fluids.addTo(list);
        // A failing provider is logged and skipped, so the others still add to the list.
        for (VirtualResourceView v : this.tii$views.values()) {
            try {
                v.addTo(list);
            } catch (RuntimeException e) {
                TerminalInteractionIntegration.LOGGER.error("Unable to update virtual resource {}",
                        v.getProvider().getName(), e);
            }
        }
    }

    @Inject(method = "onTick", at = @At("HEAD"))
    @SuppressWarnings("unchecked")
    private void tii$notifyChanges(CallbackInfo ci) {
        if (!(this.myChannel instanceof IItemStorageChannel))
            return;

        if (this.tii$queried && this.tii$fluids == null && TIIConfig.isFluidTerminalIntegrationEnabled())
            this.tii$ensureViews();

        boolean fluidChanged = this.tii$fluids != null && this.tii$fluids.hasChanges();
        if (this.tii$pending.isEmpty() && !fluidChanged) {
            this.tii$ticks = 0;
            return;
        }

        // With an interval of 5, pending changes are posted on the fifth consecutive tick that has
        // any; with an interval of 1 they post on the first.
        if (++this.tii$ticks < TIIConfig.getVirtualResourceUpdateIntervalTicks())
            return;
        this.tii$ticks = 0;

        // The map is copied and cleared before posting, so changes queued during postChange wait
        // for the next flush.
        Map<String, IActionSource> pending = new LinkedHashMap<>(this.tii$pending);
        this.tii$pending.clear();
        for (Map.Entry<String, IActionSource> e : pending.entrySet()) {
            VirtualResourceView view = this.tii$views.get(e.getKey());
            if (view == null)
                continue;

            // Each provider posts a single one-unit packet stack as an addition, not its real
            // amount change; a null stack skips the provider.
            IAEItemStack s = view.getProvider().getPacketType().createAEStack(1L);
            if (s == null)
                continue;
            ArrayList<IAEItemStack> changes = new ArrayList<>(1);
            changes.add(s);
            this.postChange(true, (Iterable<T>) changes, e.getValue());
        }

        if (fluidChanged) {
            IActionSource src = this.tii$fluids.takeSource();
            List<IAEItemStack> changes = this.tii$fluids.takeChanges();
            if (!changes.isEmpty())
                this.postChange(true, (Iterable<T>) (Iterable) changes, src);
        }
    }
}
