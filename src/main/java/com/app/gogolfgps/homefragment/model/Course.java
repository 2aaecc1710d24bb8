/*
 * Holds one golf course loaded from encrypted XML. load decrypts and parses the text, keeps the
 * DOM and copies the root's name and location attributes. selectHole then finds a hole element,
 * reads its par and turns its child elements into GpsPoint markers, which getMarker looks up by
 * tag name. checkForNine can join two nine-hole course files into a single eighteen-hole file and
 * return its name.
 */
package com.app.gogolfgps.homefragment.model;

import android.util.Log;

import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Encoder;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Course {
	/**
	 * Static, so it is shared by every instance. selectHole wraps indices by it, and checkForNine
	 * strips empty holes up to it.
	 */
	public static int holeCount = 18;

	public String name;
	public String city;
	public String state;
	public String country;
	public String par;
	public Vector<GpsPoint> markers;

	public final String MARKER_GREEN_FRONT = "greenFront";
	public final String MARKER_GREEN_CENTER = "greenCenter";
	public final String MARKER_GREEN_BACK = "greenBack";
	public final String MARKER_DOGLEG = "dogleg";
	public final String MARKER_TEEBOX = "teebox";

	public Document courseXmlDoc = null;

	public Course() {
		courseXmlDoc = null;
	}

	public Course(String courseName) {
		courseXmlDoc = null;
		name = courseName;
	}

	/**
	 * The return only reports non-null input: when decryption or parsing fails, courseXmlDoc is
	 * null but true is still returned.
	 */
	public boolean load(String encryptedXml) {
		if (encryptedXml != null) {
			Log.e("abc","str not nulland str is====="+encryptedXml);
			courseXmlDoc = parseCourseXml(Encoder.Decrypt(encryptedXml));
			if (courseXmlDoc != null) {
				Log.e("abc","coursexmlDoc====="+courseXmlDoc);
				Element root = courseXmlDoc.getDocumentElement();
				if (root != null) {
					name = root.getAttribute("name");
					city = root.getAttribute("city");
					state = root.getAttribute("state");
					country = root.getAttribute("country");
					Log.e("abc","loaded====="+name+"=="+city);
				}
			}
		}
		return encryptedXml != null;
	}

	/**
	 * Example: "Pine Valley North" with "Pine Valley South" removes Pine and Valley from the
	 * second name, gives "Pine Valley North and   South", then collapses spaces to "Pine Valley
	 * North and South". Tokens are removed as substrings, not whole words.
	 */
	private String createComboCourseName(String name1, String name2) {
		String result = name2;
		String[] tokens = name1.split(" ");
		for (String token : tokens)
			result = result.replace(token, "");

		result = name1 + " and " + result;

		while (true) { // remove any multispaces, in case any existed originally
			int start = result.length();
			result = result.replace("  ", " ");
			if (start == result.length())
				break;
		}
		return result;
	}

	/**
	 * Counts hole elements whose par is not 0, so placeholder holes are skipped. A missing or
	 * non-numeric par throws NumberFormatException to the caller.
	 */
	public int numberOfHoles(Element root) {
		NodeList nodeList = root.getElementsByTagName("hole");
		int holes = 0;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element hole = (Element) nodeList.item(i);
			if (hole == null)
				continue;

			String tag = hole.getNodeName();
			if (tag == null || tag.equals("hole") == false)
				continue;

			int par = Integer.parseInt(hole.getAttribute("par"));
			if (par != 0)
				holes++;
		}
		return holes;
	}

	/**
	 * Returns null on any failure, including null input or malformed XML, after printing the stack
	 * trace.
	 */
	public static Document parseCourseXml(String xml) {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			doc = db.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * The XML index attribute is 1-based and holeIndex is 0-based, so holeIndex 0 matches
	 * index="1". A document must be loaded, or a NullPointerException is thrown.
	 */
	public Element getHoleElement(int holeIndex) {
		NodeList nodeList = courseXmlDoc.getDocumentElement()
				.getElementsByTagName("hole");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element hole = (Element) nodeList.item(i);
			if (hole == null)
				continue;

			String tag = hole.getNodeName();
			if (tag == null || tag.equals("hole") == false)
				continue;

			int index = Integer.parseInt(hole.getAttribute("index")) - 1;
			if (index == holeIndex) {
				return hole;
			}
		}
		return null;
	}

	private void createMarkers(Element hole) {
		markers = new Vector<GpsPoint>();
		NodeList nodeList = hole.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element e = (Element) node;
			try {
				// Only element children with a non-empty latitude become points. One with a bad
				// number is skipped by the catch while the rest are still read. The tag name
				// becomes the point's description, which getMarker compares against.
				if (e != null && e.getNodeName().length() > 0
						&& e.getAttribute("latitude").isEmpty() == false) {
					GpsPoint point = new GpsPoint(Double.parseDouble(e
							.getAttribute("latitude")), Double.parseDouble(e
							.getAttribute("longitude")), 0, e.getNodeName());
					markers.addElement(point);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void selectHole(int hole) {
		// Wraps into range: -1 becomes 17, and with holeCount 18, 20 becomes 2.
		while (hole < 0)
			hole += 18;

		while (hole >= holeCount) {
			hole -= holeCount;
		}
		try {
			Element holeElement = getHoleElement(hole);
			// Reset to "-" so a hole missing from the XML shows no par; markers then keep the
			// previously selected hole's points.
			par = "-";
			if (holeElement != null) {
				par = holeElement.getAttribute("par");
				createMarkers(holeElement);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public GpsPoint getMarker(String description) {
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				GpsPoint point = markers.elementAt(i);
				if (point.description.equals(description))
					return point;
			}
		}
		return null;
	}

	/**
	 * Returns fileName1 unchanged unless the loaded course and the file fileName1 both have nine
	 * playing holes. In that case the files are merged and "Merged Nines.fcf" is returned once it
	 * is saved. Any exception also yields fileName1.
	 */
	public String checkForNine(String fileName1, String fileName2) {
		try {
			if (courseXmlDoc == null)
				return fileName1;
			Element root1 = courseXmlDoc.getDocumentElement();
			if (root1 != null && numberOfHoles(root1) == 9) {
				String file1 = AppUtility.loadFile(AppUtility.coursesDirectory,
						fileName1);
				String xml1 = Encoder.Decrypt(file1);

				Document doc = parseCourseXml(xml1);
				if (doc == null)
					return fileName1;
				Element root2 = doc.getDocumentElement();
				if (root2 == null || numberOfHoles(root2) != 9) {
					return fileName1;
				}
				String file2 = AppUtility.loadFile(AppUtility.coursesDirectory,
						fileName2);
				String xml2 = Encoder.Decrypt(file2);
				String name1 = root1.getAttribute("name");
				String name = createComboCourseName(name1,
						root2.getAttribute("name"));
				// renumber the first nine so they follow the second course's holes
				for (int i = 1; i <= 9; i++) {
					// Example: index="3" becomes index="12". The loop stops at 9, so the 10
					// produced for i=1 is never renumbered again.
					String sValue1 = "index=\"" + i + "\"";
					String sValue2 = "index=\"" + (i + 9) + "\"";
					xml1 = xml1.replace(sValue1, sValue2);
				}
				// Drops everything up to and including the first '>', so the first file's opening
				// tag is not repeated and its holes follow the second file's content.
				int startI = xml1.indexOf('>');
				String tail1 = xml1.substring(startI + 1);
				// The second file loses its closing tag, so the first file's remainder, which ends
				// with its own closing tag, completes the document.
				xml2 = xml2.replace("</course>", "");
				tail1 = xml2 + tail1;

				// Removes par 0 placeholder holes written in exactly this form; other spacings are
				// left in.
				for (int i = 1; i <= holeCount; i++) {
					tail1 = tail1.replace("<hole index=\"" + i
							+ "\" par=\"0\" />", "");
				}
				// Every occurrence of the first course name is replaced with the combined name
				// before re-encrypting.
				tail1 = Encoder.Encrypt(tail1.replace(name1, name));
				try{
				if (AppUtility.saveFile(AppUtility.coursesDirectory, "Merged Nines.fcf", tail1))
					fileName1 = "Merged Nines.fcf";
				}catch (Exception e){
					e.printStackTrace();
				}
				return fileName1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileName1;
	}
}
