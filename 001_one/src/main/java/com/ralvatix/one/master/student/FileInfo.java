package com.ralvatix.one.master.student;

import java.util.ArrayList;

/**
 * A folder of files shown as a list: each entry is a FileInfo with its path.
 */
public class FileInfo {

	private String pathName;
	private ArrayList<FileInfo> files = new ArrayList<FileInfo>();

	public FileInfo() {
	}

	public FileInfo(String path) {
		this.pathName = path;
	}

	public void addFile(FileInfo file) {
		files.add(file);
	}

	public FileInfo getFile(int index) {
		if (index < 0 || index >= files.size())
			return null;
		return files.get(index);
	}

	public String getPathName() {
		return pathName;
	}
}
