/*
 * The visitor's last address service of the app API; the module uses none of its members yet.
 */
package com.zk.vis.biz;

public interface IVisVisitorLastAddrBiz {
}
