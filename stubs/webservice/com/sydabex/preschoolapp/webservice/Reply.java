/*
 * Part of the web-service stand-in: the reply forms the app's readers need, compact (no white space
 * between tags, no empty elements).
 */
package com.sydabex.preschoolapp.webservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Reply {
	/** A result that starts with RAW is put in NAMEResponse as it is, without NAMEResult around it. */
	static final String RAW = "\u0000raw:";

	private Reply() {
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Rows in the .NET DataSet form: NewDataSet/Table/column, only the given columns, none empty. */
	static String rows(List<Map<String, String>> rows, String... columns) {
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		for (Map<String, String> row : rows) {
			sb.append("<Table>").append(elements(row, columns)).append("</Table>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	/** Rows as .NET writes a table whose empty texts are kept (<col></col>): for the readers that store every column. */
	static String rowsKeepingEmpty(List<Map<String, String>> rows, String... columns) {
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		for (Map<String, String> row : rows) {
			sb.append("<Table>");
			for (String c : columns)
				sb.append('<').append(c).append('>').append(esc(row.containsKey(c) ? row.get(c) : "")).append("</").append(c).append('>');
			sb.append("</Table>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	/** The given columns of a row as elements, none empty. */
	static String elements(Map<String, String> row, String... columns) {
		StringBuilder sb = new StringBuilder();
		for (String c : columns) {
			String v = row.get(c);
			if (v != null && !v.isEmpty())
				sb.append('<').append(c).append('>').append(esc(v)).append("</").append(c).append('>');
		}
		return sb.toString();
	}

	/** JSON text inside the result element. */
	static String json(String jsonText) {
		return esc(jsonText);
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	/** A JSON object of the given columns of a row (all values as strings). */
	static String object(Map<String, String> row, String... columns) {
		StringBuilder sb = new StringBuilder("{");
		for (String c : columns) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append(quote(c)).append(':').append(quote(row.get(c)));
		}
		return sb.append('}').toString();
	}

	/** A JSON array of objects. */
	static String array(List<Map<String, String>> rows, String... columns) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> row : rows) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append(object(row, columns));
		}
		return sb.append(']').toString();
	}

	/** The day of a date written MM/dd/yyyy or yyyy-MM-dd (a time after it is ignored); null if neither. */
	static Date day(String s) {
		if (s == null || s.length() < 10)
			return null;
		String d = s.substring(0, 10);
		try {
			return new SimpleDateFormat(d.charAt(4) == '-' ? "yyyy-MM-dd" : "MM/dd/yyyy", Locale.US).parse(d);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The server's clock as the readers cut it: MM/dd/yyyy hh:mm:ss AM. */
	static String serverTime(Date d) {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(d);
	}
}
