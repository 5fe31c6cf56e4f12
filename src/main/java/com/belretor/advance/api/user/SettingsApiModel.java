/*
 * Holds user settings, of which only the calendar setting exists, as a String.
 */
package com.belretor.advance.api.user;

public class SettingsApiModel {
  public String calendar;
}
