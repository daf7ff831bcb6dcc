/*
 * Serializable record of the application status enum, an FCM registration id, whether that id is
 * registered on the server, and a customer id. The single constructor requires all four, and
 * haveFcmRegId tests whether an id is present.
 */
package hr.valvaza.yubercore.db.model;

import android.text.TextUtils;

import hr.valvaza.yubercore.enums.ApplicationStatusEnum;

import java.io.Serializable;

public class StatusRegDbObj implements Serializable
{
  private static final long serialVersionUID = 555065304470373651L;

  public StatusRegDbObj(ApplicationStatusEnum applicationStatusEnum, String fcmRegId, boolean fcmRegIdRegisteredOnServer, String customerId) {
    this.applicationStatusEnum = applicationStatusEnum;
    this.fcmRegId = fcmRegId;
    this.fcmRegIdRegisteredOnServer = fcmRegIdRegisteredOnServer;
    this.customerId = customerId;
  }

  public ApplicationStatusEnum applicationStatusEnum;
  public String fcmRegId;
  /**
   * Set independently of fcmRegId; nothing here clears it when the id changes.
   */
  public boolean fcmRegIdRegisteredOnServer;
  public String customerId;

  public ApplicationStatusEnum getApplicationStatusEnum() {
    return applicationStatusEnum;
  }

  public void setApplicationStatusEnum(ApplicationStatusEnum applicationStatusEnum) {
    this.applicationStatusEnum = applicationStatusEnum;
  }

  public String getFcmRegId() {
    return fcmRegId;
  }

  public void setFcmRegId(String fcmRegId) {
    this.fcmRegId = fcmRegId;
  }

  /**
   * TextUtils.isEmpty is true for null or zero length, so null and "" give false, while a lone
   * space " " gives true.
   */
  public boolean haveFcmRegId() {
    return !TextUtils.isEmpty(fcmRegId);
  }

  public boolean isFcmRegIdRegisteredOnServer() {
    return fcmRegIdRegisteredOnServer;
  }

  public void setFcmRegIdRegisteredOnServer(boolean fcmRegIdRegisteredOnServer) {
    this.fcmRegIdRegisteredOnServer = fcmRegIdRegisteredOnServer;
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }
}
