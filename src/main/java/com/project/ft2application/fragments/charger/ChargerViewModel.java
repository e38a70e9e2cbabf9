/*
 * Holds no state or logic; the charger fragment requests one, scoped to itself, in onCreate.
 */
package com.project.ft2application.fragments.charger;

import androidx.lifecycle.ViewModel;

public class ChargerViewModel extends ViewModel {


    public ChargerViewModel(){

    }

}
