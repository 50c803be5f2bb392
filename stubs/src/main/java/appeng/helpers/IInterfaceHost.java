// Stand-in for AE2 8's IInterfaceHost: a block or part that is an ME interface.
package appeng.helpers;

public interface IInterfaceHost {
}
