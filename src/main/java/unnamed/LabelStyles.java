/*
 * Keeps one text style per label id. It starts from six literal base styles and a long list of
 * aliases that tie each screen label to one of them, then lets a CustomLabels XML element override
 * single labels. Each style carries a density: a style still at DEFAULT density may be
 * overwritten, while one bound to a specific density is kept. loadCustomLabels applies only
 * entries whose density is DEFAULT or equals LabelImage.currentDensity(), and it edits the mapped
 * style object in place. Every validation failure throws MessageException with the same localized
 * could-not-validate text.
 */
package unnamed;

import com.cyvevex.dp4android.bean.enums.Density;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class LabelStyles
{
    /**
     * Raw map from LabelId to TextStyle, filled by the constructor and afterwards changed only by
     * loadCustomLabels.
     */
    private final Map styles;

    public LabelStyles()
    {
        // The six Default entries are full literal styles; every other entry below is built by
        // addAlias from a label id and one of these six base ids.
        styles = new HashMap();
        styles.put(LabelId.DefaultCellTitle, new TextStyle("left", 50, 50, 50, "SANS_SERIF", 12, true, false, false));
        styles.put(LabelId.DefaultComment, new TextStyle("center", 0, 85, 150, "SANS_SERIF", 12, true, false, false));
        styles.put(LabelId.DefaultMenu, new TextStyle("left", 0, 85, 150, "SANS_SERIF", 14, true, false, false));
        styles.put(LabelId.DefaultSectionTitle, new TextStyle("left", 50, 50, 50, "SANS_SERIF", 16, true, false, false));
        styles.put(LabelId.DefaultSectionOutputMessage, new TextStyle("center", 0, 0, 0, "SANS_SERIF", 24, true, false, false));
        styles.put(LabelId.DefaultTransactionDetails, new TextStyle("left", 0, 85, 150, "SANS_SERIF", 16, false, false, false));
        // Each alias is inserted through putStyle, so the density rule applies to these entries as
        // well.
        addAlias(LabelId.AddDigipassViewLabelURLSectionTilte, LabelId.DefaultSectionTitle);
        addAlias(LabelId.ChangePasswordViewLabelNewPasswordSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.ChangePasswordViewLabelOldPasswordSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassAboutViewLabelDigipassInfoMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassAboutViewLabelInfosSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassAboutViewLabelOnlineHelpMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassAboutViewLabelOnlineNewsMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassAboutViewLabelOnlineSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassAboutViewLabelProviderInfoMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassAboutViewLabelUpdateInfoMenu, LabelId.DefaultMenu);
        // Rows of the information screen, such as serial, user id and identifier, use the
        // section-title base style.
        addAlias(LabelId.DigipassInfoViewLabelAppl1Count, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelAppl2Count, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelClientServerTimeShift, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelIdentifier, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelInformationsSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelPhoneGMTTime, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelSerial, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassInfoViewLabelUserId, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassSettingsViewLabelChangePasswordMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassSettingsViewLabelReactivateMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassSettingsViewLabelSettingsSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassSettingsViewLabelSynchronizeTimeMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassViewLabelApplicationsSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassViewLabelEApplicationsSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.DigipassViewLabelEBankingMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassViewLabelESignatureMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassViewLabelOTPMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassViewLabelSignatureMenu, LabelId.DefaultMenu);
        addAlias(LabelId.DigipassViewLabelTDSMenu, LabelId.DefaultMenu);
        addAlias(LabelId.EnterParametersViewLabelChallengeSectionTitle, LabelId.DefaultSectionTitle);
        // The eight DTF field labels all alias the section-title base style.
        addAlias(LabelId.EnterParametersViewLabelDTF1, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF2, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF3, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF4, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF5, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF6, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF7, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelDTF8, LabelId.DefaultSectionTitle);
        addAlias(LabelId.EnterParametersViewLabelPasswordSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelACode1SectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelACode2SectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelACodeSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelEventReactivationCodeComment, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelEventReactivationCodeSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelPasswordSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelSerialSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OfflineActivationViewLabelUserIdSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OnlineActivationViewLabelAuthorizationCodeSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OnlineActivationViewLabelCHSSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OnlineActivationViewLabelIdentifierSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OnlineActivationViewLabelPasswordSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.OnlineActivationViewLabelUserIdSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.ProviderInfoViewLabelInformation, LabelId.DefaultSectionTitle);
        // Progress and info lines on the result screen map to the comment base style, and the
        // result values themselves map to DefaultSectionOutputMessage.
        addAlias(LabelId.ResultViewLabelProgressInfoEBanking, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelProgressInfoESignature, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelProgressInfoOTP, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelProgressInfoSignature, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelProgressInfoTDS, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultEBanking, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultEBankingRHC, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultESignature, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultESignatureRHC, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultInfoTDSConfirmationCode, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultOTP, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultOTPRHC, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultSignature, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultSignatureRHC, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultTDS, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.ResultViewLabelResultTDSRHC, LabelId.DefaultSectionOutputMessage);
        addAlias(LabelId.SelectTDSViewLabelTDSMenu, LabelId.DefaultMenu);
        addAlias(LabelId.ResultViewLabelResultInfoEBanking, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoEBankingRHC, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoESignature, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoESignatureRHC, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoOTP, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoOTPRHC, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoSignature, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoSignatureRHC, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoTDS, LabelId.DefaultComment);
        addAlias(LabelId.ResultViewLabelResultInfoTDSRHC, LabelId.DefaultComment);
        addAlias(LabelId.SelectActivationViewLabelOfflineMenu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectActivationViewLabelOnlineMenu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectActivationViewLabelSelectSectionTitle, LabelId.DefaultSectionTitle);
        // The four news menu labels match the four URL slots that OnlineNewsData can hold.
        addAlias(LabelId.SelectOnlineNewsViewLabelNews1Menu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectOnlineNewsViewLabelNews2Menu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectOnlineNewsViewLabelNews3Menu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectOnlineNewsViewLabelNews4Menu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectOnlineNewsViewLabelSelectSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.SelectSynchronizeTimeViewLabelAutomaticMenu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectSynchronizeTimeViewLabelManualMenu, LabelId.DefaultMenu);
        addAlias(LabelId.SelectSynchronizeTimeViewLabelSelectSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.SelectTDSViewLabelSelectSectionTitle, LabelId.DefaultSectionTitle);
        addAlias(LabelId.SynchronizeTimeAutoViewLabelHeader, LabelId.DefaultComment);
        addAlias(LabelId.SynchronizeTimeAutoViewLabelInfo, LabelId.DefaultComment);
        addAlias(LabelId.SynchronizeTimeManualViewLabelGMTTimeComment, LabelId.DefaultComment);
        addAlias(LabelId.SynchronizeTimeManualViewLabelGMTTimeSectionTitle, LabelId.DefaultSectionTitle);
    }

    // Only replaces a style that is not yet bound to a specific density
    private void putStyle(LabelId labelId, TextStyle style)
    {
        TextStyle oldStyle = (TextStyle)styles.get(labelId);
        // Example: a label with no entry, or one whose style still has DEFAULT density, gets the
        // new style; once loadCustomLabels has bound it to the current density, later puts leave
        // it as it is.
        if (oldStyle == null)
            styles.put(labelId, style);
        else
        {
            Density oldDensity = oldStyle.getDensity();
            if (oldDensity == Density.DEFAULT)
                styles.put(labelId, style);
        }
    }

    private void addAlias(LabelId labelId, LabelId labelId2)
    {
        // The alias style is built from both ids, and the first id is also the map key.
        putStyle(labelId, new TextStyle(labelId, labelId2));
    }


    public final TextStyle getStyle(LabelId labelId)
    {
        // Returns the object held in the map, so a caller that changes it changes the stored
        // style; returns null for an id with no entry.
        return (TextStyle)styles.get(labelId);
    }

    public final void loadCustomLabels(Node node)
        throws MessageException
    {
        Node customLabelNode;
        // Walks every CustomLabel sibling in document order, so a later entry for the same id sees
        // the changes made by earlier ones.
        for(customLabelNode = XmlParser.findChild("CustomLabel", node); customLabelNode != null; customLabelNode = XmlParser.findNextSibling("CustomLabel", customLabelNode))
        {
            Attr idAttr = XmlParser.findAttribute("id", customLabelNode);
            // The id attribute is mandatory and must name a LabelId constant exactly, since
            // Enum.valueOf matches case and spelling; an unknown or misspelled name fails
            // validation instead of being skipped.
            if(idAttr == null)
            {
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            }
            LabelId labelId;
            try
            {
                labelId = LabelId.valueOf(idAttr.getValue());
            }
            catch(IllegalArgumentException ex)
            {
                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
            }
            Density density = XmlParser.getDensity(customLabelNode);
            // Entries for any other density are ignored without error, so only the DEFAULT entries
            // and those for the current density take effect.
            if(density == Density.DEFAULT || density == LabelImage.currentDensity())
            {
                // The style is used without a null check, so the id must be one that the
                // constructor seeded.
                TextStyle style = getStyle(labelId);
                // Once a style is bound to a specific density, later entries for that id are
                // skipped. Trace: for one id, a DEFAULT entry, then a current-density entry, then
                // another DEFAULT entry; the first two are applied in turn, and the third is
                // ignored because the density is no longer DEFAULT.
                if(style.getDensity() == Density.DEFAULT)
                {
                    // The density is recorded before the child elements are validated, so a
                    // failure further down leaves it already set on the stored style.
                    style.setDensity(density);
                    // Text, Color and Font are looked up under the Label child of the entry, not
                    // directly under CustomLabel.
                    Node labelNode = XmlParser.findChild("Label", customLabelNode);
                    Node textNode = XmlParser.findChild("Text", labelNode);
                    Node colorNode = XmlParser.findChild("Color", labelNode);
                    Node fontNode = XmlParser.findChild("Font", labelNode);
                    // Each child element and attribute is optional; only the parts present
                    // overwrite the matching setting, and the rest keep their seeded or earlier
                    // values.
                    if(textNode != null)
                    {
                        // The text is stored before its align attribute is checked, so a bad
                        // alignment still leaves the new text in place.
                        String text = XmlParser.getTextContent(textNode);
                        style.setText(text);
                        Attr alignAttr = XmlParser.findAttribute("align", textNode);
                        if(alignAttr != null)
                        {
                            String align = alignAttr.getValue();
                            // Alignment accepts exactly center, left or right, compared
                            // case-sensitively; for example Center fails validation.
                            if(!align.equals("center") && !align.equals("left") && !align.equals("right"))
                                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                            style.setAlign(align);
                        }
                    }
                    if(colorNode != null)
                    {
                        Attr redAttr = XmlParser.findAttribute("red", colorNode);
                        Attr greenAttr = XmlParser.findAttribute("green", colorNode);
                        Attr blueAttr = XmlParser.findAttribute("blue", colorNode);
                        // A Color element must carry all three components; a partial color is
                        // rejected rather than merged with the current one.
                        if(redAttr == null || greenAttr == null || blueAttr == null)
                            throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                        int r;
                        int g;
                        int b;
                        try
                        {
                            // All three values are parsed before any is stored, so a bad value
                            // leaves the style's color unchanged.
                            r = Integer.parseInt(redAttr.getValue());
                            g = Integer.parseInt(greenAttr.getValue());
                            b = Integer.parseInt(blueAttr.getValue());
                        }
                        catch(NumberFormatException ex)
                        {
                            throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                        }
                        // Each component must lie in 0 to 255 inclusive; for example red=256 or
                        // blue=-1 fails.
                        if(r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255)
                            throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                        style.setRgb(r, g, b);
                    }
                    if(fontNode != null)
                    {
                        Attr nameAttr = XmlParser.findAttribute("name", fontNode);
                        // The font name is stored as given, without checking it against any list.
                        if(nameAttr != null)
                        {
                            String name = nameAttr.getValue();
                            style.setFontName(name);
                        }
                        Attr sizeAttr = XmlParser.findAttribute("size", fontNode);
                        if(sizeAttr != null)
                        {
                            int size;
                            try
                            {
                                size = Integer.parseInt(sizeAttr.getValue());
                            }
                            catch(NumberFormatException ex)
                            {
                                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                            }
                            // Font size must be 8 to 24 inclusive: size=7 or size=25 fails, and
                            // size=24 is accepted.
                            if(size < 8 || size > 24)
                                throw new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
                            style.setFontSize(size);
                        }
                        Attr boldAttr = XmlParser.findAttribute("bold", fontNode);
                        if(boldAttr != null)
                        {
                            // XmlParser.parseBoolean interprets the attribute text, and only the
                            // flags that are present change the style.
                            boolean bold = XmlParser.parseBoolean(boldAttr);
                            style.setBold(bold);
                        }
                        Attr italicAttr = XmlParser.findAttribute("italic", fontNode);
                        if(italicAttr != null)
                        {
                            boolean italic = XmlParser.parseBoolean(italicAttr);
                            style.setItalic(italic);
                        }
                        Attr underlineAttr = XmlParser.findAttribute("underline", fontNode);
                        if(underlineAttr != null)
                        {
                            boolean underline = XmlParser.parseBoolean(underlineAttr);
                            style.setUnderline(underline);
                        }
                    }
                    putStyle(labelId, style);
                }
            }
        }

    }
}
