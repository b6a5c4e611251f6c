package com.cyvevex.dp4android.bean.enums;

/**
 * TextId which identifies a customized text.
 */
public enum TextId {

    /**
     * Error message "Invalid activation code 1" used in the activation view.
     */
    ActivationViewTextErrorACode1Fails("Invalid activation code."),

    /**
     * Error message "Invalid activation code 2" used in the activation view.
     */
    ActivationViewTextErrorACode2Fails("Invalid activation code (2nd part)."),

    /**
     * Error message "Invalid activation password" used in the activation view.
     */
    ActivationViewTextErrorAPasswordFails("Invalid activation password."),

    /**
     * Error message "Invalid reactivation password" used in the activation view.
     */
    ActivationViewTextErrorERCFails("Invalid reactivation password."),

    /**
     * Error message "Set Password fails: first modify action requires the old Password value to be null."
     * used in the activation view.
     */
    ActivationViewTextErrorPasswordFails("Set Password fails: first modify action requires the old Password value to be null."),

    /**
     * Error message "Invalid activation code" with the number of tries remaining, used in the activation view.
     */
    ActivationViewTextErrorReactivationFails("Invalid activation code. Tries remaining: %_nbtriesleft_%"),

    /**
     * Error message "Reactivation password is wrong" used in the activation view.
     */
    ActivationViewTextErrorReactivationPasswordFails("Invalid activation password. Tries remaining: %_nbtriesleft_%"),

    /**
     * Error message "Invalid serial number" used in the activation view.
     */
    ActivationViewTextErrorSerialFails("Invalid serial number."),

    /**
     * Error message "Could not initialize the static vector" used in the activation view.
     */
    ActivationViewTextErrorSVFails("Could not initialize the static vector."),

    /**
     * Error message "Could not retrieve the description file (XML)" used in the AddDigipassView.
     */
    AddDigipassViewTextErrorCouldNotRetrieveXMLFile("Could not retrieve the description file (XML).\nCheck the profiles location."),

    /**
     * Error message "Could not parse the description file (XML)" used in the AddDigipassView.
     */
    AddDigipassViewTextErrorCouldNotParseXMLFile("Could not parse the description file (XML)." +
            "Please contact the supplier of this file."),

    /**
     * Error message "Could not validate the description file (XML)" used in the AddDigipassView.
     */
    AddDigipassViewTextErrorCouldNotValidateXMLFile("Could not validate the description file (XML)." +
            "\nPlease contact the supplier of this file."),

    /**
     * Error message "You must enter a profiles location." used in the AddDigipassView.
     */
    AddDigipassViewTextErrorNoURL("You must enter a profiles location."),

    /**
     * Error message "Unsupported target operating system" used in the AddDigipassView.
     */
    AddDigipassViewTextErrorUnsupportedTargetOS("The target operating system of the description " +
            "file (XML) is not supported.\nCheck the profiles location."),

    /**
     * Error message "Update of the application needed to support the requested version" used in the AddDigipassView.
     */
    AddDigipassViewTextErrorUpdateNeededToSupportVersion("The version requested in the " +
            "description file is higher than the version of the application.\nPlease look for " +
            "updates of the application on the App Store and then try again. If this does not " +
            "solve the problem, contact the supplier of this file."),

    /**
     * Title "Load profile" used in the AddDigipassView.
     */
    AddDigipassViewTextTitle("Load profile"),

    /**
     * Comment "You must enter the customization address." used in the AddDigipassView.
     */
    AddDigipassViewTextUrlComment("You must enter the customization address."),

    /**
     * Message "Retrieving the customization data, please wait..." used in the AddDigipassView.
     */
    AddDigipassViewTextWaitMessage("Retrieving customization data, please wait..."),

    /**
     * Error message "Invalid password, not long enough!" used in the change password view.
     */
    ChangePasswordViewTextErrorNewPasswordTooShort("The new password is too short. The minimal length is %_minpinlength_%"),

