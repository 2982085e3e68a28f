/*
 * A SAX handler that builds a TimeTable as the document is read. Text collects in builder until
 * each closing tag. A period end tag adds start and end minutes to lists shared by all days. A
 * subject end tag adds to the list of the day element currently open, and a day end tag stores
 * that list under its key. Periods and subjects therefore line up only by their order in the
 * document.
 */
package com.ralvatix.one.timetable.parser;

import java.sql.Time;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimeTableDataHandler extends DefaultHandler {
	private TimeTable timetable;
	private StringBuilder builder;
	private ArrayList<String> subjectList;
	private String key;

	public TimeTable getData() {
		return timetable;
	}

	@Override
	public void startDocument() throws SAXException {
		builder = new StringBuilder();
		timetable = new TimeTable();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Day names match in any letter case, and each day gets a fresh list, so lists already
		// stored stay untouched; a repeated day replaces its earlier entry.
		if (localName.equalsIgnoreCase("sun")) {
			key = "sun";
			subjectList = new ArrayList<String>();
		} else if (localName.equalsIgnoreCase("mon")) {
			key = "mon";
			subjectList = new ArrayList<String>();
		} else if (localName.equalsIgnoreCase("tue")) {
			key = "tue";
			subjectList = new ArrayList<String>();
		} else if (localName.equalsIgnoreCase("wed")) {
			key = "wed";
			subjectList = new ArrayList<String>();
		} else if (localName.equalsIgnoreCase("thu")) {
			key = "thu";
			subjectList = new ArrayList<String>();
		} else if (localName.equalsIgnoreCase("fri")) {
			key = "fri";
			subjectList = new ArrayList<String>();
		}else if (localName.equalsIgnoreCase("sat")) {
			key = "sat";
			subjectList = new ArrayList<String>();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String data = builder.toString().trim();
		if (localName.equalsIgnoreCase("period")) {
			  String[] temp = data.split("-"); 
			  // For example, "9.00 - 9.45" splits on "-", becomes "9:00:00" and "9:45:00", and
			  // then 9*60+0 = 540 and 9*60+45 = 585. Text without "-", or a time that Time.valueOf
			  // rejects, throws and ends the parse.
			  Time startTime = Time.valueOf(temp[0].trim().replace(".", ":")+ ":00"); 
			  Time endTime = Time.valueOf(temp[1].trim().replace(".", ":")+ ":00");
			 timetable.addStartTime((startTime.getHours()*60) + startTime.getMinutes());
			 timetable.addEndTime((endTime.getHours()*60) + endTime.getMinutes());
		} else if (localName.equalsIgnoreCase("subject")) {
			// A subject must sit inside a day element; before the first day opens, subjectList is
			// still null.
			subjectList.add(data);
		} else if (localName.equalsIgnoreCase("sun")) {
			timetable.putDaySubjects(key, subjectList);
		}else if (localName.equalsIgnoreCase("mon")) {
			timetable.putDaySubjects(key, subjectList);
		} else if (localName.equalsIgnoreCase("tue")) {
			timetable.putDaySubjects(key, subjectList);
		}else if (localName.equalsIgnoreCase("wed")) {
			timetable.putDaySubjects(key, subjectList);
		}else if (localName.equalsIgnoreCase("thu")) {
			timetable.putDaySubjects(key, subjectList);
		}else if (localName.equalsIgnoreCase("fri")) {
			timetable.putDaySubjects(key, subjectList);
		}else if (localName.equalsIgnoreCase("sat")) {
			timetable.putDaySubjects(key, subjectList);
		}
		// Cleared at every closing tag, so each element's text starts empty; trim removes the
		// whitespace left between tags.
		builder.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length) {
		this.builder.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
	}
}
