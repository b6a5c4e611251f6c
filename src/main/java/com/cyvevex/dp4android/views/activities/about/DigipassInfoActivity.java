/*
 * Builds a read-only list of device details for the Digipass information screen. After the base
 * activity is set up, the device info map is read once. Each of seven known keys that has a
 * non-null value becomes a label/value row, so a missing entry produces no row. The rows go into
 * one titled section, which is wrapped in an ItemList and appended to the content layout. Any
 * exception along the way is reported through the shared unknown-error dialog.
 */
package com.cyvevex.dp4android.views.activities.about;

import android.os.Bundle;

import com.cyvevex.dp4android.DP4Android;
import com.cyvevex.dp4android.bean.enums.DpInfos;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;
import com.cyvevex.dp4android.views.activities.AbstractActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ItemList;
import unnamed.KeyValueSection;

/**
 * Information about Digipass
 * <p>
 * This class is used to retrieve Digipass
 * information.
 * </p>
 */
public class DigipassInfoActivity extends AbstractActivity {

	/**
	 * Called when activity starts.
	 */
	@Override
    public void onCreate(Bundle icicle) {
    	try {
	    	// Runs before any view is built and sets the screen title and background image.
	    	super.initActivity(icicle, getText(TextId.DigipassInfoViewTextTitle), ImageId.DigipassInfoViewImageBackground);
	    	Map<DpInfos, String> deviceInfo = digipassManager.getDeviceInfo();
	        // Each entry is a two-element Object array of label then value, and insertion order is
	        // display order, so the serial row comes before the identifier row.
	        List<Object> items = new ArrayList<Object>();
	        String serial = deviceInfo.get(DpInfos.SERIALNUMBER);
	        if (serial!=null)
	            items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelSerial), serial });
	        String identifier = deviceInfo.get(DpInfos.IDENTIFIER);
	        if (identifier!=null)
	            items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelIdentifier), identifier });
	        String userid = deviceInfo.get(DpInfos.USERID);
	        if (userid!=null)
	            items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelUserId), userid });
	        String application1Count = deviceInfo.get(DpInfos.APP1COUNTER);
	        if (application1Count!=null)
	            items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelAppl1Count), application1Count });
	        String application2Count = deviceInfo.get(DpInfos.APP2COUNTER);
	        if (application2Count!=null)
	            items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelAppl2Count), application2Count });
			String gmtTime = deviceInfo.get(DpInfos.GMTTIME);
			if (gmtTime!=null)
				items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelPhoneGMTTime), gmtTime });
			String csTimeShift = deviceInfo.get(DpInfos.CSTIMESHIFT);
			if (csTimeShift!=null)
				items.add(new Object[] { getLabel(LabelId.DigipassInfoViewLabelClientServerTimeShift), csTimeShift });
	        // If no key had a value, the section is still created, with an empty item list.
	        KeyValueSection informationsSection = createSelectorView(getLabel(LabelId.DigipassInfoViewLabelInformationsSectionTitle), items);
	        ItemList listInfosViewer = new ItemList(this, informationsSection);
	        contentLayout.addView(listInfosViewer);
    	}
        catch (Exception e) {
        	DP4Android.showUnknownError(this, e);
        }
    }

}