    /**
     * Error message "Please specify a new password." used in the change password view.
     */
    ChangePasswordViewTextErrorNoNewPassword("You must enter a new password."),

    /**
     * Error message "Please specify an old password." used in the change password view.
     */
    ChangePasswordViewTextErrorNoOldPassword("You must enter an old password."),

    /**
     * Error message "Invalid password, not long enough!" used in the change password view.
     */
    ChangePasswordViewTextErrorOldPasswordTooShort("The old password is too short. The minimal length is %_minpinlength_%"),

    /**
     * Error message "The application is in an invalid state (reactivation needed)." used in the change password view.
     */
    ChangePasswordViewTextErrorReactivationNeeded("The application has reached a state where reactivation is needed."),

    /**
     * Title "Change password" used in the ChangePasswordView.
     */
    ChangePasswordViewTextTitle("Change password"),

    /**
     * Comment "This is the new password of your DIGIPASS®." used in the ChangePasswordView.
     */
    ChangePasswordViewTextNewPasswordComment("This is the new password of your DIGIPASS®."),

    /**
     * Comment "This is the current password of your DIGIPASS®." used in the ChangePasswordView.
     */
    ChangePasswordViewTextOldPasswordComment("This is the current password of your DIGIPASS®."),

    /**
     * Button "About" used in the UI.
     */
    CommonTextAbout("About"),

    /**
     * Button "Accept" used in the UI.
     */
    CommonTextAccept("Accept"),

    /**
     * Button "Back" used in the UI.
     */
    CommonTextBack("Back"),

    /**
     * Button "Cancel" used in the UI.
     */
    CommonTextCancel("Cancel"),

    /**
     * Button "Decline" used in the UI.
     */
    CommonTextDecline("Decline"),

    /**
     * Button "Done" used in the UI.
     */
    CommonTextDone("Done"),

    /**
     * Button "Edit" used in the UI.
     */
    CommonTextEdit("Edit"),
    
    /**
     * Message "This function requires Internet connectivity. " +
            "You must connect to a Wi-Fi or cellular data network to access it." used in the UI
     */
    CommonTextErrorNetworkNotReachable("This function requires Internet connectivity. " +
            "You must connect to a Wi-Fi or cellular data network to access it."),

    /**
     * Button "OK" used in the UI.
     */
    CommonTextOK("OK"),

    /**
     * Default error message: "An internal error occurred with code: %_errorcode_%".
     * <p/>
     * The placeholder %_errorcode_% stands for the error code.
     */
    DefaultError("An internal error occurred with code: %_errorcode_%"),

    /**
     * Title "DIGIPASS® Information".
     */
    DigipassAboutViewTextTitle("DIGIPASS® Information"),

    /**
     * Title "Information" used in the Information View.
     */
    DigipassInfoViewTextTitle("Information"),

    /**
     * Title "DIGIPASS® settings".
     */
    DigipassSettingsViewTextTitle("DIGIPASS® settings"),

    /**
     * Tab title "Applications" used in the DigipassView's TabBar.
     */
    DigipassViewTextTabBarItemApplications("Applications"),

    /**
     * Tab title "Information" used in the DigipassView's TabBar.
     */
    DigipassViewTextTabBarItemInfo("Information"),

    /**
     * Tab title "Settings" used in the DigipassView's TabBar.
     */
    DigipassViewTextTabBarItemSettings("Settings"),

    /**
     * Title "DIGIPASS® applications" used in the DigipassView.
     */
    DigipassViewTextTitle("DIGIPASS® applications"),

    /**
     * Challenge "Please enter your challenge" used in the enter parameters view.
     */
    EnterParametersViewTextChallengeComment("Please enter your challenge."),

    /**
     * Comment "Data field value." used in the enter parameters view.
     */
    EnterParametersViewTextDTFComment("Data field value."),

