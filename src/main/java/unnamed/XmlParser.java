package unnamed;

import com.cyvevex.dp4android.bean.enums.Density;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Static helpers reading a DOM tree. Every lookup accepts a null node and then finds nothing, so
 * callers can chain lookups through optional elements.
 */
public final class XmlParser {

	private XmlParser() {
	}

	/**
	 * Parses a whole XML document.
	 *
	 * @param is
	 *            stream holding the document
	 * @return the parsed document
	 */
	public static Document parseDocument(final InputStream is) throws ParserConfigurationException, SAXException,
			IOException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// No DTD or external entity is ever fetched.
		factory.setExpandEntityReferences(false);
		final DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(is);
	}

	/** Returns the first element named <code>name</code> among the nodes from <code>node</code> on, or null. */
	private static Node findFrom(final String name, Node node) {
		for (; node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the first child element of <code>parent</code> named <code>name</code>, or null
	 */
	public static Node findChild(final String name, final Node parent) {
		return parent == null ? null : findFrom(name, parent.getFirstChild());
	}

	/**
	 * @return the next sibling element of <code>node</code> named <code>name</code>, or null
	 */
	public static Node findNextSibling(final String name, final Node node) {
		return node == null ? null : findFrom(name, node.getNextSibling());
	}

	/**
	 * @return the attribute <code>name</code> of <code>node</code>, or null
	 */
	public static Attr findAttribute(final String name, final Node node) {
		if (node == null || node.getAttributes() == null) {
			return null;
		}
		return (Attr) node.getAttributes().getNamedItem(name);
	}

	/**
	 * @return the trimmed text of <code>node</code>, or null for a null node
	 */
	public static String getTextContent(final Node node) {
		return node == null ? null : node.getTextContent().trim();
	}

	/**
	 * @return true only for an attribute whose value is "true" (any case)
	 */
	public static boolean parseBoolean(final Attr attr) {
		return attr != null && "true".equalsIgnoreCase(attr.getValue().trim());
	}

	/**
	 * Builds the URL held by a URL element: its text, with the line breaks and indentation a
	 * long URL may be wrapped with removed.
	 *
	 * @return the URL, or null for a null node
	 */
	public static String buildUrl(final Node urlNode) {
		final String text = getTextContent(urlNode);
		return text == null ? null : text.replaceAll("\\s*[\r\n]\\s*", "");
	}

	/**
	 * @return the URL of the URL child of <code>node</code>, or null if it has none
	 */
	public static String getUrl(final Node node) {
		return buildUrl(findChild("URL", node));
	}

	/**
	 * Reads the density attribute ("high", "medium" or "low") of <code>node</code>.
	 *
	 * @return the density, {@link Density#DEFAULT} when the attribute is absent
	 * @throws MessageException
	 *             if the attribute names no known density
	 */
	public static Density getDensity(final Node node) throws MessageException {
		final Attr attr = findAttribute("density", node);
		if (attr == null) {
			return Density.DEFAULT;
		}
		final String value = attr.getValue().trim();
		if ("high".equalsIgnoreCase(value)) {
			return Density.HIGH;
		} else if ("medium".equalsIgnoreCase(value)) {
			return Density.MEDIUM;
		} else if ("low".equalsIgnoreCase(value)) {
			return Density.LOW;
		}
		throw new MessageException(ResourceManager.getText(TextId.AddDigipassViewTextErrorCouldNotValidateXMLFile));
	}
}
