package com.ralvatix.one.reader.books;

import java.util.ArrayList;

public class Home {

	private ArrayList<Subject> subjects = new ArrayList<Subject>();

	public void addSubject(Subject subject) {
		subjects.add(subject);
	}

	public ArrayList<Subject> getSubjects() {
		return subjects;
	}
}
