/*
 * Common return type of every chip-specific upgrade helper the factory builds.
 */
package com.velmerex.wio_fota;

public abstract class BaseUpgradeDevice {

}