    /**
     * Error message "The minimal length for %_field_% is %_minfieldlength_%" where %_field_% is the data to sign field
     * and %_minfieldlength_% is the minimal length for this field.
     */
    EnterParametersViewTextErrorFieldTooShort("The minimal length for %_field_% is %_minfieldlength_%"),

    /**
     * Error message "Please enter a password." used in the enter parameters view.
     */
    EnterParametersViewTextErrorNoPassword("You must enter a password."),

    /**
     * Error message "Password validation did not succeed. Tries left: %_nbtriesleft_%" used in the enter parameters view.
     */
    EnterParametersViewTextErrorPasswordInvalid("The validation of the password failed. Tries remaining: %_nbtriesleft_%"),

    /**
     * Error message "Invalid password, not long enough!" used in the enter parameters view.
     */
    EnterParametersViewTextErrorPasswordTooShort("The password is too short. The minimal length is %_minpinlength_%"),

    /**
     * Error message "The application is in an invalid state (reactivation needed)." used in the enter parameters view.
     */
    EnterParametersViewTextErrorReactivationNeeded("The application has reached a state where reactivation is needed."),


    /**
     * Password weak message: "Weak password. Please change your password."
     */
    EnterParametersViewTextErrorWeakPassword("Weak password. Please change your password."),


    /**
     * Comment "Please, enter your DIGIPASS® password." used in the enter parameters view.
     */
    EnterParametersViewTextPasswordComment("Please enter your DIGIPASS® password."),

    /**
     * Title "DIGIPASS Info" used in the enter parameters view.
     */
    EnterParametersViewTextTitleDigipassInfo("DIGIPASS Info"),

    /**
     * Title "E-Banking" used in the enter parameters view.
     */
    EnterParametersViewTextTitleEBanking("E-Banking"),

    /**
     * Title "E-Signature" used in the enter parameters view.
     */
    EnterParametersViewTextTitleESignature("E-Signature"),

    /**
     * Title "OTP" used in the enter parameters view.
     */
    EnterParametersViewTextTitleOTP("OTP"),
    /**
     * Title "Signature" used in the enter parameters view.
     */
    EnterParametersViewTextTitleSignature("Signature"),
    /**
     * Title "Transaction to sign" used in the enter parameters view.
     */
    EnterParametersViewTextTitleTDS("Transaction to sign"),

    /**
     * Title "EULA" used in the EulaView.
     */
    EulaViewTextTitle("EULA"),

    /**
     * Error Invocation : Application already customized
     */
    MainViewTextErrorInvocationApplicationAlreadyCustomized("Invocation error: Application already customized."),

    /**
     * Error Invocation : could not parse the parameters
     */
    MainViewTextErrorInvocationCouldNotParseParameters("Invocation error: could not parse the parameters."),

    /**
     * Error Invocation : No OTP application available
     */
    MainViewTextErrorInvocationNoOTPApplication("Invocation error: No OTP application available."),
    
    /**
     * Error Invocation : No Signature application available
     */
    MainViewTextErrorInvocationNoSignatureApplication("Invocation error: No Signature application available."),
    
    /**
     * Error Invocation : No E-Banking application available
     */
    MainViewTextErrorInvocationNoEBankingApplication("Invocation error: No eBanking application available."),
    
    /**
     * Error Invocation : No E-Signature application available
     */
    MainViewTextErrorInvocationNoESignatureApplication("Invocation error: No eSignature application available."),

    /**
     * Error Invocation : Unsupported action
     */
     MainViewTextErrorInvocationUnsupportedAction("Invocation error: the action is not supported."),

    /**
     * Comment "Please enter your activation code part 1" used in the offline activation view.
     */
    OfflineActivationViewTextACode1Comment("Enter your activation code, part 1 (20 digits)."),

    /**
     * Comment "Please enter your activation code part 2" used in the offline activation view.
     */
    OfflineActivationViewTextACode2Comment("Enter your activation code, part 2 (20 digits)."),

    /**
     * Comment "Please enter your activation code" used in the offline activation view.
     */
    OfflineActivationViewTextACodeComment("Enter your activation code (20 digits)."),

