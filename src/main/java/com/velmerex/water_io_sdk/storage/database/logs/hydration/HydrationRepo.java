/*
 * Turns cap level readings into drink events. A single shared instance tracks the last level, and
 * setNewMeasurement compares each new reading against it, treating a drop or a refill-tagged
 * reading as a sip or a refill. Each event becomes a HydrationModel that is inserted through the
 * DAO and, when the stored app token ends with "access", also sent as a UserHydration request on
 * its own thread. Caps whose logic version is above zero report sips through setNewHydration, so
 * setNewMeasurement returns early for their non-refill drops and leaves the tracked level
 * unchanged. The constructor seeds the last level on a background thread from whichever of the
 * database or shared preferences holds the newer timestamp, unless a reading has already been
 * processed.
 */
package com.velmerex.water_io_sdk.storage.database.logs.hydration;

import android.util.Log;

import com.velmerex.water_io_sdk.application.ModuleApp;
import com.velmerex.water_io_sdk.network.entities.requests.firebase.UserHydration;
import com.velmerex.water_io_sdk.network.utilities.SimpleAsyncTask;
import com.velmerex.water_io_sdk.storage.database.logs.SDKLogsDatabase;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import java.util.List;
import java.util.Map;

public class HydrationRepo {
    /**
     * Drops smaller than this many level units are treated as BLE noise rather than drinks.
     */
    private static final int MINIMUM_HYDRATION_VALUE = 30;
    private static HydrationRepo ourInstance;
    /**
     * Static, but rewritten by each updateMaxBottleAmount call: 900 for one matching app type,
     * otherwise 500. It is the full-bottle amount in refill math.
     */
    private static int MAX_BOTTLE_SIZE;
    private final HydrationDao mHydrationDao;
    /**
     * Level of the last accepted reading, compared with each new reading to detect drops; written
     * only under the instance lock.
     */
    private int mLastMeasurement;
    /**
     * Set when setNewMeasurement reaches its end, so the startup thread will not overwrite a live
     * level with stored data.
     */
    private boolean mHasReading;
    private String macAddress = "NONE";
    /**
     * Written by the startup thread and read on callers' threads; it stays false, and nothing is
     * sent, until that thread has run.
     */
    private volatile boolean isReport;

    private HydrationRepo() {
        updateMaxBottleAmount(SharedPrefsModuleHelper.getInstance().getAppType());
        mHydrationDao = SDKLogsDatabase.getInstance(ModuleApp.getContext()).hydrationDao();
        // Database and preference reads run off the caller's thread, so a reading may arrive
        // first; mHasReading settles that race.
        new Thread(() -> {
            HydrationModel theLastMeasurement = mHydrationDao.getTheLastMeasurement();
            isReport = SharedPrefsModuleHelper.getInstance().getAppToken().endsWith("access");
            Map.Entry<Integer, Long> lastMeasurement = SharedPrefsModuleHelper.getInstance().getLastMeasurement();
            // Same lock as the synchronized setNewMeasurement, so the check and the write cannot
            // interleave with a reading.
            synchronized (HydrationRepo.this) {
                if (mHasReading) {
                    return;
                }
                // Example: a database event_time of 2000 against a prefs timestamp of 1500 takes
                // the database level_end; with no database row the left side is 0, so prefs wins
                // whenever its timestamp is zero or more.
                if ((theLastMeasurement == null ? 0 : theLastMeasurement.getEvent_time()) > lastMeasurement.getValue()) {
                    mLastMeasurement = theLastMeasurement == null ? 0 : theLastMeasurement.getLevel_end();
                    Log.v("HYDRATION_LOGIC", "init D.B , last value " + mLastMeasurement);
                } else {
                    mLastMeasurement = lastMeasurement.getKey();
                    Log.v("HYDRATION_LOGIC", "init S.P , last value " + mLastMeasurement);
                }
            }
        }).start();
    }

    /**
     * Empty; reaching it through getInstance only forces the singleton and its startup thread to
     * exist.
     */
    public void init(){}

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void updateMaxBottleAmount(String appType) {
        if (appType != null && appType.contains("gatorade")) {
            MAX_BOTTLE_SIZE = 900;
        } else {
            MAX_BOTTLE_SIZE = 500;
        }
    }

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls build it once.
     */
    public static synchronized HydrationRepo getInstance() {
        if (ourInstance == null) {
            ourInstance = new HydrationRepo();
        }
        return ourInstance;
    }

    /**
     * The amount and levels are stored as given; mLastMeasurement is not touched here.
     */
    public void setNewHydration(long time, int prevMea, int curMea, int hydAmount, String logic) {
        if (isCapSupportNewHydrationLogic()) {
            hydrationEvent(hydAmount, prevMea, curMea, time, logic);
        }
    }

    private boolean isCapSupportNewHydrationLogic() {
        return SharedPrefsModuleHelper.getInstance().getLogicCapVer() > 0;
    }

