/*
 * Turns XML text, handed over as a string, into bean lists for the bus, student, daycare and class
 * screens. Each public parser* method wraps the string in a byte stream, sets up a namespace-aware
 * pull parser and hands it to a private loop; any exception is logged and swallowed. The loops
 * create a bean on each row start tag, fill it from known child tags with nextText, and add it on
 * the row end tag. Student and bus rows are appended to static lists on BusTrack_Dashboard, while
 * daycare and class rows replace static lists on DayCareIn, DayCareOut and DayCareDashboard.
 */
package com.sydabex.preschoolapp.teacherapp.bus.parser;

import android.content.Context;
import android.util.Log;

import com.sydabex.preschoolapp.teacherapp.bus.BusTrack_Dashboard;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareDashboard;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareIn;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareOut;
import com.sydabex.preschoolapp.teacherapp.bus.bean.BusDetailsBean;
import com.sydabex.preschoolapp.teacherapp.bus.bean.DaycareStudent;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentClassBean;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentDetailsBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * State lives in instance fields and in static lists on other classes, so parses run on the same
 * instance, or against the same lists, affect each other.
 */
public class Parser {

    private Context context;
    /**
     * Running counter for StudentDetailsBean local ids; it is never reset, so numbering continues
     * across documents parsed by the same Parser instance.
     */
    private int localId;
    /**
     * Set only by parseStudXml, parseBusXml and parserStudentClassXml; the daycare parsers leave
     * it unchanged, and a parse that throws leaves the previous value in place.
     */
    public boolean success = false;
    public BusTrack_Dashboard dashboard;

    /**
     * urlString is read as the XML document itself and is not fetched; getBytes uses the platform
     * default charset, and the null encoding passed to setInput lets the parser take it from the
     * XML declaration. Failures are only logged, so callers must check success or the static list
     * to learn the outcome.
     */
    public void parserStudent(String urlString, Context context) {
        this.context = context;
        InputStream stream = new ByteArrayInputStream(urlString.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // With namespace processing on, getName returns local names without prefixes, which
            // the tag comparisons in the loops depend on.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream, null);
            parseStudXml(parser);
        } catch (Exception e) {
            Log.i("Error While Parse Xml", " " + e.getMessage());
        }
    }

