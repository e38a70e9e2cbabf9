/*
 * Stand-in for the response receiver of Cypress's bootloader host code, which the project embeds
 * but no registry serves. Written from its caller (UpgradeDeviceCypress) and Cypress's public
 * bootloader packet format: SOP 0x01, status, data length (2 bytes LE), data, checksum (2 bytes
 * LE), EOP 0x17.
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velmerex.wio_fota.cypress.services.BluetoothLeService;
import com.velmerex.wio_fota.cypress.utilities.Logger;

import java.util.Arrays;

/**
 * Checks each bootloader response packet and hands its status and data to the running upgrade.
 */
public class OTAResponseReceiver_v0 extends BroadcastReceiver {

    public IntentFilter getFilter() {
        return new IntentFilter(BluetoothLeService.ACTION_OTA_DATA_AVAILABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OTAFirmwareUpgrade upgrade = OTAFirmwareUpgrade.sRunningUpgrade;
        if (upgrade == null) {
            return;
        }
        byte[] packet = intent.getByteArrayExtra(BluetoothLeService.EXTRA_BYTE_VALUE);
        if (packet == null || packet.length < OTAFirmwareUpgrade.PACKET_OVERHEAD
                || packet[0] != OTAFirmwareUpgrade.SOP
                || packet[packet.length - 1] != OTAFirmwareUpgrade.EOP) {
            upgrade.fail("Error: bad bootloader response");
            return;
        }
        int dataLength = (packet[2] & 0xFF) | (packet[3] & 0xFF) << 8;
        if (packet.length != dataLength + OTAFirmwareUpgrade.PACKET_OVERHEAD) {
            upgrade.fail("Error: bad bootloader response length");
            return;
        }
        int checksumAt = 4 + dataLength;
        int checksum = (packet[checksumAt] & 0xFF) | (packet[checksumAt + 1] & 0xFF) << 8;
        if (checksum != OTAFirmwareUpgrade.checksum(packet, checksumAt)) {
            upgrade.fail("Error: bad bootloader response checksum");
            return;
        }
        Logger.d("bootloader status " + (packet[1] & 0xFF) + ", " + dataLength + " data bytes");
        upgrade.onResponse(packet[1] & 0xFF, Arrays.copyOfRange(packet, 4, checksumAt));
    }
}
