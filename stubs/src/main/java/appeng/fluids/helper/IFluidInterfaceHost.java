// Stand-in for AE2 8's IFluidInterfaceHost: a block or part that is an ME fluid interface.
package appeng.fluids.helper;

public interface IFluidInterfaceHost {
}