    /**
     * Comment "Please enter your password" used in the manual activation view.
     */
    OfflineActivationViewTextPasswordComment("Create your DIGIPASS® local password."),

    /**
     * Comment "Please enter your serial number" used in the manual activation view.
     */
    OfflineActivationViewTextSerialComment("Enter your serial number (7 digits)."),

    /**
     * Comment "Please enter your user identifier" used in the manual activation view.
     */
    OfflineActivationViewTextUserIdComment("Enter your user identifier."),

    /**
     * Error message "The activation code 1 is not valid (should contain 20 digits)." used in the manual activation view.
     */
    OfflineActivationViewTextErrorACode1InvalidLength("The activation code (part 1) has an invalid length (it should be 20)."),

    /**
     * Error message "The activation code 2 is not valid (should contain 20 digits)." used in the manual activation view.
     */
    OfflineActivationViewTextErrorACode2InvalidLength("The activation code (part 2) has an invalid length (it should be 20)."),

    /**
     * Error message "The activation code is not valid (should contain 20 digits)." used in the manual activation view.
     */
    OfflineActivationViewTextErrorACodeInvalidLength("The activation code has an invalid length (it should be 20)."),

    /**
     * Error message "You must enter an activation code." used in the manual activation view with activation code type without half parts.
     */
    OfflineActivationViewTextErrorNoACode("You must enter an activation code."),

    /**
     * Error message "You must enter the first activation code." used in the manual activation view with activation code type with two halfs.
     */
    OfflineActivationViewTextErrorNoACode1("You must enter an activation code (part 1)."),

    /**
     * Error message "You must enter the second activation code." used in the manual activation view with activation code type with two halfs.
     */
    OfflineActivationViewTextErrorNoACode2("You must enter an activation code (part 2)."),

    /**
     * Error message "You must specify a password." used in the manual activation view.
     */
    OfflineActivationViewTextErrorNoPassword("You must enter a local password."),

    /**
     * Error message "You must enter a serial number." used in the manual activation view.
     */
    OfflineActivationViewTextErrorNoSerial("You must enter a serial number."),

    /**
     * Error message "You must enter a user identifier." used in the manual activation view.
     */
    OfflineActivationViewTextErrorNoUserId("You must enter a user identifier."),

    /**
     * Error message "Invalid password, not long enough!" used in the manual activation view.
     */
    OfflineActivationViewTextErrorPasswordTooShort("The local password is too short. The minimal length is %_minpinlength_%"),

    /**
     * Error message "The serial number is not valid (should contain 7 digits)." used in the manual activation view.
     */
    OfflineActivationViewTextErrorSerialInvalidLength("The serial number has an invalid length (it should be 7)."),

    /**
     * Title "Activation (Manual)" used in the manual activation view.
     */
    OfflineActivationViewTextTitle("Activation (Manual)"),

    /**
     * Comment "Please enter your authorization code" used in the automatic activation view.
     */
    OnlineActivationViewTextAuthorizationCodeComment("Enter your authorization code."),

    /**
     * Error message "Could not initialize the server time" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorCouldNotInitServerTime("Invalid server time format."),

    /**
     * Error message "Could not parse the activation response" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorCouldNotParseOnlineActivationResponse("Could not parse the activation response."),

    /**
     * Error message "Could not parse the online request response" used in the AutoActivationView.
     */
    OnlineActivationViewTextErrorCouldNotParseOnlineServerActivationResponse("Could not parse the online request response."),

    /**
     * Error message "Invalid characters in authorization code." used in the automatic activation view.
     */
    OnlineActivationViewTextErrorInvalidAuthorizationCodeCharacters("Invalid characters in authorization code."),

