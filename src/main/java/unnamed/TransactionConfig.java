package unnamed;

import org.w3c.dom.Node;

/**
 * TransactionDataSigningData: the URL template of the pending transaction list (its URL child),
 * the validation URL (URL child of Validation) and the switches given as attributes (choice,
 * resultView, backgroundValidation, offlineValidation; each off when absent).
 */
public final class TransactionConfig
{
    private String serverUrl;
    private String validationUrl;
    private boolean choiceEnabled;
    private boolean resultViewEnabled;
    private boolean backgroundValidationEnabled;
    private boolean offlineValidation;

    public final void parse(Node transactionSigningDataNode)
    {
        serverUrl = XmlParser.getUrl(transactionSigningDataNode);
        validationUrl = XmlParser.getUrl(XmlParser.findChild("Validation", transactionSigningDataNode));
        choiceEnabled = XmlParser.parseBoolean(XmlParser.findAttribute("choice", transactionSigningDataNode));
        resultViewEnabled = XmlParser.parseBoolean(XmlParser.findAttribute("resultView", transactionSigningDataNode));
        backgroundValidationEnabled = XmlParser.parseBoolean(XmlParser.findAttribute("backgroundValidation", transactionSigningDataNode));
        offlineValidation = XmlParser.parseBoolean(XmlParser.findAttribute("offlineValidation", transactionSigningDataNode));
    }

    /**
     * @return the transaction list URL template (%_serialNumber_%, %_otp_%, %_userID_%)
     */
    public final String getServerUrl()
    {
        return serverUrl;
    }

    /**
     * @return the URL a signed transaction is validated at
     */
    public final String getValidationUrl()
    {
        return validationUrl;
    }

    /** @return true to ask the user whether to check pending transactions */
    public final boolean isChoiceEnabled()
    {
        return choiceEnabled;
    }

    /** @return true to show the result screen after signing a transaction */
    public final boolean isResultViewEnabled()
    {
        return resultViewEnabled;
    }

    /** @return true to validate in the background rather than in the browser */
    public final boolean isBackgroundValidationEnabled()
    {
        return backgroundValidationEnabled;
    }

    /** @return true when the signature is shown for offline validation instead of sent */
    public final boolean isOfflineValidation()
    {
        return offlineValidation;
    }
}
