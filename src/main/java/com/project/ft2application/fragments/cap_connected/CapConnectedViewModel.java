/*
 * Empty ViewModel that the cap connected page gets in onCreate.
 */
package com.project.ft2application.fragments.cap_connected;

import androidx.lifecycle.ViewModel;

public class CapConnectedViewModel extends ViewModel {
}
