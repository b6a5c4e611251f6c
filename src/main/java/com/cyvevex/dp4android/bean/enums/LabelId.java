/*
 * Default English text for each labelled element of the app's views, with each constant's name
 * built from the view and the label's role. Each constant stores one string literal at
 * construction, and getDefaultValue returns it unchanged. Some constants, such as the Default*
 * ones at the head of the list and several ResultViewLabelResult* ones, default to the empty
 * string, so the text they hold is blank.
 */
package com.cyvevex.dp4android.bean.enums;

public enum LabelId {
  DefaultCellTitle(""), DefaultComment(""), DefaultMenu(""), DefaultTransactionDetails(
      ""), DefaultSectionOutputMessage(""), DefaultSectionTitle(""), ResultViewLabelResultEBanking(
      ""), ResultViewLabelResultEBankingRHC(""), ResultViewLabelResultESignature(""), ResultViewLabelResultESignatureRHC(
      ""), AddDigipassViewLabelURLSectionTilte("Enter URL:"), ChangePasswordViewLabelNewPasswordSectionTitle(
      "New password"), ChangePasswordViewLabelOldPasswordSectionTitle("Old password"), DigipassAboutViewLabelDigipassInfoMenu(
      "DIGIPASS information"), DigipassAboutViewLabelInfosSectionTitle("Select an information:"), DigipassAboutViewLabelOnlineHelpMenu(
      "Online help"), DigipassAboutViewLabelOnlineNewsMenu("Online news"), DigipassAboutViewLabelOnlineSectionTitle(
      "Select an online resource:"), DigipassAboutViewLabelProviderInfoMenu("Provider information"), DigipassAboutViewLabelUpdateInfoMenu(
      "Check for update"), DigipassInfoViewLabelAppl1Count("Application 1 counter:"), DigipassInfoViewLabelAppl2Count(
      "Application 2 counter:"), DigipassInfoViewLabelClientServerTimeShift("Client/Server time shift:"), DigipassInfoViewLabelIdentifier(
      "Identifier:"), DigipassInfoViewLabelInformationsSectionTitle("Information:"), DigipassInfoViewLabelPhoneGMTTime(
      "Phone GMT time:"), DigipassInfoViewLabelSerial("Serial number:"), DigipassInfoViewLabelUserId("User identifier:"), DigipassSettingsViewLabelChangePasswordMenu(
      "Change password"), DigipassSettingsViewLabelReactivateMenu("Re-activate"), DigipassSettingsViewLabelSettingsSectionTitle(
      "Please select a setting:"), DigipassSettingsViewLabelSynchronizeTimeMenu("Synchronize time"), DigipassViewLabelApplicationsSectionTitle(
      "Please select an application:"), DigipassViewLabelEApplicationsSectionTitle("Online applications:"), DigipassViewLabelEBankingMenu(
      "E-Banking"), DigipassViewLabelESignatureMenu("E-Signature"), DigipassViewLabelOTPMenu("One-Time password"), DigipassViewLabelSignatureMenu(
      "Signature"), DigipassViewLabelTDSMenu("Transactions to sign"), EnterParametersViewLabelChallengeSectionTitle(
      "Challenge"), EnterParametersViewLabelDTF1("Data field 1"), EnterParametersViewLabelDTF2("Data field 2"), EnterParametersViewLabelDTF3(
      "Data field 3"), EnterParametersViewLabelDTF4("Data field 4"), EnterParametersViewLabelDTF5("Data field 5"), EnterParametersViewLabelDTF6(
      "Data field 6"), EnterParametersViewLabelDTF7("Data field 7"), EnterParametersViewLabelDTF8("Data field 8"), EnterParametersViewLabelPasswordSectionTitle(
      "Password"), OfflineActivationViewLabelACode1SectionTitle("Activation code (part 1)"), OfflineActivationViewLabelACode2SectionTitle(
      "Activation code (part 2)"), OfflineActivationViewLabelACodeSectionTitle("Activation code"), OfflineActivationViewLabelEventReactivationCodeComment(
      "Required only if your application provider sent it to you."), OfflineActivationViewLabelEventReactivationCodeSectionTitle("Reactivation password"), OfflineActivationViewLabelPasswordSectionTitle(
      "Local password"), OfflineActivationViewLabelSerialSectionTitle("Serial number"), OfflineActivationViewLabelUserIdSectionTitle("User identifier"), OnlineActivationViewLabelAuthorizationCodeSectionTitle(
      "Authorization Code"), OnlineActivationViewLabelCHSSectionTitle("Activation password"), OnlineActivationViewLabelIdentifierSectionTitle(
      "Identifier"), OnlineActivationViewLabelPasswordSectionTitle("Local password"), OnlineActivationViewLabelUserIdSectionTitle("User identifier"), ProviderInfoViewLabelInformation(
      ""), ResultViewLabelProgressInfoEBanking("Remaining time"), ResultViewLabelProgressInfoESignature("Remaining time"), ResultViewLabelProgressInfoOTP(
      "Remaining time"), ResultViewLabelProgressInfoSignature("Remaining time"), ResultViewLabelProgressInfoTDS("Remaining time"), ResultViewLabelResultInfoEBanking(
      "Your dynamic password is:"), ResultViewLabelResultInfoEBankingRHC("Server response:"), ResultViewLabelResultInfoESignature(
      "Your signature is:"), ResultViewLabelResultInfoESignatureRHC("Server response:"), ResultViewLabelResultInfoTDSConfirmationCode(
      "Confirmation code:"), ResultViewLabelResultInfoOTP("Your dynamic password is:"), ResultViewLabelResultInfoOTPRHC(
      "Server response:"), ResultViewLabelResultInfoSignature("Your signature is:"), ResultViewLabelResultInfoSignatureRHC(
      "Server response:"), ResultViewLabelResultInfoTDS("Your signature is:"), ResultViewLabelResultInfoTDSRHC(
      "Server response:"), ResultViewLabelResultOTP(""), ResultViewLabelResultOTPRHC(""), ResultViewLabelResultSignature(""), ResultViewLabelResultSignatureRHC(
      ""), ResultViewLabelResultTDS(""), ResultViewLabelResultTDSRHC(""), SelectActivationViewLabelOfflineMenu("Manual"), SelectActivationViewLabelOnlineMenu(
      "Automatic"), SelectActivationViewLabelSelectSectionTitle("Activation mode:"), SelectTDSViewLabelTDSMenu(""), SelectOnlineNewsViewLabelNews1Menu(
      "Online news 1"), SelectOnlineNewsViewLabelNews2Menu("Online news 2"), SelectOnlineNewsViewLabelNews3Menu(
      "Online news 3"), SelectOnlineNewsViewLabelNews4Menu("Online news 4"), SelectOnlineNewsViewLabelSelectSectionTitle(
      "Online news:"), SelectSynchronizeTimeViewLabelAutomaticMenu("Automatic"), SelectSynchronizeTimeViewLabelManualMenu(
      "Manual"), SelectSynchronizeTimeViewLabelSelectSectionTitle("Select mode:"), SelectTDSViewLabelSelectSectionTitle(
      "Select transaction:"), SynchronizeTimeAutoViewLabelHeader("Time synchronization:"), SynchronizeTimeAutoViewLabelInfo(
      "To synchronize the time\nof your DIGIPASS\u00AE,\nsimply press OK."), SynchronizeTimeManualViewLabelGMTTimeComment(
      "This is the GMT time used by your DIGIPASS\u00AE."), SynchronizeTimeManualViewLabelGMTTimeSectionTitle(
      "GMT time (Internal):");

  /**
   * Set once from a string literal, so it is never null for the constants listed here, though some
   * are empty.
   */
  private final String defaultValue;

  /**
   * Runs once per constant when the enum class is initialized; the text is never modified after
   * that.
   */
  private LabelId(final String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * Returns the stored text unchanged; being final, no constant body can override it.
   */
  public final String getDefaultValue() {
    return defaultValue;
  }
}
