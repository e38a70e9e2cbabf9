/*
 * Adds nothing to NotificationHandlerBase, so all behaviour comes from the base class.
 */
package com.velmerex.wio_fota.cypress.firmwareOTAUpdate;

public class PreOreoNotificationHandler extends NotificationHandlerBase {
}
