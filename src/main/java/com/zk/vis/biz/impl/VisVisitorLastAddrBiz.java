/*
 * The visitor's last address service of the app API; the module uses none of its members yet.
 */
package com.zk.vis.biz.impl;

import com.zk.vis.biz.IVisVisitorLastAddrBiz;

import org.springframework.stereotype.Service;

@Service
public class VisVisitorLastAddrBiz implements IVisVisitorLastAddrBiz {
}
