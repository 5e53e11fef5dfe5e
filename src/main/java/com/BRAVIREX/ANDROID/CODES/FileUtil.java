/*
 * Static helpers for text files: the external storage root, whole-file reads into a String, and
 * whole-file overwrites.
 */
package com.BRAVIREX.ANDROID.CODES;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static String readFile(String _path) {
		StringBuilder _text = new StringBuilder();
		try (FileReader _reader = new FileReader(_path)) {
			char[] _buffer = new char[1024];
			int _length;
			while ((_length = _reader.read(_buffer)) > 0) {
				_text.append(_buffer, 0, _length);
			}
		} catch (IOException _e) {
			// Any failure, a missing file included, gives "", so a caller can't tell it from an
			// empty file.
			return "";
		}
		return _text.toString();
	}
	
	public static void writeFile(String _path, String _text) {
		// FileWriter creates no folders, so the parent chain is made first; false replaces the
		// content rather than appending.
		new File(_path).getParentFile().mkdirs();
		try (FileWriter _writer = new FileWriter(_path, false)) {
			_writer.write(_text);
		} catch (IOException _e) {
			_e.printStackTrace();
		}
	}
}
