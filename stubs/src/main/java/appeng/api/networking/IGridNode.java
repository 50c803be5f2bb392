// Stand-in for AE2 8's IGridNode: a device's place in a network.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();
}
