package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.ImageId;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Digipass installer downloads the Digipass definition file (an XML document) from the specified URL
 * and then the images it refers to.
 * 
 * Every downloaded file is first stored under a temporary name (prefixed with <code>TMP_</code>): only when
 * the <code>installTmpFiles()</code> method is executed are those files installed. On cancellation or error
 * the <code>deleteTmpFiles()</code> method removes the temporary files.
 * 
 */
public final class DigipassInstaller extends HttpRequestThread {

	/** Digipass definition URL. */
	private final String url;

	/** Context used for local file storage. */
	private final Context context;

	/**
	 * Constructor for the DigipassInstaller object.
	 *
	 * @param aHandler
	 *            the target UI handler
	 * @param aContext
	 *            the context used for local file storage
	 * @param aUrl
	 *            the Digipass definition URL
	 */
	public DigipassInstaller(final Handler aHandler, final Context aContext, final String aUrl) {
		// The handler is assigned directly to the inherited field; the results of run() are
		// delivered to it through sendMessage.
		this.handler = aHandler;
		this.context = aContext;
		this.url = aUrl;
	}

	/** Tells whether the given name is a single file name, without any directory part. */
	private static boolean isPlainFileName(final String fileName) {
		// Names containing either separator, and the names "." and "..", are refused. This keeps
		// both the "TMP_" download and its unprefixed copy directly in the app's file storage. For
		// example, "logo.png" passes, while "img/logo.png" and ".." do not.
		return fileName.indexOf('/') == -1 && fileName.indexOf('\\') == -1
				&& !".".equals(fileName) && !"..".equals(fileName);
	}

	/** Deletes every temporary file from the context's file storage. */
	private void deleteTmpFiles() {
        // This deletes every file starting with "TMP_", not only those written by this run, so
        // leftovers from an earlier interrupted run are removed too.
        final String[] tmpFiles = this.context.fileList();
        for (int i = 0; i < tmpFiles.length; i++) {
            if (tmpFiles[i].startsWith("TMP_")) {
                this.context.deleteFile(tmpFiles[i]);
            }
        }
    }
	
