/*
 * Holds four flags for the home screen and calls an optional listener after every setter, so the
 * listener can redraw from the current state. Setters notify even when the value does not change.
 * Each setter also notifies separately, so setting three flags triggers three callbacks.
 */
package com.project.ft2application.entities;

public class HomeGUI {
    boolean isHasBluetooth;
    boolean isHasGpsAdapters;
    boolean isHasPermission;
    /**
     * Starts true while the other flags start false, so connectivity is assumed until a check
     * reports otherwise.
     */
    boolean isHasConnectivity = true;

    public interface CallbackUpdated {
        void onGUIChange();
    }

    private final CallbackUpdated mListener;

    public HomeGUI(CallbackUpdated mListener) {
        this.mListener = mListener;
    }

    public boolean isHasBluetooth() {
        return isHasBluetooth;
    }

    public void setHasBluetooth(boolean hasBluetooth) {
        isHasBluetooth = hasBluetooth;
        refresh();
    }

    public boolean isHasGpsAdapters() {
        return isHasGpsAdapters;
    }

    public void setHasGpsAdapters(boolean hasGpsAdapters) {
        isHasGpsAdapters = hasGpsAdapters;
        refresh();
    }

    public boolean isHasPermission() {
        return isHasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        isHasPermission = hasPermission;
        refresh();
    }

    /**
     * Connectivity is not part of this check; the result stays false until Bluetooth, GPS and
     * permission have all been set true.
     */
    public boolean isReadyToScan() {
        return isHasBluetooth && isHasGpsAdapters && isHasPermission;
    }

    public boolean isHasConnectivity() {
        return isHasConnectivity;
    }

    public void setHasConnectivity(boolean hasConnectivity) {
        isHasConnectivity = hasConnectivity;
        refresh();
    }

    /**
     * Notifies the listener that the GUI state changed.
     */
    public void refresh() {
        if (mListener != null)
            mListener.onGUIChange();
    }

    @Override
    public String toString() {
        return "HomeGUI{" +
                "isHasConnectivity=" + isHasConnectivity +
                ", isHasBluetooth=" + isHasBluetooth +
                ", isHasGpsAdapters=" + isHasGpsAdapters +
                ", isHasPermission=" + isHasPermission +
                ", mListener=" + (mListener != null) +
                '}';
    }
}
