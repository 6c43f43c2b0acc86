/*
 * Bounded list persisted with Java serialization. The file is read once in the constructor and
 * rewritten only by solidify(), so changes made without calling it are lost.
 */
package com.melrimex.android.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存在文件里的列表：创建时读出名为 name 的文件，最多留 max 条（多了丢掉最早的），
 * solidify() 才写回文件。dir 为 null 时放在 context.getFilesDir()。
 */
public class DeadList<T extends Serializable> {
	private File _file;
	private int _max;
	private ArrayList<T> _list = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	public DeadList(Context context, String name, int max, File dir) {
		_file = new File(dir != null ? dir : context.getFilesDir(), name);
		_max = max;
		if (_file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(_file));
				// If the file is missing or reading it fails, the list stays the empty one created
				// at the field.
				_list = (ArrayList<T>) in.readObject();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int size() {
		return _list.size();
	}

	/**
	 * Returns the live list, so items added through it bypass the max trim in add().
	 */
	public List<T> getList() {
		return _list;
	}

	public void add(T t) {
		_list.add(t);
		// Drops one oldest item per add. With max 3, adding a fourth item removes index 0; with
		// max 0, each add leaves the list empty.
		if (_list.size() > _max) {
			_list.remove(0);
		}
	}

	public void clear() {
		_list.clear();
	}

	public void solidify() {
		try {
			// Writes the whole list, replacing the file's contents. Failures are only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(_file));
			out.writeObject(_list);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
