package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ea.SWTORSK_na.R;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton holding the customization texts and the loader that fills them.
 */
public final class ResourceManager {
    private static ResourceManager instance = null;

    private DigipassInstaller loader;
    
    private final DigipassConfig texts = new DigipassConfig();
    
    private ResourceManager() {
        super();
    }

    /**
     * Returns the customized text with the given identifier.
     * 
     * @return The string with the text customized.
     */
    public static String getText(TextId textId) {
        // Always reads through the current singleton, so it sees the texts loaded after
        // loadCustomization().
        return getInstance().texts.getText(textId);
    }

    /**
     * 
     * @return The singleton.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * 
     * @return The texts.
     */
    public final DigipassConfig getTextProvider() {
        return texts;
    }

    /**
     * Loads customized file.
     * 
     * @param newsHandler
     * @param context
     * @param resourcesUrl
     */
    public final void loadCustomization(Handler newsHandler, Context context, String resourcesUrl) {
        // Clears the singleton so that the next getInstance() builds a fresh manager with a new
        // DigipassConfig. This object still starts the loader.
        instance = null;
        loader = new DigipassInstaller(newsHandler, context, resourcesUrl);
        loader.start();
    }

    /**
     * Loads the customization from the bundled resource or, failing that, from the private file.
     * 
     * @param context
     * @return True if the customization was found and loaded.
     * 
     * @throws IOException
     * @throws MessageException
     */
    public final boolean checkCustomization(Context context) throws IOException, MessageException {
        boolean foundResources = false;
        InputStream resourcesInput = null;

        try {
            loader = new DigipassInstaller(null, context, null);

            // read the bundled resource if it is not empty.
            resourcesInput = context.getResources().openRawResource(R.raw.digipass);
            // An empty bundled resource counts as absent, and then the private file "DIGIPASS.XML"
            // is tried. The bundled resource wins when both exist.
            if (resourcesInput.available() != 0) {
                loader.parseXml(resourcesInput, false);
                foundResources = true;
            }
            resourcesInput.close();

            if (!foundResources) {
                InputStream customizationFile;
                String[] fileList = context.fileList();
                for (String file : fileList) {
                    if ("DIGIPASS.XML".equals(file)) {
                        customizationFile = context
                                .openFileInput("DIGIPASS.XML");
                        loader.parseXml(customizationFile, false);
                        customizationFile.close();
                        foundResources = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Logged, then rethrown to the caller.
            Log.e(getClass().getName(), "An error has occurred while checking the customization", e);
            throw e;
        }
        return foundResources;
    }
}