    private void parseStudXml(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        int event;
        String text = null;
        StudentDetailsBean bean = null;
        event = parser.getEventType();
        // Walks events one at a time; getName is null for text and document events, but the name
        // is only dereferenced in the two tag cases.
        while (event != XmlPullParser.END_DOCUMENT) {
            String elementNameStr = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = elementNameStr;
                    // Each Table1 start begins a new row bean; child tags seen before the first
                    // Table1 are skipped because bean is still null.
                    if (name.equals("Table1")) {
                        bean = new StudentDetailsBean();
                    }
                    // bean is not cleared after its Table1 ends, so a matching child tag before
                    // the next Table1 writes into the bean already added to the list.
                    if (bean != null) {
                        if (name.equals("id")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the loop's next() moves past it; an element with child
                            // elements makes nextText throw, which ends the whole parse in the
                            // wrapper.
                            text = parser.nextText();
                            bean.setId(text);
                            Log.i("id ", " " + bean.getId());
                        } else if (name.equals("studentid")) {
                            text = parser.nextText();
                            bean.setStudentId(text);
                            Log.i("studentid ", " " + bean.getStudentId());
                        } else if (name.equals("Name")) {
                            text = parser.nextText();
                            bean.setName(text);
                            Log.i("Name ", " " + bean.getName());
                        } else if (name.equals("divisionid")) {
                            text = parser.nextText();
                            bean.setDivisionId(text);
                            Log.i("divisionid ", " " + bean.getDivisionId());
                        } else if (name.equals("divisionname")) {
                            text = parser.nextText();
                            bean.setDivisionName(text);
                            Log.i("divisionname ", " " + bean.getDivisionName());
                        } else if (name.equals("classid")) {
                            text = parser.nextText();
                            bean.setClassId(text);
                            Log.i("classid ", " " + bean.getClassId());
                        } else if (name.equals("classname")) {
                            text = parser.nextText();
                            bean.setClassName(text);
                            Log.i("classname ", " " + bean.getClassName());
                        } else if (name.equals("SrNo")) {
                            text = parser.nextText();
                            bean.setSrNo(text);
                            Log.i("SrNo ", " " + bean.getSrNo());
                        } else if (name.equals("primarymobile")) {
                            text = parser.nextText();
                            bean.setPrimaryMobile(text);
                            Log.i("primarymobile ", " " + bean.getPrimaryMobile());
                        } else if (name.equals("photoname")) {
                            text = parser.nextText();
                            bean.setPhoto(text);
                            Log.i("photoname ", " " + bean.getPhoto());
                        } else if (name.equals("sStatus")) {
                            text = parser.nextText();
                            bean.setStatus(text);
                            Log.i("sStatus ", " " + bean.getStatus());
                            // The local id is given only when an sStatus tag is seen; for example,
                            // three rows each with sStatus get ids 1, 2 and 3 on a fresh Parser,
                            // and the next document starts at 4.
                            bean.setLocalId(++localId);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // End tags are compared ignoring case, so a lowercase table1 end also closes a
                    // row, while only an exact Table1 start opens one.
                    if (parser.getName().equalsIgnoreCase("Table1") && bean != null) {
                        // Rows append to the shared static list, which this method never clears,
                        // so repeated calls accumulate rows.
                        BusTrack_Dashboard.totalStudentList.add(bean);
                        Log.i("student size list ", " " + BusTrack_Dashboard.totalStudentList.size());
                    }
                    break;
            }
            event = parser.next();
        }
        // success reflects the whole static list, not this document alone: with five rows left
        // from an earlier call and an empty document, success is still true.
        if (BusTrack_Dashboard.totalStudentList.size() > 0) {
            success = true;
        } else {
            success = false;
        }
    }

    /**
     * Daycare student
     */

    public void parserStudentDaycare(String urlString, Context context) {
        // Same setup as parserStudent; on any exception DayCareIn.list keeps its previous value,
        // because it is assigned only after the loop finishes.
        this.context = context;
        InputStream stream = new ByteArrayInputStream(urlString.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream, null);
            parseStudXmlDay(parser);
        } catch (Exception e) {
            Log.i("Error While Parse Xml", " " + e.getMessage());
        }
    }

    private void parseStudXmlDay(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        int event;
        String text = null;
        DaycareStudent bean = null;
        event = parser.getEventType();
        // Rows collect in a fresh local list, so nothing from earlier calls carries over.
        List<DaycareStudent> list = new ArrayList<DaycareStudent>();
        while (event != XmlPullParser.END_DOCUMENT) {
            String elementNameStr = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = elementNameStr;
                    // The row start must be exactly Table, while the end tag check below ignores
                    // case.
                    if (name.equals("Table")) {
                        bean = new DaycareStudent();
                    }
                    if (bean != null) {
                        if (name.equals("studentid")) {
                            text = parser.nextText();
                            bean.setStudentId(text);
                            Log.i("studentid ", " " + bean.getStudentId());
                        } else if (name.equals("Name")) {
                            text = parser.nextText();
                            bean.setStudentName(text);
                            Log.i("Name ", " " + bean.getStudentName());
                        } else if (name.equals("primarymobile")) {
                            text = parser.nextText();
                            bean.setPrimaryMobile(text);
                            Log.i("primarymobile ", " " + bean.getPrimaryMobile());
                        } else if (name.equals("classid")) {
                            text = parser.nextText();
                            bean.setClassId(text);
                            Log.i("classid ", " " + bean.getClassId());
                        } else if (name.equals("classname")) {
                            text = parser.nextText();
                            bean.setClassName(text);
                            Log.i("classname ", " " + bean.getClassName());
                        } else if (name.equals("divisionid")) {
                            text = parser.nextText();
                            bean.setDivisionId(text);
                            Log.i("divisionid ", " " + bean.getDivisionId());
                        } else if (name.equals("divisionname")) {
                            text = parser.nextText();
                            bean.setDivisionName(text);
                            Log.i("divisionname ", " " + bean.getDivisionName());
                        } else if (name.equals("photoname")) {
                            text = parser.nextText();
                            bean.setPhoto(text);
                            Log.i("photoname ", " " + bean.getPhoto());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("Table") && bean != null) {
                        list.add(bean);
                        Log.i("student size list ", " " + BusTrack_Dashboard.totalStudentList.size());
                    }
                    break;
            }
            event = parser.next();
        }
        // Replaces the previous list outright; an empty document yields an empty list, and success
        // is not touched here.
        DayCareIn.list = list;
    }

