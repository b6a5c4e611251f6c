package unnamed;

import com.cyvevex.dp4android.bean.enums.Density;
import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * The path and density of custom images to use instead of the default image
 * resources. The custom image associations are identified by {@link ImageId}
 * entries.
 */
public final class CustomImageMap {

	/** Mapping between {@link ImageId} entries and {@link ImageResource}s. */
	private final Map images = new HashMap();

	/**
	 * Returns the path and density of a custom image identified by the
	 * specified image identifier.
	 * 
	 * @param id
	 *            Image identifier.
	 * 
	 * @return Path and density of an image, or <code>null</code> if none is set.
	 * 
	 * @see ImageId
	 */
	public final ImageResource getImage(ImageId id) {
		// This is also null when every CustomImage entry for the id was for another density.
		return (ImageResource) images.get(id);
	}

	/**
	 * Sets the resource name of custom images to use instead of the default image resources.
	 * 
	 * @param root Root of the parsed XML customization document.
	 * 
	 * @throws MessageException If a custom image identifier is incorrect.
	 */
	public final void parseCustomImages(Node root) throws MessageException {
		for (Node node = XmlParser.findChild("CustomImage", root); node != null; 
				node = XmlParser.findNextSibling("CustomImage", node)) {
			// Attempt to obtain the image identifier and corresponding resource, as specified
			// in the configuration document.
			Attr attr = XmlParser.findAttribute("id", node);
			if (attr == null) {
				throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
			}
			ImageId imageId;
			try {
				// valueOf needs the exact enum constant name, case included. An unknown name is
				// reported as an invalid document, not as IllegalArgumentException.
				imageId = ImageId.valueOf(attr.getValue());
			} catch (IllegalArgumentException e) {
				throw (new MessageException(ResourceManager.getInstance().getTextProvider().getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile)));
			}
			Density density = XmlParser.getDensity(node);
			// The id is validated before this check, so a bad id fails even on an entry that would
			// be skipped. Entries for other densities are never stored.
			if ((density != Density.DEFAULT) && (density != LabelImage.currentDensity())) {
				continue; // Skip to next element.
			}
			String path = XmlParser.getUrl(node);

			// Attempt to recover an entry that may already exist for this image identifier
			// so the corresponding ImageResource entry can be updated. Otherwise create a new entry.
			// Note: We allow entry update to enable override of image name by providing a custom image
			// name with a specific density. 
			ImageResource resource = (ImageResource) images.get(imageId);
			// Reusing the existing entry lets setPathIfUnset give a current-density path priority
			// over a DEFAULT one.
			if (resource == null) {
				resource = new ImageResource();
			}
			resource.setPathIfUnset(path, density);

			// The new entry is stored.
			images.put(imageId, resource);
		}
	}
}