    /**
     * Error message "The XFAD has an inconsistent Static Vector" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorInvalidParameterOnlineActivationData("Inconsistent Static Vector in XFAD."),

    /**
     * Error message "You must enter an authorization code" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoAuthorizationCode("You must enter an authorization code."),

    /**
     * Error message "The activation response does not include a challenge" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoChallenge("The activation response does not include a challenge."),

    /**
     * Error message "You must enter an activation password." used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoCHS("You must enter an activation password."),

    /**
     * Error message "You must enter an identifier" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoIdentifier("You must enter an identifier."),

    /**
     * Error message "You must enter a password." used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoPassword("You must enter a local password."),

    /**
     * Error message "You must enter a user identifier." used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoUserId("You must enter a user identifier."),

    /**
     * Error message "The activation response does not include the activation data" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorNoXFADInOnlineActivationResponse("The activation response does not include the activation data."),

    /**
     * Error message "ONLINE SERVER ACTIVATION FAILED" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorOnlineServerActivationFailed("The online server activation failed."),

    /**
     * Error message "Invalid password, not long enough!" used in the automatic activation view.
     */
    OnlineActivationViewTextErrorPasswordTooShort("The local password is too short. The minimal length is %_minpinlength_%"),

    /**
     * Comment "Please enter your activation code (CHS)" used in the automatic activation view.
     */
    OnlineActivationViewTextCHSComment("Enter your activation password."),

    /**
     * Comment "Please enter your identifier" used in the automatic activation view.
     */
    OnlineActivationViewTextIdentifierComment("Enter your identifier."),

    /**
     * Comment "Please enter a local password" used in the automatic activation view.
     */
    OnlineActivationViewTextPasswordComment("Create your DIGIPASS® local password."),

    /**
     * Title "Automatic activation" used in the automatic activation view.
     */
    OnlineActivationViewTextTitle("Activation (Auto)"),

    /**
     * Comment "Please enter your user identifier" used in the automatic activation view.
     */
    OnlineActivationViewTextUserIdComment("Enter your user identifier."),

    /**
     * Message "Retrieving the activation data, please wait..." used in the automatic activation view.
     */
    OnlineActivationViewTextWaitMessage("Retrieving activation data, please wait..."),

    /**
     * Message "Activating, please wait..." used in the online server activation view.
     */
    OnlineServerActivationViewTextWaitMessage("Activation confirmation, please wait..."),

    /**
     * Error message: "Could not download the resources for the DIGIPASS application(s)." in the option list view.
     */
    OptionListViewTextErrorCouldNotDownloadResources("Could not download the resources of the DIGIPASS®."),

    /**
     * Error message: "Could not install the DIGIPASS." in the option list view.
     */
    OptionListViewTextErrorCouldNotInstallDigipass("Could not install the DIGIPASS®."),

    /**
     * Title "Build" used in the Provider Information view.
     */
    ProviderInfoViewTextBuild("Build "),

    /**
     * Contact text (web site and e-mail) used in the Provider Information view.
     */
    ProviderInfoViewTextContact("Web: http://www.provider.example\nE-Mail: support@provider.example"),

    /**
     * Copyright notice used in the Provider Information view.
     */
    ProviderInfoViewTextCopyright("Copyright 2011 Example Corp, All rights reserved."),

    /**
     * Product name used in the Provider Information view.
     */
    ProviderInfoViewTextProductName("Example Corp DIGIPASS® for Mobile\nAndroid Edition"),

    /**
     * Title "DIGIPASS v3.5" used in the Provider Information view.
     */
    ProviderInfoViewTextProductTitle("DIGIPASS v3.5"),

    /**
     * Title "Provider Information" used in the Provider Information view.
     */
    ProviderInfoViewTextTitle("Provider Information"),

    /**
     * Text "Go online!" used in the E-Banking result view.
     */
    ResultViewTextOnlineEBanking("Go online!"),

    /**
     * Text "Go online!" used in the E-Signature result view.
     */
    ResultViewTextOnlineESignature("Go online!"),

    /**
     * Text "Go online!" used in the OTP result view.
     */
    ResultViewTextOnlineOTP("Go online!"),

