package unnamed;

import com.cyvevex.dp4android.bean.enums.Density;

/**
 * The path of an image and its density.
 */
public final class ImageResource {

	/** Density of the asset pointed to by this resource. */
	private Density density = Density.DEFAULT;

	/** Path to the asset, or resource name. */
	private String path;

	/**
	 * Returns the resource name of this image.
	 * 
	 * @return Resource name.
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Sets the path and density unless a density-specific path has already
	 * been set.
	 * 
	 * @param path
	 *            Path to the asset, or resource name.
	 * @param density
	 *            Density of the asset pointed to by this resource.
	 */
	public final void setPathIfUnset(String path, Density density) {
		// Only a DEFAULT-density path can be replaced. Among DEFAULT entries the last one wins.
		// After a density-specific path is stored, later calls are ignored, so the specific path
		// wins whatever the document order.
		if (this.density == Density.DEFAULT) {
			this.path = path;
			this.density = density;
		}
	}

	/**
	 * The filename part of the resource name of this image.
	 * 
	 * @return Filename part of the resource name, or <code>null</code> if no
	 *         path is set.
	 */
	public final String getFileName() {
		if (path == null) {
			return null;
		} else {
			// String.split drops trailing empty tokens. "img/logo.png" gives "logo.png", "img/"
			// gives "img", and a path without a slash is returned whole.
			String[] tokens = path.split("/");
			return tokens[tokens.length - 1];
		}
	}

	/**
	 * The density of the asset pointed to by this resource.
	 * 
	 * @return Screen density.
	 */
	public final Density getDensity() {
		return density;
	}
}