	/** Copies every temporary file to its final name (without the prefix) and deletes the temporary file. */
	private void installTmpFiles() throws IOException {
        // The final name is the temp name without its 4-character prefix, so "TMP_DIGIPASS.XML"
        // becomes "DIGIPASS.XML". MODE_PRIVATE does not append, so an existing file of that name
        // is overwritten.
        final String[] tmpFiles = this.context.fileList();
        for (int i = 0; i < tmpFiles.length; i++) {
            if (tmpFiles[i].startsWith("TMP_")) {
                try (FileInputStream is = this.context.openFileInput(tmpFiles[i]);
                        FileOutputStream os = this.context.openFileOutput(tmpFiles[i].substring("TMP_"
                        .length()), Context.MODE_PRIVATE)) {
                    final byte[] buffer = new byte[1024];
                    int size;
                    while ((size = is.read(buffer)) != -1) {
                        os.write(buffer, 0, size);
                    }
                }
                // A temp file is deleted only after its copy has been written and closed. If a
                // read or write throws, the temp file stays until deleteTmpFiles in run() removes
                // it.
                this.context.deleteFile(tmpFiles[i]);
            }
        }
    }
	
	
	/**
	 * Parse an XML Digipass definition document and pass it to the text provider. This does not launch any
	 * communications.
	 *
	 * @param is
	 *            an input stream to the document
	 * @param checkVersion
	 *            specifies if the document version should be checked
	 * @throws DigipassException
	 *             if the document is not valid or if versions are not compatible, etc. (the message in the
	 *             exception indicates the actual error)
	 */
	public final void parseXml(final InputStream is, final boolean checkVersion) throws DigipassException {

		Document doc = null;

		// parse the file
		try {
			// Every parse failure, whatever its cause, is reported with the same "could not parse"
			// text.
			doc = XmlParser.parseDocument(is);
		} catch (final Exception e) {
			throw new DigipassException(ResourceManager.getInstance().getTextProvider().
					getText(TextId.AddDigipassViewTextErrorCouldNotParseXMLFile));
		}

		// root element
		final Element root = doc.getDocumentElement();

		// check document version and compatibility
		if (checkVersion) {
			// version numbers and target os
			final String xmlVersion = root.getAttribute("dtdVersion");
			// targetOS must be exactly "multiOS" or "Android". A missing attribute is treated as
			// an unsupported target.
			final String xmlTargetOs = root.getAttribute("targetOS");

			// no target os or invalid target os
			if (TextUtils.isEmpty(xmlTargetOs) || (!xmlTargetOs.equals("multiOS") && !xmlTargetOs.equals("Android"))) {
				// throw exception
				throw new DigipassException(ResourceManager.getInstance().getTextProvider().
						getText(TextId.AddDigipassViewTextErrorUnsupportedTargetOS));
			}

			// was the version valid and comparable
			boolean isVersionValid = true;
			boolean isVersionCompatible = true;

			// no version number
			if (TextUtils.isEmpty(xmlVersion)) {
				// A missing dtdVersion is accepted and skips the version comparison entirely.
				isVersionValid = true;
			} else {
				// check the version (format) and compare
				final String[] xmlVersionSplit = xmlVersion.split("\\.");
				// must be formatted as x.y.z - eg. 2.0.0
				if (xmlVersionSplit.length != 3) {
					isVersionValid = false;
				} else {
					// need to be integers
					try {
						// current version
						final int majorVersion = Integer.parseInt(xmlVersionSplit[0]);
						// The three parts are, in order, majorVersion, versionMajor and
						// versionMinor. The highest accepted version is 3.5.5: 3.5.6, 3.6.0 and
						// 4.0.0 need an update, while 3.5.5 and 2.9.9 pass.
						final int versionMajor = Integer.parseInt(xmlVersionSplit[1]);
						final int versionMinor = Integer.parseInt(xmlVersionSplit[2]);

						// compare to max version number
						if ((majorVersion > 3)
								||
								(((majorVersion == 3) && ((versionMajor > 5) || ((versionMajor == 5) && (versionMinor > 5)
										))))
								) {
							isVersionCompatible = false;
						}
					} catch (final NumberFormatException nfe) {
						// A non-integer part such as "2.0.a" is reported as invalid rather than as
						// too new.
						isVersionValid = false;
					}
				}
			}

			// invalid version throw exception
			if (!isVersionValid) {
				throw new DigipassException(ResourceManager.getInstance().getTextProvider().
						getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
			}

			// incompatible, throw exception
			if (!isVersionCompatible) {
				throw new DigipassException(ResourceManager.getInstance().getTextProvider().
						getText(TextId.AddDigipassViewTextErrorUpdateNeededToSupportVersion));
			}
			
		}

		// process the document
		ResourceManager.getInstance().getTextProvider().checkDocument(root);
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		try {
			// This check sits outside the cleanup block below, so leftover temp files are not
			// deleted in this case.
			if (TextUtils.isEmpty(this.url)) {
				throw new DigipassException(ResourceManager.getText(TextId.AddDigipassViewTextErrorNoURL));
			}

			try {
				try {
					// download the file
					PinManager.downloadToFile(this.url, this.context, "TMP_DIGIPASS.XML");
				} 
				
				catch (NetworkException e) {

					// NOT_FOUND_ERROR means the definition file itself was not retrieved. Every
					// other network code is shown as an unreachable network.
					final NetworkManagerExceptionRetCode retCode = e.getRetCode();

					// check return code
					if (retCode == NetworkManagerExceptionRetCode.NOT_FOUND_ERROR) {
						throw new DigipassException(ResourceManager.getInstance().getTextProvider().
								getText(TextId.AddDigipassViewTextErrorCouldNotRetrieveXMLFile));
					} else {
						throw new DigipassException(ResourceManager.getInstance().getTextProvider().
								getText(TextId.CommonTextErrorNetworkNotReachable));
					}
				}

				// if the download thread was cancelled, the file must be deleted
				if (this.cancelled) {
					// Cancellation is checked between the steps: after the definition download,
					// after parsing, after each image and before installing.
					deleteTmpFiles();
				} else {
					// otherwise continue
					// open the temp file and parse
					try (FileInputStream is = this.context.openFileInput("TMP_DIGIPASS.XML")) {
						// From here on the text provider holds the parsed definition, and the id
						// and image checks below read from it.
						parseXml(is, true);
					} 
					
					catch (final IOException e) {
						throw new DigipassException(ResourceManager.getInstance().getTextProvider().
								getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
					}

					// if the download thread was cancelled, no image download should be done
					if (this.cancelled) {
						deleteTmpFiles();
					} else {
						// otherwise continue and check digipass identifier against url
						final int schemeIdx = this.url.indexOf("://");
						final String hostAndPath = this.url.substring(schemeIdx + 3);
						final int portIdx = hostAndPath.indexOf(':');
						String domain = null;
						if (portIdx != -1) {
							domain = hostAndPath.substring(0,portIdx);
						} else {
							final int domainIdx = hostAndPath.indexOf('/');
							domain = domainIdx != -1 ? hostAndPath.substring(0,domainIdx) : hostAndPath;
						}

						// check the DP identifier (id must match checksum)
						final String digipassIdentifier = ResourceManager.getInstance().getTextProvider().getDigipassId();
						// The definition is accepted only if its Digipass id verifies against the
						// host it was downloaded from.
						final boolean validDigipassId = DigipassChecksum.verify(digipassIdentifier, domain);
						if (!validDigipassId) {
							// throw exception
							throw new DigipassException(ResourceManager.getInstance().getTextProvider().
									getText(TextId.XMLDigipassIDError));
						}

						try {
							// images have been parsed in the text provider
							final ImageId[] imgs = ImageId.values();
							// Every ImageId is tried in turn. Images with no entry, or with an
							// empty path or file name, are skipped without an error.
							for (int i = 0; i < imgs.length; i++) {
								final ImageId imageId = imgs[i];
								final ImageResource img = ResourceManager.getInstance().getTextProvider().getImage(imageId);
								if (img != null) {
									final String imageUrl = img.getPath();
									final String fileName = img.getFileName();
									if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(fileName)) {
										// the image file name must denote a file directly in the file storage
										if (!isPlainFileName(fileName)) {
											// This is reported as an invalid definition. The catch
											// at the end of run() then deletes all temp files,
											// including images already downloaded.
											throw new DigipassException(ResourceManager.getInstance().getTextProvider().
													getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
										}
										// download into the tmp by changing the filename
										PinManager.downloadToFile(imageUrl, this.context, "TMP_"
												+ fileName);
									}
								}
								// stop if cancelled
								if (this.cancelled) {
									// Images downloaded before the break stay as temp files until
									// the cancellation check after the loop deletes them.
									break;
								}
							}
						} 
						
						catch (NetworkException e) {
							// check the returned code
							if (e.getRetCode() == NetworkManagerExceptionRetCode.NOT_FOUND_ERROR) {
								// NOT_FOUND_ERROR here means a referenced image was missing, which
								// is reported differently from a missing definition file.
								throw new DigipassException(ResourceManager.getInstance().getTextProvider().
										getText(TextId.OptionListViewTextErrorCouldNotDownloadResources));
							} else {
								throw new DigipassException(ResourceManager.getInstance().getTextProvider().
										getText(TextId.CommonTextErrorNetworkNotReachable));
							}
						}

						// if the download thread was cancelled, the files must be deleted
						if (this.cancelled) {
							deleteTmpFiles();
						} else {
							// Installing happens only after every download and check has passed.
							// Files are copied one at a time, so an IOException midway leaves the
							// earlier copies in place, and the remaining temp files are deleted by
							// the catch below.
							try {
								// finally, make the file operations
								installTmpFiles();
							} 
							
							catch (IOException e) {
								throw new DigipassException(ResourceManager.getInstance().getTextProvider().
										getText(TextId.OptionListViewTextErrorCouldNotInstallDigipass));
							}
						}
					}
				}

				// if an exception was thrown, ensure we delete temporary files
			} catch (DigipassException e) {
				// Only DigipassException triggers this cleanup, so every failure above is
				// converted to one first. The exception is then rethrown so the outer catch
				// reports it.
				deleteTmpFiles();
				throw e;
			}

			// no errors, success
			sendMessage((Object) null);
		}

		// exceptions
		catch (DigipassException e) {
			// A cancelled run also ends with the null success message after its temp files are
			// deleted. The handler receives null on both paths and the exception on failure.
			sendMessage(e);
		}
	}
	
}
