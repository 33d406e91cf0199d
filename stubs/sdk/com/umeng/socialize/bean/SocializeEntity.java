/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.bean;

/**
 * The share service's record of what is shared, handed back with a share's result.
 */
public class SocializeEntity {
}
