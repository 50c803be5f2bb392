// Stand-in for AE2 8's IGrid: a network, whose caches (such as its storage) are found by type.
package appeng.api.networking;

public interface IGrid {
    <C> C getCache(Class<C> type);
}
