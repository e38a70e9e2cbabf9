/*
 * Chooses the connection worker for a device. getTypeConnection maps an advertised protocol
 * version number to a ConnectionType, and getWorker maps that type to a worker built with the
 * Android context.
 */
package com.velmerex.water_io_sdk.ble.connection.connectionWorker;

import android.content.Context;

import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.LeAbstractConnectionWorkerBase;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.parallel.ParallelV1ConnectionWorker;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.single.CapV0ConnectionWorker;
import com.velmerex.water_io_sdk.ble.connection.connectionWorker.workersConnaction.single.CapV1ConnectionWorker;
import com.velmerex.water_io_sdk.ble.enums.ConnectionType;

public class LeConnectionWorkerFactory {

    public static LeAbstractConnectionWorkerBase getWorker(Context context, ConnectionType connectionType) {
        // V1, V2 and V3 share one worker, and V0_PARALLEL gets the parallel worker. Any other
        // type, V0_CONNECTION included, falls to CapV0ConnectionWorker. A null type throws when
        // switched on.
        switch (connectionType) {
            case V1_CONNECTION:
            case V2_CONNECTION:
            case V3_CONNECTION:
                return new CapV1ConnectionWorker(context, connectionType);
            case V0_PARALLEL:
                return new ParallelV1ConnectionWorker(context, connectionType);
            default:
                return new CapV0ConnectionWorker(context, connectionType);
        }
    }


    private static int counter;

    public static void print(String macAddress, byte[] scanRecord) {
    }


    public static ConnectionType getTypeConnection(int advertVersion) {
        // Versions 0 to 3 map directly; any other value, such as 7 or -1, yields V1_CONNECTION,
        // and V0_PARALLEL is never returned.
        switch (advertVersion) {
            case 0:
                return ConnectionType.V0_CONNECTION;
            case 1:
                return ConnectionType.V1_CONNECTION;
            case 2:
                return ConnectionType.V2_CONNECTION;
            case 3:
                return ConnectionType.V3_CONNECTION;
           default:
                    return ConnectionType.V1_CONNECTION;
        }
    }

}
