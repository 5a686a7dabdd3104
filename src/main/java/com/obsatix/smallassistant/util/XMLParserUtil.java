package com.obsatix.smallassistant.util;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * Rewrites an info's HTML for the WebView: images pointed at the local cache and sized to the
 * screen, and a line height. HTML that isn't well-formed is left as it came.
 */
public class XMLParserUtil {

	private static final String TAG = "XMLParserUtil";

	private final String mHtml;
	private Document mDom;

	public XMLParserUtil(Context context, String html) {
		mHtml = html == null ? "" : html;
	}

	public void loadDom() {
		try {
			mDom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader("<div>" + mHtml + "</div>")));
		} catch (Exception e) {
			Log.w(TAG, "html is not well-formed, shown as it is: " + e);
			mDom = null;
		}
	}

	/** Each image's source becomes its file name in dir. */
	public void changeImgPath(String dir) {
		for (Element img : images()) {
			String src = img.getAttribute("src");
			img.setAttribute("src", dir + "/" + src.substring(src.lastIndexOf("/") + 1));
		}
	}

	/** Gives the images whose file is imgName this width and height. */
	public void changeImageWH(String width, String height, String imgName) {
		for (Element img : images()) {
			String src = img.getAttribute("src");
			if (src.substring(src.lastIndexOf("/") + 1).equals(imgName)) {
				img.setAttribute("width", width);
				img.setAttribute("height", height);
			}
		}
	}

	public void appendLineHeight() {
		if (mDom != null) {
			mDom.getDocumentElement().setAttribute("style", "line-height:1.8em");
		}
	}

	public String getProcessedContent() {
		if (mDom == null) {
			return mHtml;
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(mDom), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			return mHtml;
		}
	}

	private Element[] images() {
		if (mDom == null) {
			return new Element[0];
		}
		NodeList list = mDom.getElementsByTagName("img");
		Element[] images = new Element[list.getLength()];
		for (int i = 0; i < images.length; i++) {
			images[i] = (Element) list.item(i);
		}
		return images;
	}
}
