/*
 * Parses one device definition from an XML element and keeps each section as a typed object that
 * the rest of the app reads through getters. load works under the DIGIPASS child. It reads the
 * identifier, requires ActivationData and always builds the challenge and signature configs. It
 * creates each other section object only when that section's element exists. It feeds the custom
 * label, text, image and layout elements into helper objects made once with this instance. Label,
 * text and image lookups go straight to those helpers, and checkDocument runs the same load but
 * reports failures as DigipassException.
 */
package unnamed;

import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DigipassConfig
{
    private String digipassId;
    /**
     * Challenge and signature configs are replaced with a new object on every load, so after a
     * load they are never null, even when the XML has no such section.
     */
    private SignatureDtfConfig challengeData;
    private SignatureDtfConfig signatureData;
    /**
     * The remaining section fields stay null until a load finds their element, and a later load
     * without that element leaves the previous value in place.
     */
    private EBankingData eBankingData;
    private ESignatureData eSignatureData;
    private TransactionConfig transactionSigningData;
    private TimeSyncConfig synchronizeTimeData;
    private OnlineNewsData onlineNewsData;
    private OnlineHelpData onlineHelpData;
    private OnlineUpdateConfig onlineUpdateData;
    /**
     * These helpers are created once per instance and hold the defaults; load only adds overrides
     * to them, so a second load layers onto the result of the first.
     */
    private final LabelStyles labelStyles = new LabelStyles();
    private final TextOverrides textOverrides = new TextOverrides();
    private final ActivationConfig activationData = new ActivationConfig();
    private final CustomImageMap imageOverrides = new CustomImageMap();
    private final LayoutData layout = new LayoutData();

    public final ImageResource getImage(ImageId id)
    {
        return imageOverrides.getImage(id);
    }

    public final TextStyle getLabel(LabelId labelId)
    {
        // Returns null for any id that has no entry in the style table.
        return labelStyles.getStyle(labelId);
    }

    public final String getDigipassId()
    {
        return digipassId;
    }

    public final String getText(TextId textId)
    {
        // Falls back to the id's built-in default when no custom text was loaded for it.
        return textOverrides.getText(textId);
    }

    public final void load(Element digipassDataNode)
        throws MessageException
    {
        // Every section lookup below searches the children of this DIGIPASS element, not of the
        // element passed in.
        Node digipassNode = XmlParser.findChild("DIGIPASS", digipassDataNode);
        Node digipassIdNode = XmlParser.findChild("DIGIPASSID", digipassNode);
        digipassId = XmlParser.getTextContent(digipassIdNode);

        Node activationDataNode = XmlParser.findChild("ActivationData", digipassNode);
        // ActivationData is the only mandatory section. Without it, load stops with the localized
        // XML validation error after digipassId has already been replaced and before any later
        // section is read.
        if (activationDataNode == null)
            throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
        activationData.parse(activationDataNode);
        
        Node challengeDataNode = XmlParser.findChild("ChallengeData", digipassNode);
        challengeData = new SignatureDtfConfig();
        if (challengeDataNode != null)
            challengeData.parse(challengeDataNode); 

        Node signatureDataNode = XmlParser.findChild("SignatureData", digipassNode);
        signatureData = new SignatureDtfConfig();
        if (signatureDataNode != null)
            signatureData.parse(signatureDataNode);

        Node eBankingDataNode = XmlParser.findChild("EBankingData", digipassNode);
        if (eBankingDataNode != null)
        {
            eBankingData = new EBankingData();
            eBankingData.setContent(eBankingDataNode);
        }

        Node eSignatureDataNode = XmlParser.findChild("ESignatureData", digipassNode);
        if (eSignatureDataNode != null)
        {
            eSignatureData = new ESignatureData();
            eSignatureData.setContent(eSignatureDataNode);
        }

        Node transactionSigningDataNode = XmlParser.findChild("TransactionDataSigningData", digipassNode);
        if (transactionSigningDataNode != null)
        {
            transactionSigningData = new TransactionConfig();
            transactionSigningData.parse(transactionSigningDataNode);
        }

        Node synchronizeTimeDataNode = XmlParser.findChild("SynchronizeTimeData", digipassNode);
        if (synchronizeTimeDataNode != null)
        {
            synchronizeTimeData = new TimeSyncConfig();
            synchronizeTimeData.parse(synchronizeTimeDataNode);
        }

        Node onlineNewsDataNode = XmlParser.findChild("OnlineNewsData", digipassNode);
        if (onlineNewsDataNode != null)
        {
            onlineNewsData = new OnlineNewsData();
            onlineNewsData.load(onlineNewsDataNode);
        }

        Node onlineHelpDataNode = XmlParser.findChild("OnlineHelpData", digipassNode);
        if (onlineHelpDataNode != null)
        {
            onlineHelpData = new OnlineHelpData();
            onlineHelpData.setContent(onlineHelpDataNode);
        }

        Node onlineUpdateDataNode = XmlParser.findChild("OnlineUpdateData", digipassNode);
        if (onlineUpdateDataNode != null)
        {
            onlineUpdateData = new OnlineUpdateConfig();
            onlineUpdateData.parse(onlineUpdateDataNode);
        }

        // The custom sections are optional and are merged into the helper objects rather than
        // replacing them; a missing element leaves their current contents untouched.
        Node customLabelsNode = XmlParser.findChild("CustomLabels", digipassNode);
        if (customLabelsNode != null)
            labelStyles.loadCustomLabels(customLabelsNode); 

        Node customTextsNode = XmlParser.findChild("CustomTexts", digipassNode);
        if (customTextsNode != null)
            textOverrides.loadCustomTexts(customTextsNode); 

        Node customImagesNode = XmlParser.findChild("CustomImages", digipassNode);
        if (customImagesNode != null)
            imageOverrides.parseCustomImages(customImagesNode);

        Node layoutNode = XmlParser.findChild("Layout", digipassNode);
        if (layoutNode != null)
            layout.load(layoutNode);
    }

    /**
     * Loads a whole definition document, reporting any invalid part as a DigipassException with
     * the same message.
     */
    public final void checkDocument(Element digipassDataNode)
        throws DigipassException
    {
        try
        {
            load(digipassDataNode);
        }
        catch(MessageException e)
        {
            // Only the message is carried over; the MessageException is not attached as the cause.
            throw new DigipassException(e.getMessage());
        }
    }

    public final ActivationConfig getActivationData()
    {
        return activationData;
    }

    public final SignatureDtfConfig getChallengeData()
    {
        return challengeData;
    }

    public final SignatureDtfConfig getSignatureData()
    {
        return signatureData;
    }

    public final EBankingData getEBankingData()
    {
        return eBankingData;
    }

    public final ESignatureData getESignatureData()
    {
        return eSignatureData;
    }

    public final TransactionConfig getTransactionSigningData()
    {
        return transactionSigningData;
    }

    public final TimeSyncConfig getSynchronizeTimeData()
    {
        return synchronizeTimeData;
    }

    public final OnlineNewsData getOnlineNewsData()
    {
        return onlineNewsData;
    }

    public final OnlineHelpData getOnlineHelpData()
    {
        return onlineHelpData;
    }

    public final OnlineUpdateConfig getOnlineUpdateData()
    {
        return onlineUpdateData;
    }

    public final LayoutData getLayout()
    {
        // Returns the layout object created with this instance, so its constructor defaults apply
        // when no Layout element was loaded.
        return layout;
    }
}
