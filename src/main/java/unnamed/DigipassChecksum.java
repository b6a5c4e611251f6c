package unnamed;

/**
 * Check that binds a Digipass definition to the host it is served from: the DIGIPASSID must be
 * the first 8 bytes of the SHA-1 digest of the host name, in hex.
 */
public final class DigipassChecksum {

	private DigipassChecksum() {
	}

	/**
	 * @param digipassId
	 *            the DIGIPASSID of the definition
	 * @param domain
	 *            the host the definition was downloaded from
	 * @return true if the identifier matches the host
	 */
	public static boolean verify(final String digipassId, final String domain) {
		if (digipassId == null || domain == null) {
			return false;
		}
		// Host names are case-insensitive; so is the hex comparison.
		return CryptoRequest.digestHex(domain.toLowerCase(), 4, 16).equalsIgnoreCase(digipassId.trim());
	}
}