    /**
     * @param newVal          measurement level value
     * @param timestampEvent  current fw time of last measurement
     * @param logic           extra info about event, also carries the refill type
     */
    public synchronized void setNewMeasurement(int newVal, long timestampEvent, String logic) {
        // logic must not be null; any text containing "refill" counts as a refill.
        String REFILL_KEY = "refill";
        boolean isRefillLogic = logic.contains(REFILL_KEY);

        // Example: last level 400. A new 350 is a drop and may be a sip, while a new 400 or 450
        // goes to the else branch unless it is tagged as a refill.
        if (isNewHydrateEvent(newVal, isRefillLogic)) {
            //sip case or refill case
            if (isRefillLogic) {
                calcRefillHydration(newVal, timestampEvent, logic, REFILL_KEY);
            } else if (!isCapSupportNewHydrationLogic()) {
                // Example: 400 then 350 gives 50, which passes the minimum; 400 then 380 gives 20,
                // which is ignored and leaves the level at 400.
                int drinkHydrationValue = mLastMeasurement - newVal;
                //ble return noise value between measurements, remove those noises
                if (isValidValueHydration(drinkHydrationValue)) {
                    Log.v("HYDRATION_LOGIC", "drink " + drinkHydrationValue + ", current val = " + newVal);
                    hydrationEvent(drinkHydrationValue, mLastMeasurement, newVal, timestampEvent, logic);
                } else {
                    Log.v("HYDRATION_LOGIC", "ignore small drink " + drinkHydrationValue + ", current val = " + newVal);
                    return;
                }
            } else {
                //cap with new hydration logic reports sips through setNewHydration
                return;
            }

        } else {
            // Level equal or higher and not a refill; it is saved with its time in prefs, which
            // the constructor compares against the database at the next start.
            String s = (mLastMeasurement == newVal ? "Same measurement" : "refill to") + " " + newVal;
            Log.v("HYDRATION_LOGIC", s);
            SharedPrefsModuleHelper.getInstance().setLastMeasurementValue(newVal, timestampEvent);
        }

        // Reached for refills, for sips on older caps and for non-drops; the early returns above
        // skip it.
        mLastMeasurement = newVal;
        mHasReading = true;
    }

    /**
     * logic must hold "refill-" followed by an integer, or the split index or parseInt throws.
     * Example: type 3 with a 500 limit, last level 200 and new level 450 gives 500 - 250 = 250.
     * Unknown types record -1 tagged "refill-error".
     */
    private int calcRefillHydration(int newVal, long timestampEvent, String logic, String REFILL_KEY) {
        int hydrationValue = -1;
        String refillLogic;
        String refillType = logic.split(REFILL_KEY + "-")[1];
        int type = Integer.parseInt(refillType);
        switch (type) {
            case 1:
                hydrationValue = MAX_BOTTLE_SIZE - newVal;
                refillLogic = REFILL_KEY + "-DAR";
                break;
            case 2:
                hydrationValue = MAX_BOTTLE_SIZE;
                refillLogic = REFILL_KEY + "-DBR";
                break;
            case 3:
                hydrationValue = MAX_BOTTLE_SIZE - (newVal - mLastMeasurement);
                refillLogic = REFILL_KEY + "-BOTH";
                break;
            default:
                refillLogic = REFILL_KEY + "-error";
                break;
        }
        Log.v("HYDRATION_LOGIC", refillLogic + ". drink " + hydrationValue + ", current val = " + newVal);
        hydrationEvent(hydrationValue, mLastMeasurement, newVal, timestampEvent, refillLogic);
        return hydrationValue;
    }


    private boolean isNewHydrateEvent(int newVal, boolean isRefillLogic) {
        // Until the level is seeded it is 0, so only refill readings count as events for
        // non-negative levels.
        return mLastMeasurement > newVal || isRefillLogic;
    }

    private boolean isValidValueHydration(int hydrationAmount) {
        return hydrationAmount  >= MINIMUM_HYDRATION_VALUE;
    }

    /**
     * Event time comes from the cap firmware and insert time from the phone clock; the source,
     * kind and MAC fields are fixed per event.
     */
    private void hydrationEvent(int hydrationAmount, int lastMeasurement, int newMeasurementVal, long timestampEvent, String logic) {
        HydrationModel hydrationModel = new HydrationModel(
                timestampEvent
                , System.currentTimeMillis()
                , "cap"
                , macAddress
                , "water"
                , hydrationAmount
                , lastMeasurement
                , newMeasurementVal
                , logic);

        mHydrationDao.insert(hydrationModel);
        // Sent only after the row is inserted, on a separate thread, so a request failure does not
        // affect the stored record.
        if(isReport)
            new Thread(()-> new UserHydration(hydrationModel.toJson(), hydrationModel.getTimestampInsert(), "hydrated").sendRequest()).start();
        Log.v("HYDRATION_LOGIC", hydrationModel.toString());
    }

    public List<HydrationModel> getAllHydration() {
        return mHydrationDao.getAllHydration();
    }

    /**
     * size is passed straight to the DAO's overload as a row cap.
     */
    public List<HydrationModel> getAllHydrationLimitAmount(int size) {
        return mHydrationDao.getAllHydration(size);
    }

    public List<HydrationModel> getAllHydrationFromDate(long timestampStart) {
        return mHydrationDao.getAllHydrationFromDate(timestampStart);
    }

    public List<HydrationModel>  getAllHydrationFromIndex(long timestampInsertFrom) {
        return mHydrationDao.getAllHydrationFromIndex(timestampInsertFrom);
    }

    public void deleteAll() {
        // Hands removeAllLogs to SimpleAsyncTask instead of calling the DAO on the caller's
        // thread.
        new SimpleAsyncTask(mHydrationDao::removeAllLogs).execute();
    }
}
