/*
 * Empty ViewModel that the bottle button page gets in onCreate.
 */
package com.project.ft2application.fragments.button_pressed;

import androidx.lifecycle.ViewModel;

public class BottleButtonViewModel extends ViewModel {
}
