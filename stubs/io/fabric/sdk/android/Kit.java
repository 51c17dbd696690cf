// Stand-in: a Fabric kit (a service the Fabric stand-in starts).
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract members.
 */
public abstract class Kit {
}
