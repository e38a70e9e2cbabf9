/*
 * Builder-style settings for the SDK: chained setters record which classes implement the
 * first-connection procedure, the default procedure, device event handling, server push and
 * reminders, along with flags, log version and app mode. build stores the object through
 * SharedPrefsModuleHelper and then, through apply, makes ConfigurationApp read the stored
 * configuration again, so setter changes reach ConfigurationApp users only after build. Getters
 * turn each stored class into a fresh instance by reflection on every call and fall back to a
 * built-in class or null when construction fails. A per-command map pairs IChange listeners with a
 * hold flag, which setIsStopHoldOnMode updates and reports to the listener.
 */
package com.velmerex.water_io_sdk.ble.sdkEngine.configurations;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.Procedure;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractDefaultConnection;
import com.velmerex.water_io_sdk.ble.connection.procedures.abstractions.ProcedureAbstractFirstConnection;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureCustomReadAllData;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureFirstConnection;
import com.velmerex.water_io_sdk.ble.connection.procedures.impl.ProcedureReadAllData;
import com.velmerex.water_io_sdk.ble.entities.DeviceLog;
import com.velmerex.water_io_sdk.ble.enums.AppMode;
import com.velmerex.water_io_sdk.ble.enums.DeviceStatus;
import com.velmerex.water_io_sdk.ble.enums.LogVersion;
import com.velmerex.water_io_sdk.ble.handler_logs.categoties.HandlerEvent;
import com.velmerex.water_io_sdk.ble.handler_logs.implementation.AllEventImplementation;
import com.velmerex.water_io_sdk.push.entities.WIOServerPushImpl;
import com.velmerex.water_io_sdk.reminder_local_push.entities.WIOReminderHandler;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WIOConfig {
    public static final String CONFIG_PROCEDURE_KEY = "CONFIG_PROCEDURE_KEY";
    public static final String DEFAULT_PROCEDURE_KEY = "DEFAULT_PROCEDURE_KEY";
    public static final String HANDLE_EVENT_KEY = "HANDLE_EVENT_KEY";
    public static final String PUSH_KEY = "PUSH_KEY";
    public static final String REMINDER_KEY = "REMINDER_KEY";
    public static final String SUPPORT_BEACON_KEY = "SUPPORT_BEACON_KEY";
    public static final String LOG_VERSION_KEY = "LOG_VERSION_KEY";
    public static final String APP_MODE_KEY = "APP_MODE_KEY";
    public static final String SUPPORT_MULTI_CONNECTION_KEY = "SUPPORT_MULTI_CONNECTION_KEY";

    public static final String FILTER_LAST_EVENT_TO_SHOW_KEY = "FILTER_LAST_EVENT_TO_SHOW_KEY";
    public static final String IS_GET_CURRENT_LOCATION_ALLOWED_KEY = "IS_GET_CURRENT_LOCATION_ALLOWED_KEY";
    @Expose
    private Class<? extends WIOServerPushImpl> mWIOPush;
    @Expose
    private Class<? extends WIOReminderHandler> mWIOReminder;
    /**
     * Maps DeviceStatus name to its op code; stays null until setFilterLastEventObserve is called,
     * so getMapFilterLastEventToShow can return null.
     */
    @Expose
    private HashMap<String, String> mMapFilterLastEventToShow;
    @Expose
    private boolean mIsDeviceSupportBeacon = true;
    @Expose
    private boolean mIsSupportMultiConnectionDevice = false;
    @Expose
    private boolean mIsGetCurrentLocationAllowed = true;
    /**
     * Defaults in use when no setter overrides them; getConfigDeviceProcedure and
     * getDefaultProcedure instantiate these classes.
     */
    @Expose
    private Class<? extends ProcedureAbstractFirstConnection> mConfigDeviceProcedure = ProcedureFirstConnection.class;
    @Expose
    private Class<? extends Procedure> mDefaultProcedure = ProcedureCustomReadAllData.class;
    @Expose
    private Class<? extends HandlerEvent> mHandlerEvent = AllEventImplementation.class;
    /**
     * Keyed by command id; each entry pairs a listener with its hold flag, which starts false when
     * setMapListener registers it.
     */
    @Expose
    private final HashMap<String, Map.Entry<IChange, Boolean>> mMapListener = new HashMap<>();
    /**
     * getLogVersion and getAppMode expose these as enum ordinals, so reordering the enum constants
     * changes the returned ints.
     */
    @Expose
    private LogVersion mLogVersion = LogVersion.LOG_V1;
    @Expose
    private AppMode mAppMode = AppMode.FOREGROUND_ONLY;

    /**
     * Only reloads ConfigurationApp from storage and does not store this object; unsaved setter
     * changes are not seen there unless build stored them first.
     */
    public void apply() {
        ConfigurationApp.getInstance().update();
    }
    /**
     * Always replaces the map, so a null list leaves an empty map rather than the earlier entries.
     * The status name is the key, so a status listed twice yields one entry; a list of two
     * different statuses yields two name-to-opcode pairs.
     */
    private void initMapFilter(List<DeviceStatus> filterLastEventToShow) {
        mMapFilterLastEventToShow = new HashMap<>();
        if (filterLastEventToShow == null) return;
        for (int i = 0; i < filterLastEventToShow.size(); i++) {
            String name = filterLastEventToShow.get(i).name();
            mMapFilterLastEventToShow.put(name, filterLastEventToShow.get(i).getOpCode());
        }
    }

    /**
     * @param isGetCurrentLocationAllowed Whether getting the current location is allowed
     */
    public WIOConfig setIsGetCurrentLocationAllowed(boolean isGetCurrentLocationAllowed) {
        mIsGetCurrentLocationAllowed = isGetCurrentLocationAllowed;
        return this;
    }

    public boolean isGetCurrentLocationAllowed() {
        return mIsGetCurrentLocationAllowed;
    }

    /**
     * @param isDeviceSupportBeacon If the device supports beacon
     */
    public WIOConfig setIsDeviceSupportBeacon(boolean isDeviceSupportBeacon) {
        mIsDeviceSupportBeacon = isDeviceSupportBeacon;
        return this;
    }

    /**
     * @param isSupportMultiConnectionDevice If the device  that support multi connection to mobile user
     */
    public WIOConfig setParallelConnectionSupport(boolean isSupportMultiConnectionDevice) {
        mIsSupportMultiConnectionDevice = isSupportMultiConnectionDevice;
        return this;
    }

    /**
     * @param filterLastEventToShow Filtered specific response to define lastState next time on device ui
     */
    public WIOConfig setFilterLastEventObserve(List<DeviceStatus> filterLastEventToShow) {
        initMapFilter(filterLastEventToShow);
        return this;
    }

    /**
     * @param configDeviceProcedure first procedure that call only for a new device attach
     */
    public WIOConfig setFirstProcedureDevice(Class<? extends ProcedureAbstractFirstConnection> configDeviceProcedure) {
        mConfigDeviceProcedure = configDeviceProcedure;
        return this;
    }

    /**
     * @param defaultProcedure default procedure that call when devicce is already attach to cloud
     */
    public WIOConfig setDefaultProcedureDevice(Class<? extends ProcedureAbstractDefaultConnection> defaultProcedure) {
        mDefaultProcedure = defaultProcedure;
        return this;
    }

    /**
     * @param reminderHandler Reminder implementation
     */
    public WIOConfig setWIOReminderImp(Class<? extends WIOReminderHandler> reminderHandler) {
        mWIOReminder = reminderHandler;
        return this;
    }

    /**
     * @param handlerEvent device implementation events
     */
    public WIOConfig setWIODeviceEventsImp(Class<? extends HandlerEvent> handlerEvent) {
        mHandlerEvent = handlerEvent;
        return this;
    }

    /**
     * @param wioPushImp Server push implementation
     */
    public WIOConfig setWIOServerPushImp(Class<? extends WIOServerPushImpl> wioPushImp) {
        mWIOPush = wioPushImp;
        return this;
    }

    /**
     * Registers or replaces the listener for idCommand with its flag reset to false, so
     * isStopHoldOnMode returns false for that command until setIsStopHoldOnMode changes it.
     */
    public void setMapListener(IChange listener, String idCommand) {
        Map.Entry<IChange, Boolean> removeListener =
                new AbstractMap.SimpleEntry<>(listener, false);
        mMapListener.put(idCommand, removeListener);
    }


    public WIOConfig setLogVersion(LogVersion logVersion) {
        mLogVersion = logVersion;
        return this;
    }

    public WIOConfig setAppMode(AppMode appMode) {
        mAppMode = appMode;
        return this;
    }

    public boolean isDeviceSupportBeacon() {
        return mIsDeviceSupportBeacon;
    }

    public boolean isSupportMultiConnectionDevice() {
        return mIsSupportMultiConnectionDevice;
    }

    /**
     * Returns the live map held by this object, not a copy, or null before any filter was set.
     */
    public HashMap<String, String> getMapFilterLastEventToShow() {
        return mMapFilterLastEventToShow;
    }

    public Class<? extends HandlerEvent> getHandlerEvent() {
        return mHandlerEvent;
    }

    public Class<? extends WIOServerPushImpl> getWIOServerPush() {
        return mWIOPush;
    }

    /**
     * Builds a new instance through the public no-argument constructor on each call; returns null
     * when no class is set or construction fails.
     */
    public WIOReminderHandler getWIOReminder() {
        if (mWIOReminder == null) return null;
        try {
            return mWIOReminder.getConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    /**
     * get flag to delay Observe event to show on ui.
     * @param idCommand
     */
    public boolean isStopHoldOnMode(String idCommand) {
        // Commands with no registered listener report true; registered ones report their stored
        // flag, which is false right after setMapListener.
        Map.Entry<IChange, Boolean> removeListener = mMapListener.getOrDefault(idCommand, null);
        if (removeListener != null) {
            return removeListener.getValue();
        }
        return true;
    }

    public LogVersion getLogVersionEnum() {
        return mLogVersion;
    }

    public AppMode getAppModeEnum() {
        return mAppMode;
    }

    /**
     * Returns the constant's declaration position, so the first declared AppMode constant gives 0.
     */
    public int getAppMode() {
        return mAppMode.ordinal();
    }

    public int getLogVersion() {
        return mLogVersion.ordinal();
    }

    /**
     * Set flag for delay Observe event to show on ui.
     * @param isStopHoldOnMode
     * @param idCommand
     */
    public void setIsStopHoldOnMode(boolean isStopHoldOnMode, String idCommand) {
        // Unknown command ids are ignored and no one is notified. For a known id the listener is
        // called every time, even when the value did not change, and a null listener is skipped.
        Map.Entry<IChange, Boolean> removeListener = mMapListener.getOrDefault(idCommand, null);
        if (removeListener == null) return;
        removeListener.setValue(isStopHoldOnMode);
        mMapListener.put(idCommand, removeListener);
        IChange listener = removeListener.getKey();
        if (listener != null) listener.onChangeIsStopHoldOnMode(isStopHoldOnMode);
    }

    /**
     * The configured class needs a public constructor taking exactly (String, String, String,
     * Context); if it lacks one or that constructor throws, an AllEventImplementation built from
     * the same arguments is returned instead.
     */
    public HandlerEvent getHandlerEvent(String typeResponse, String data, String address) {
        Constructor<?> c;
        try {
            c = mHandlerEvent.getConstructor(String.class, String.class, String.class, Context.class);
            return (HandlerEvent) c.newInstance(typeResponse, data, address, ModuleApp.getContext());
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return new AllEventImplementation(typeResponse, data, address, ModuleApp.getContext());
        }
    }

    /**
     * getConstructor matches declared types exactly, so the handler class must declare a Boolean
     * wrapper parameter; a constructor taking primitive boolean is not found and the
     * AllEventImplementation fallback is used.
     */
    public HandlerEvent getHandlerEvent(String address, Boolean isNewAttachDevice) {
        Constructor<?> c;
        try {
            c = mHandlerEvent.getConstructor(String.class, Boolean.class, Context.class);
            return (HandlerEvent) c.newInstance(address, isNewAttachDevice, ModuleApp.getContext());
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return new AllEventImplementation(address, isNewAttachDevice, ModuleApp.getContext());
        }
    }

    /**
     * The constructor's first parameter must be declared as ArrayList, not List, for the lookup to
     * match; otherwise the AllEventImplementation fallback handles the logs.
     */
    public HandlerEvent getHandlerEvent(ArrayList<DeviceLog> logsDeviceList, String address) {
        Constructor<?> c;
        try {
            c = mHandlerEvent.getConstructor(ArrayList.class, String.class, Context.class);
            return (HandlerEvent) c.newInstance(logsDeviceList, address, ModuleApp.getContext());
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return new AllEventImplementation(logsDeviceList, address, ModuleApp.getContext());
        }
    }

    /**
     * Creates a new push handler per call from the public no-argument constructor; returns null
     * when no class is set or construction fails.
     */
    public WIOServerPushImpl getWioPushHandler() {
        if (mWIOPush == null) return null;
        Constructor<?> c;
        try {
            c = mWIOPush.getConstructor();
            return (WIOServerPushImpl) c.newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor and falls back to
     * ProcedureFirstConnection only for access or instantiation failures; exceptions thrown inside
     * the constructor itself propagate to the caller.
     */
    public Procedure getConfigDeviceProcedure() {
        try {
            return mConfigDeviceProcedure.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return new ProcedureFirstConnection();
        }
    }

    /**
     * The fallback here is ProcedureReadAllData, which differs from the field's default class
     * ProcedureCustomReadAllData.
     */
    public Procedure getDefaultProcedure() {
        try {
            return mDefaultProcedure.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return new ProcedureReadAllData();
        }
    }

    /**
     * Class.getName gives the binary name, so a nested class appears with a dollar sign, for
     * example Outer$Inner.
     */
    public String getNameClassConfig() {
        return mConfigDeviceProcedure.getName();
    }

    /**
     * Returns null when no reminder class is set, the same rule getWIOReminder follows.
     */
    public String getNameClassWIOReminder() {
        if (mWIOReminder == null) return null;
        return mWIOReminder.getName();
    }

    public String getNameClassDefault() {
        return mDefaultProcedure.getName();
    }

    public String getNameClassHandleEvent() {
        return mHandlerEvent.getName();
    }

    /**
     * Returns null when no push class is set, matching getWioPushHandler.
     */
    public String getNameClassWIOPushImpl() {
        if (mWIOPush == null) return null;
        return mWIOPush.getName();
    }

    /**
     * Storing must come before apply: apply makes ConfigurationApp reload from storage, so in the
     * reverse order it would pick up the previously stored configuration.
     */
    public WIOConfig build() {
        SharedPrefsModuleHelper.getInstance().setConfigurationSDK(this);
        apply();
        return this;
    }

    /**
     * Callback that setIsStopHoldOnMode invokes with a command's new hold flag.
     */
    public interface IChange {
        void onChangeIsStopHoldOnMode(boolean isStopHoldOnMode);
    }

}
