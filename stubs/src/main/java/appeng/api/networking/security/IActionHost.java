// Stand-in for AE2 8's IActionHost: something that acts on a network through its node.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

public interface IActionHost {
    IGridNode getActionableNode();
}