    /**
     * Daycare student Out parser
     */

    public void parserStudentDaycareOut(String urlString, Context context) {
        // Same setup as the other wrappers; DayCareOut.list changes only when the loop completes
        // without an exception.
        this.context = context;
        InputStream stream = new ByteArrayInputStream(urlString.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream, null);
            parseStudXmlDayout(parser);
        } catch (Exception e) {
            Log.i("Error While Parse Xml", " " + e.getMessage());
        }
    }

    private void parseStudXmlDayout(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        int event;
        String text = null;
        DaycareStudent bean = null;
        event = parser.getEventType();
        List<DaycareStudent> list = new ArrayList<DaycareStudent>();
        while (event != XmlPullParser.END_DOCUMENT) {
            String elementNameStr = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = elementNameStr;
                    if (name.equals("Table")) {
                        bean = new DaycareStudent();
                    }
                    if (bean != null) {
                        // Beyond the check-in fields, each row here also carries a transaction id
                        // and the in date and time.
                        if (name.equals("dcTransId")) {
                            text = parser.nextText();
                            bean.setDcTransId(text);
                            Log.i("dcTransId ", " " + bean.getDcTransId());
                        } else if (name.equals("InDate")) {
                            text = parser.nextText();
                            bean.setInDate(text);
                            Log.i("InDate ", " " + bean.getInDate());
                        } else if (name.equals("InTime")) {
                            text = parser.nextText();
                            bean.setInTime(text);
                            Log.i("InTime ", " " + bean.getInTime());
                        } else if (name.equals("studentid")) {
                            text = parser.nextText();
                            bean.setStudentId(text);
                            Log.i("studentid ", " " + bean.getStudentId());
                        } else if (name.equals("Name")) {
                            text = parser.nextText();
                            bean.setStudentName(text);
                            Log.i("Name ", " " + bean.getStudentName());
                        } else if (name.equals("primarymobile")) {
                            text = parser.nextText();
                            bean.setPrimaryMobile(text);
                            Log.i("primarymobile ", " " + bean.getPrimaryMobile());
                        } else if (name.equals("Classid")) {
                            text = parser.nextText();
                            bean.setClassId(text);
                            Log.i("Classid ", " " + bean.getClassId());
                        } else if (name.equals("classname")) {
                            text = parser.nextText();
                            bean.setClassName(text);
                            Log.i("classname ", " " + bean.getClassName());
                        } else if (name.equals("DivisionId")) {
                            text = parser.nextText();
                            bean.setDivisionId(text);
                            Log.i("DivisionId ", " " + bean.getDivisionId());
                        } else if (name.equals("divisionname")) {
                            text = parser.nextText();
                            bean.setDivisionName(text);
                            Log.i("divisionname ", " " + bean.getDivisionName());
                        } else if (name.equals("photoname")) {
                            text = parser.nextText();
                            bean.setPhoto(text);
                            Log.i("photoname ", " " + bean.getPhoto());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("Table") && bean != null) {
                        list.add(bean);
                        Log.i("student size list ", " " + BusTrack_Dashboard.totalStudentList.size());
                    }
                    break;
            }
            event = parser.next();
        }
        // Replaces DayCareOut.list with this document's rows, leaving success unchanged.
        DayCareOut.list = list;
    }

    /**
     * Same wrapper pattern, feeding parseBusXml; rows reach BusTrack_Dashboard.busList as each one
     * completes, so an exception partway through keeps the rows added before it.
     */
    public void parserBus(String urlString, Context context) {
        this.context = context;
        InputStream stream = new ByteArrayInputStream(urlString.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream, null);
            parseBusXml(parser);
        } catch (Exception e) {
            Log.i("Error While Parse Xml", " " + e.getMessage());
        }
    }

    private void parseBusXml(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        int event;
        String text = null;
        BusDetailsBean bean = null;
        event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String elementNameStr = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = elementNameStr;
                    if (name.equals("Table")) {
                        System.out.println("Inside Table ");
                        bean = new BusDetailsBean();
                    }
                    if (bean != null) {
                        // Only BusId, BusNo and SeatingCapacity are read; other child tags of a
                        // row are passed over by the loop.
                        if (name.equals("BusId")) {
                            text = parser.nextText();
                            bean.setBusId(text);
                            System.out.println("BusId " + bean.getBusId());
                        } else if (name.equals("BusNo")) {
                            text = parser.nextText();
                            bean.setBusNumber(text);
                            System.out.println("BusNumber " + bean.getBusNumber());
                        } else if (name.equals("SeatingCapacity")) {
                            text = parser.nextText();
                            bean.setCapacity(text);
                            System.out.println("SeatingCapacity " + bean.getCapacity());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("Table") && bean != null) {
                        // Appends to the static busList, which is not cleared here, so rows from
                        // earlier calls remain.
                        BusTrack_Dashboard.busList.add(bean);
                        Log.i("bus size list ", " " + BusTrack_Dashboard.busList.size());
                    }
                    break;
            }
            event = parser.next();
        }
        // As with students, success is true whenever busList holds any row, including rows from
        // earlier calls.
        if (BusTrack_Dashboard.busList.size() > 0) {
            success = true;
        } else {
            success = false;
        }
    }


    /**
     * Same wrapper pattern, feeding parserStudentClassXml; DayCareDashboard.list is untouched if
     * parsing throws.
     */
    public void parserStudentClass(String urlString, Context context) {
        this.context = context;
        InputStream stream = new ByteArrayInputStream(urlString.getBytes());
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(stream, null);
            parserStudentClassXml(parser);
        } catch (Exception e) {
            Log.i("Error While Parse Xml", " " + e.getMessage());
        }
    }

    private void parserStudentClassXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        String text = null;
        StudentClassBean bean = null;
        event = parser.getEventType();
        List<StudentClassBean> list = new ArrayList<StudentClassBean>();
        while (event != XmlPullParser.END_DOCUMENT) {
            String elementNameStr = parser.getName();
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = elementNameStr;
                    if (name.equals("Table")) {
                        System.out.println("Inside Table ");
                        bean = new StudentClassBean();
                    }
                    if (bean != null) {
                        // Each row carries just a class id and a class name.
                        if (name.equals("classid")) {
                            text = parser.nextText();
                            bean.setClassId(text);
                            System.out.println("classid " + bean.getClassId());
                        } else if (name.equals("classname")) {
                            text = parser.nextText();
                            bean.setClassName(text);
                            System.out.println("BusNumber " + bean.getClassName());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("Table") && bean != null) {
                        list.add(bean);
                        Log.i("bus size list ", " " + BusTrack_Dashboard.busList.size());
                    }
                    break;
            }
            event = parser.next();
        }
        // Replaces DayCareDashboard.list and sets success to true even when no rows were found, so
        // any document parsed to its end counts as a success.
        DayCareDashboard.list = list;
        success = true;
    }
}
