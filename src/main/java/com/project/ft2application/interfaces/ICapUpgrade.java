/*
 * Callback contract for reporting progress status changes, and errors with a reason and log text.
 */
package com.project.ft2application.interfaces;

import com.project.ft2application.enums.ErrorReason;
import com.project.ft2application.enums.ProgressStatus;

public interface ICapUpgrade {
    void onUpdate(ProgressStatus status);

    void onError(ErrorReason mErrorReason, String error_log);
}
