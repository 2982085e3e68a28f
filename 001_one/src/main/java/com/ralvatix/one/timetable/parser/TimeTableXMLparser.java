/*
 * Reads a timetable XML file from a filesystem path with SAX while the object is being
 * constructed, using TimeTableDataHandler to build a TimeTable. getParsedData then returns that
 * timetable, or null if parsing failed with one of the caught exceptions.
 */
package com.ralvatix.one.timetable.parser;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TimeTableXMLparser {
	TimeTable data = null;

	public TimeTableXMLparser(String xmlPath, Context context) {
		data = _parseXml(xmlPath, context);
	}

	public TimeTable getParsedData() {
		return data;
	}

	private TimeTable _parseXml(String xmlPath, Context context) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true); // the handler reads the elements by local name
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty input, so a DOCTYPE reference reads
					// nothing from outside the file.
					return new InputSource(new StringReader(""));
				}
			});
			TimeTableDataHandler eventHandler = new TimeTableDataHandler();

			xr.setContentHandler(eventHandler);
			Log.d("SAX XML FILE", xmlPath);
			xr.parse(new InputSource(new FileInputStream(xmlPath)));
			data = eventHandler.getData();
		} catch (ParserConfigurationException pce) {
			Log.e("SAX XML", "sax parse error", pce);
		} catch (SAXException se) {
			Log.e("SAX XML", "sax error", se);
		} catch (IOException ioe) {
			Log.e("SAX XML", "sax parse io error", ioe);
		}
		// Parser, SAX and IO errors are logged and leave data null. Other runtime exceptions, such
		// as a bad period time from the handler, propagate out of the constructor.
		return data;
	}
}
