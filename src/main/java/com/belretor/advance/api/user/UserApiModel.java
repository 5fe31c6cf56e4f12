/*
 * Holds one user with profile details, contact preferences, account features, merchants,
 * permissions and settings, each nested in its own model.
 */
package com.belretor.advance.api.user;

import java.util.List;

public class UserApiModel {
  /**
   * Boxed, so it can be null, while sessionTimeout is a primitive long defaulting to 0.
   */
  public Long userID;
  public String username;
  public String firstName;
  public String lastName;
  public String role;
  public boolean isGuide;
  public boolean admin;
  public String emailAddress;
  public List <ContactPreferenceApiModel> contactPreferences;
  public String lastLogin;
  public boolean newsletterSubscription;
  public String phoneNumber;
  public long sessionTimeout;
  public String locale;
  public AccountFeaturesApiModel accountFeatures;
  public List<MerchantApiModel> merchants;
  public PermissionApisModel permissions;
  public SettingsApiModel settings;
}
