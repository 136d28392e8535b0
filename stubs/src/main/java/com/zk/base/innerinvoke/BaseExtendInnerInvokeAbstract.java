/* Stand-in for the platform's BaseExtendInnerInvokeAbstract (the real one is not available). */
package com.zk.base.innerinvoke;

/**
 * Page extension of a module: the platform puts the snippet of every bean of this type into its
 * pages.
 */
public abstract class BaseExtendInnerInvokeAbstract {
	public abstract Object getExtendHTML();
}
