/*
 * Binds each named image slot of the app's views to one drawable resource id from the generated R
 * class. The startup activity, for example, passes DigipassIcon to the label-image loader when it
 * sets its window's left icon. Constants are named by view and role, such as a background or a
 * menu image, and each one stores its id at construction for the getter to return.
 */
package com.cyvevex.dp4android.bean.enums;

import com.ea.SWTORSK_na.R;

public enum ImageId {
  /**
   * Tab bar images come in pairs, one plain and one Selected, for each of the Applications, Info
   * and Settings tabs. Each constant names its drawable through R, so a drawable that is renamed
   * or removed from the resources stops this enum from compiling. Example: DigipassIcon holds
   * R.drawable.icon.
   */
  ChangePasswordViewImageBackground(R.drawable.change_password_background), DefaultBackground(
      R.drawable.background), DigipassAboutViewImageBackground(R.drawable.digipass_about_background), DigipassAboutViewImageDigipassInfo(
      R.drawable.digipass_info), DigipassAboutViewImageOnlineHelp(R.drawable.online_help), DigipassAboutViewImageOnlineNews(
      R.drawable.online_news), DigipassAboutViewImageProviderInfo(R.drawable.provider_info), DigipassAboutViewImageUpdate(
      R.drawable.update), DigipassIcon(R.drawable.icon), DigipassInfoViewImageBackground(R.drawable.digipass_info_background), DigipassSettingsViewImageBackground(
      R.drawable.digipass_settings_background), DigipassSettingsViewImageChangePassword(R.drawable.change_password), DigipassSettingsViewImageReactivate(
      R.drawable.reactivate), DigipassSettingsViewImageSynchronizeTime(R.drawable.synchronize_time), DigipassViewImageBackground(
      R.drawable.digipass_background), DigipassViewImageCR(R.drawable.cr), DigipassViewImageEBanking(R.drawable.ebanking), DigipassViewImageESignature(
      R.drawable.esignature), DigipassViewImageOTP(R.drawable.otp), DigipassViewImageSignature(R.drawable.signature), DigipassViewImageTabBarItemApplications(
      R.drawable.tab_applications), DigipassViewImageTabBarItemApplicationsSelected(R.drawable.tab_applications_selected), DigipassViewImageTabBarItemInfo(
      R.drawable.tab_info), DigipassViewImageTabBarItemInfoSelected(R.drawable.tab_info_selected), DigipassViewImageTabBarItemSettings(
      R.drawable.tab_settings), DigipassViewImageTabBarItemSettingsSelected(R.drawable.tab_settings_selected), DigipassViewImageTDS(
      R.drawable.tds), EnterParametersViewImageBackground(R.drawable.enter_parameters_background), OfflineActivationViewImageBackground(
      R.drawable.offline_activation_background), OnlineActivationViewImageBackground(R.drawable.online_activation_background), ProviderInfoViewImageBackground(
      R.drawable.provider_info_background), ResultViewImageBackground(R.drawable.result_background), SelectActivationViewImageBackground(
      R.drawable.select_activation_background), SelectActivationViewImageOfflineActivation(R.drawable.offline_activate), SelectActivationViewImageOnlineActivation(
      R.drawable.online_activate), SelectOnlineNewsViewImageBackground(R.drawable.select_online_news_background), SelectSynchronizeTimeViewImageAutomatic(
      R.drawable.synchronize_time_automatic), SelectSynchronizeTimeViewImageBackground(R.drawable.select_synchronize_time_background), SelectSynchronizeTimeViewImageManual(
      R.drawable.synchronize_time_manual), SelectTDSViewImageBackground(R.drawable.select_tds_background), SynchronizeTimeAutoViewImageBackground(
      R.drawable.synchronize_time_auto_background), SynchronizeTimeManualViewImageBackground(R.drawable.synchronize_time_manual_background);

  /**
   * Drawable resource id, set once per constant and never changed afterwards.
   */
  private final int defaultValue;

  /**
   * Enum constructors are private and run once per constant during class initialization.
   */
  private ImageId(final int defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * Returns the stored id unchanged; being final, no constant body can override it.
   */
  public final int getDefaultValue() {
    return defaultValue;
  }
}