    /**
     * Text "Go online!" used in the Signature result view.
     */
    ResultViewTextOnlineSignature("Go online!"),

    /**
     * Text "Go online!" used in the Transaction to sign result view.
     */
    ResultViewTextOnlineTDS("Go online!"),

    /**
     * Title "E-Banking" used in the result view.
     */
    ResultViewTextTitleEBanking("E-Banking"),

    /**
     * Title "E-Signature" used in the result view.
     */
    ResultViewTextTitleESignature("E-Signature"),

    /**
     * Title "OTP" used in the result view.
     */
    ResultViewTextTitleOTP("OTP"),
    /**
     * Title "Signature" used in the result view.
     */
    ResultViewTextTitleSignature("Signature"),
    /**
     * Title "Transaction to sign" used in the result view.
     */
    ResultViewTextTitleTDS("Transaction to sign"),

    /**
     * Title "Activation" used in the Activation View.
     */
    SelectActivationViewTextTitle("Activation"),

    /**
     * Title "News" used in the SelectOnlineNewsView.
     */
    SelectOnlineNewsViewTextTitle("News"),

    /**
     * Title "Update" used in the SelectOnlineUpdateView.
     */
    SelectOnlineUpdateViewTextTitle("Update"),

    /**
     * Title "Synchronize Time" used in the SelectSynchronizeTimeView.
     */
    SelectSynchronizeTimeViewTextTitle("Synchronize time"),

    /**
     * Error message "Could not initialize the server time" used in the SelectTDSView.
     */
    SelectTDSViewTextErrorCouldNotInitServerTime("Invalid server time format."),

    /**
     * Error message "Could not parse the online request response" used in the SelectTDSView.
     */
    SelectTDSViewTextErrorCouldNotParseOnlineRequestResponse("Could not parse the online request response."),

    /**
     * Error message "Invalid data fields" used in the SelectTDSView.
     */
    SelectTDSViewTextErrorInvalidDataFields("The data fields contained in the transaction are invalid."),

    /**
     * Error message "Invalid number of data fields" used in the SelectTDSView.
     */
    SelectTDSViewTextErrorInvalidDataFieldsNumber("The number of data fields in the transaction is invalid"),

    /**
     * Text "No pending transaction" used in the SelectTDSView.
     */
    SelectTDSViewTextTDSListEmpty("No transaction pending."),

    /**
     * Title "Transactions to sign" used in the TDSList view.
     */
    SelectTDSViewTextTitle("Transactions to sign"),

    /**
     * Error message "Could not initialize the server time" used in the SelectUpdateView.
     */
    SelectUpdateViewTextErrorCouldNotInitServerTime("Invalid server time format"),

    /**
     * Error message "Could not parse the online request response" used in the Select Update View.
     */
    SelectUpdateViewTextErrorCouldNotParseOnlineRequestResponse("Could not parse online request response"),

    /**
     * Text "No update available" used in the Select Update view.
     */
    SelectUpdateViewTextNoUpdate("No update available."),

    /**
     * Text "A new version is available." used in the Select Update view.
     */
    SelectUpdateViewTextUpdateOk("A new version is available."),

    /**
     * Error message "The online request failed" used in the Synchronize Time Automatic View.
     */
    SynchronizeTimeAutoViewTextErrorOnlineRequestFailed("The online request failed."),

    /**
     * Error message "Could not initialize the server time" used in the SynchronizeTimeAutoView.
     */
    SynchronizeTimeAutoViewTextErrorCouldNotInitServerTime("Invalid server time format."),

    /**
     * Error message "Could not parse the online request response" used in the SynchronizeTimeAutoView.
     */
    SynchronizeTimeAutoViewTextErrorCouldNotParseOnlineRequestResponse("Could not parse the online request response."),

    /**
     * Title "Synchronize time (Automatic)" used in the Synchronize Time Automatic view.
     */
    SynchronizeTimeAutoViewTextTitle("Synchronize time (Automatic)"),

