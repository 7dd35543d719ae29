/*
 * The web-service stand-in's data: named tables of rows (column -> text), seeded from one data file
 * (stubs/webservice/seed.txt) and changed by the posts the app sends.
 * Seed file: "[Table]" starts a table, its next line names the columns split by '|', each further line is
 * one row; blank lines and lines starting with '#' are skipped.
 */
package com.sydabex.preschoolapp.webservice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
	private final Map<String, List<Map<String, String>>> m_tables = new LinkedHashMap<String, List<Map<String, String>>>();

	static Store load(String file) throws IOException {
		Store s = new Store();
		String table = null;
		String[] columns = null;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				table = line.substring(1, line.indexOf(']'));
				columns = null;
				s.table(table);
			} else if (columns == null) {
				columns = line.split("\\|", -1);
			} else {
				String[] values = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++)
					row.put(columns[i], i < values.length ? values[i] : "");
				s.table(table).add(row);
			}
		}
		return s;
	}

	/** The rows of a table (made empty on first use). */
	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = m_tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			m_tables.put(name, rows);
		}
		return rows;
	}

	/** The rows whose columns hold the given values: where("col1", "v1", "col2", "v2", ...). */
	public synchronized List<Map<String, String>> where(String table, String... columnValues) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			boolean match = true;
			for (int i = 0; i + 1 < columnValues.length; i += 2)
				match &= columnValues[i + 1].equals(row.get(columnValues[i]));
			if (match)
				found.add(row);
		}
		return found;
	}

	/** The first matching row, or null. */
	public Map<String, String> first(String table, String... columnValues) {
		List<Map<String, String>> found = where(table, columnValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row: insert("T", "col1", "v1", ...). */
	public synchronized Map<String, String> insert(String table, String... columnValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < columnValues.length; i += 2)
			row.put(columnValues[i], columnValues[i + 1]);
		table(table).add(row);
		return row;
	}

	/** One more than the largest number in that column. */
	public synchronized String nextId(String table, String column) {
		int max = 0;
		for (Map<String, String> row : table(table)) {
			try {
				max = Math.max(max, Integer.parseInt(row.get(column)));
			} catch (NumberFormatException e) {
				// not a number: not an id
			}
		}
		return String.valueOf(max + 1);
	}

	/** Removes the matching rows; returns how many. */
	public synchronized int delete(String table, String... columnValues) {
		List<Map<String, String>> found = where(table, columnValues);
		table(table).removeAll(found);
		return found.size();
	}
}
