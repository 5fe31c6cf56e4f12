/*
 * Holds one contact preference: an action, email, SMS and app notification flags, and its ID.
 */
package com.belretor.advance.api.user;

public class ContactPreferenceApiModel {
  public String action;
  public boolean emailPref;
  public boolean smsPref;
  public boolean appNotification;
  public long preferenceID;
}