    /**
     * Message "Retrieving synchronization data, please wait..." used in the Synchronize Time Auto View.
     */
    SynchronizeTimeAutoViewTextWaitMessage("Retrieving synchronization data, please wait..."),

    /**
     * Title "Synchronize time (Manual)" used in the SynchronizeTimeManualView
     */
    SynchronizeTimeManualViewTextTitle("Synchronize time (Manual)"),

    /**
     * Error message "The time shift value is out of range" used in the Synchronize Time Manual View.
     */
    SynchronizeViewTextErrorTimeShiftRange("The time shift is out of range -/+12 Hours."),

    /**
     * Text "Always, don't ask me again" used in the TDS choice view.
     */
    TDSChoiceViewTextAlways("Always, don't ask me again"),

    /**
     * Message "Do you want to check your pending transactions?" used in the TDS choice view.
     */
    TDSChoiceViewTextMessage("Do you want to check your pending transactions?"),

    /**
     * Text "Never, don't ask me again" used in the TDS choice view.
     */
    TDSChoiceViewTextNever("Never, don't ask me again"),

    /**
     * Text "No, only for this session" used in the TDS choice view.
     */
    TDSChoiceViewTextNo("No, only for this session"),

    /**
     * Text "Yes, only for this session" used in the TDS choice view.
     */
    TDSChoiceViewTextYes("Yes, only for this session"),

    /**
     * Message "Retrieving the request, please wait..." used in the TDS list view.
     */
    TDSListViewTextWaitMessage("Retrieving pending transactions, please wait..."),

    /**
     * Message "Validating the transaction, please wait..." used in the TDS validation view.
     */
    TDSValidationViewTextWaitMessage("Validating the transaction, please wait..."),

    /**
     * Error message "XML customization file not found".
     */
    UnableToLoadXMLFile("Unable to load the embedded XML customization file."),

    /**
     * Error message "An unexpected error occurred." which is used by default when an unexpected error occurred.
     */
    UnknownError("An unexpected error occurred."),

    /**
     * Message "Retrieving update data, please wait..." used in the Update view.
     */
    UpdateViewTextWaitMessage("Retrieving update data, please wait..."),

    /**
     * Error message "An error occurred:" used in the Web view when an error occurs while loading an URL.
     */
    WebViewTextErrorOccurred("An error occurred:"),

    /**
     * Title "Web" used in the Web view.
     */
    WebViewTextTitle("Web"),

    /**
     * Error message "DIGIPASSID not correct. Please check your config file." shown when the DIGIPASS ID is not correct.
     */
    XMLDigipassIDError("DIGIPASSID not correct. Please check your config file.");

    /**
     * Holds the text used when no customized value is supplied for this constant. It is assigned
     * once, in the constructor, for each constant at class initialization, and cannot change
     * afterwards. Every constant above passes a string literal, so the field is never null. The
     * constant, not its text, identifies an entry: several constants share identical text (for
     * example, the five "Go online!" entries and the repeated "Invalid server time format."
     * messages), so a text cannot be mapped back to a single constant.
     */
    private final String defaultValue;

    /**
     * Enum constructors can only be called by the constant declarations above, so the set of
     * defaults is fixed when the class loads. The value is stored exactly as given: embedded "\n"
     * line breaks, trailing spaces such as the one in "Build ", and placeholder tokens all stay in
     * the stored string.
     */
    private TextId(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the stored default unchanged, and it is final so no constant can override it with a
     * constant-specific body. Placeholder tokens delimited by "%_" and "_%" are not substituted
     * here; the result contains them literally. For example,
     * ChangePasswordViewTextErrorNewPasswordTooShort.getDefaultValue() yields "The new password is
     * too short. The minimal length is %_minpinlength_%", with the token still in place, and
     * DefaultError yields its text with "%_errorcode_%" intact. The same call always returns the
     * same instance for a given constant.
     */
    public final String getDefaultValue() {
        return defaultValue;
    }
}
