package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's value type (a device service, not served by any registry
 * and not rebuilt here). Nothing calls its members.
 */
public class BDLocation {
}
