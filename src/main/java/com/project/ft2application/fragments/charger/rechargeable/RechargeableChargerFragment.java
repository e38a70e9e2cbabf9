/*
 * Reuses the charger page unchanged; the bottle images still follow the app type.
 */
package com.project.ft2application.fragments.charger.rechargeable;

import com.project.ft2application.fragments.charger.gatorade.GatoradeChargerFragment;

public class RechargeableChargerFragment extends GatoradeChargerFragment {

}
