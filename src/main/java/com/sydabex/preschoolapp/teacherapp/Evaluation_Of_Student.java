/*
 * Shows a paged timeline of one student's daily reports. Each page is fetched from a SOAP service
 * in a background task and flattened into one list, where a date-header row comes before that
 * date's activity rows. The inner adapter then renders that list. onCreate reads preferences and
 * views through initialize, asks for page 1, and lets the scroll listener ask for the next page
 * once the last row is fully shown. The loading flag, CurrentPage, totalPagesCount and
 * PrevListSize are shared by the scroll listener and the task's UI-thread callbacks. Tapping an
 * activity row plays an mp4 or 3gp attachment or opens a detail screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Evaluation_Of_Student extends Activity {

    private ListView  mActivity_list;
    private SharedPreferences m_sharedPref;
    /**
     * Rows for every page loaded so far, in display order. Header rows have IsOnlyDate "true" and
     * carry the student name, picture and total page count. Activity rows have "false". The
     * adapter reads this list directly rather than a copy.
     */
    private ArrayList<ActivityCenterInfo> MainEvalList;
    /**
     * Taken from the intent extra "classDivision" and shown in the header text view.
     */
    private String SchoolName;
    TextView txt_SchoolName,txt_StudentName;
    ImageView img;
    AQuery aque;

    /**
     * Filled from preferences in initialize, defaulting to "0"; the request task reads SchoolId
     * and YearId again into its own fields.
     */
    String m_branchId = "",m_staffId ="",m_schoolId="";
    String m_yearId = "";
    /**
     * Inflated once and shown at the list bottom only while a scroll-triggered page request is
     * running.
     */
    View footerView;
    /**
     * Student id from the intent extra "studentId", sent to the service as the "parentid"
     * parameter.
     */
    String parentId = "";
    /**
     * CurrentPage is the last requested page, starting at 1. totalPagesCount stays 0 until a
     * response is parsed, so no paging happens before the first page arrives.
     */
    private int CurrentPage = 1, totalPagesCount;
    /**
     * List size just before the latest request; used to tell whether new rows came in and where
     * they start.
     */
    private int PrevListSize = 0;
    /**
     * Set when the scroll listener starts a page request and cleared in onPostExecute, so repeated
     * onScroll calls do not start a second one.
     */
    boolean loading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_center);
        initialize();

        // Must be set before getData runs, since the background step reads parentId.
        parentId = getIntent().getStringExtra("studentId");
        txt_SchoolName.setText(SchoolName);
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer, null, false);
        // First page request; later pages come only from the scroll listener.
        getData(CurrentPage);
        mActivity_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("in scroll","kk");
                // For example, CurrentPage 2 with totalPagesCount 3 gives true, while 3 and 3
                // gives false.
                boolean hasMorePages = CurrentPage < totalPagesCount ? true : false;
                Log.e("current page", CurrentPage + "");
                // onScroll fires many times per gesture; setting loading before the request makes
                // load return false for the following calls.
                if (hasMorePages && load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    Log.e("in if", MainEvalList.size() + "");
                    loading = true;
                    mActivity_list.addFooterView(footerView, null, false);
                    // CurrentPage is raised first, so the request asks for the next page.
                    getData(++CurrentPage);
                }
            }
        });

        mActivity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> Parent, View view, int position, long id) {
                // Date-header rows ignore taps.
                if(MainEvalList.get(position).getIsOnlyDate().equals("false")){
                    // The extension is the text after the last dot, compared case-sensitively:
                    // ".../clip.mp4" gives "mp4". With no dot, lastIndexOf returns -1 and the
                    // whole string is compared.
                    if((MainEvalList.get(position).getAttachment().substring(MainEvalList.get(position).getAttachment().lastIndexOf(".")+1)).equals("mp4") || (MainEvalList.get(position).getAttachment().substring(MainEvalList.get(position).getAttachment().lastIndexOf(".")+1)).equals("3gp")){
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(MainEvalList.get(position).getAttachment().trim()), "video/*");
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(Evaluation_Of_Student.this,"No player found.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // Other activity rows, including non-video attachments, open the detail
                        // screen with the row's string fields as extras.
                        Intent viewIntent  = new Intent(Evaluation_Of_Student.this,ActivityCenterDetailActivity.class);
                        viewIntent.putExtra("ActivityName",MainEvalList.get(position).getActivityName());
                        viewIntent.putExtra("Date",MainEvalList.get(position).getDate());
                        viewIntent.putExtra("Desc",MainEvalList.get(position).getActivityText());
                        viewIntent.putExtra("Rating",MainEvalList.get(position).getRating_Count());
                        viewIntent.putExtra("Islike",MainEvalList.get(position).getIsLike());
                        viewIntent.putExtra("Attachment", MainEvalList.get(position).getAttachment());
                        viewIntent.putExtra("File", MainEvalList.get(position).getFile_text_type());
                        viewIntent.putExtra("time", MainEvalList.get(position).getTime());
                        viewIntent.putExtra("wakeuptime", MainEvalList.get(position).getWakeupTime());
                        viewIntent.putExtra("Food_Percentage",MainEvalList.get(position).getFood_Percentage());
                        startActivity(viewIntent);
                    }
                }
            }
        });

    }

    /**
     * True when the last visible child is the list's last item and its bottom edge is inside the
     * list, and no request is running. For example, firstVisibleItem 10, visibleItemCount 5 and
     * totalItemCount 15 match if child 4 ends at or above the list height.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean endReached = (firstVisibleItem + visibleItemCount == totalItemCount)
                && (mActivity_list.getChildAt(visibleItemCount - 1) != null)
                && ((mActivity_list.getChildAt(visibleItemCount - 1).getBottom() <= mActivity_list.getHeight()));

        Log.e("list count" + mActivity_list.getCount(), "list size" + MainEvalList.size());
        Log.e("loading", !loading + "");
        if (endReached && !loading) {
            return true;
        }

        return false;
    }

    /**
     * Requests one 1-based page. The network call runs off the UI thread; parsing, list updates
     * and paging state changes all happen in onPostExecute on the UI thread.
     */
    private void getData(final int page) {

        new AsyncTask<Void, Void, Void>() {
            // Indeterminate and not cancelable, so the user waits for each request to finish.
            ProgressDialog m_progressDialog;
            // These shadow the activity's fields of the same names and are filled inside
            // doInBackground.
            private String m_parentid,m_schoolId,m_yearId,m_result;
            @Override
            protected void onPreExecute()
            {
                // PrevListSize is taken on the UI thread before the response is parsed and its
                // rows are appended to the list.
                PrevListSize = MainEvalList.size();
                super.onPreExecute();
                m_progressDialog = ProgressDialog.show(Evaluation_Of_Student.this, getString(R.string.str_loading),getString(R.string.str_please_wait), true, false);
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                m_parentid = parentId;
                m_schoolId = m_sharedPref.getString("SchoolId", "0");
                m_yearId = m_sharedPref.getString("YearId", "0");
                SoapHelper_JSON mSoapHelper = new SoapHelper_JSON();
                // LinkedHashMap keeps the parameters in insertion order for the request.
                LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
                mLinkedHashMap.put("schoolid", m_schoolId);
                mLinkedHashMap.put("parentid", m_parentid);
                mLinkedHashMap.put("yearid", m_yearId);
                mLinkedHashMap.put("pagenumber", String.valueOf(page));
                try {
                    // If the call throws, m_result stays null, and onPostExecute treats that like
                    // an empty reply.
                    m_result = mSoapHelper.getSoapRequest("http://tempuri.org/", "Mobile_getTimelinedatebyParentId ", "http://preschoolwebservice.example/mobile/attendance.asmx", "http://tempuri.org/Mobile_getTimelinedatebyParentId", mLinkedHashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
            @Override
            protected void onPostExecute(Void result) {

                super.onPostExecute(result);
                // The dialog is closed before parsing on both success and failure.
                if(m_progressDialog.isShowing())
                {
                    m_progressDialog.dismiss();
                }
                // SoapHelper_JSON gives "" when the call fails.
                if (m_result != null && !m_result.equals("")) {
                    parsing_mobileEventDetail(m_result);
                } else {
                    Toast.makeText(Evaluation_Of_Student.this, "Unable to load data.", Toast.LENGTH_SHORT).show();
                    // A failed page 3 sets CurrentPage back to 2 and, together with the next
                    // assignment, totalPagesCount to 2, so hasMorePages turns false. A failed
                    // first page leaves both values unchanged.
                    if (page > 1) {
                        CurrentPage = page - 1;
                        // No automatic retry: removing the footer lays the list out and would ask again at once.
                        totalPagesCount = CurrentPage;
                    }
                }
                // Runs on both outcomes, so a failure also clears the flag and hides the footer.
                loading = false;
                mActivity_list.removeFooterView(footerView);
                Log.e("MainEvalList", MainEvalList.size() + "");
                // When nothing new was parsed, the header and adapter are left untouched.
                if(MainEvalList.size()>PrevListSize){
                    // Row 0 is the first header row of page 1, so the student name and picture
                    // come from the first page's data.
                    txt_StudentName.setText(MainEvalList.get(0).getStudentName());
                    Log.e("student Pic",MainEvalList.get(0).getStudentPic());
                    aque = new AQuery(Evaluation_Of_Student.this);
                    // Backslashes in the picture path are replaced with File.separator before
                    // AQuery fetches the bitmap asynchronously.
                    aque.ajax(MainEvalList.get(0).getStudentPic().replace("\\", File.separator),Bitmap.class, new AjaxCallback<Bitmap>() {
                        @Override
                        public void callback(String url, Bitmap object, AjaxStatus status) {
                            System.out.println("HELLO");
                            System.out.println(url);
                            // A null bitmap means the fetch failed, so the bundled no-photo image
                            // is cropped and shown instead.
                            if(object == null)
                            {
                                System.out.println("NULL");
                                Bitmap icon = BitmapFactory.decodeResource(Evaluation_Of_Student.this.getResources(),R.drawable.student_no_photo);
                                img.setImageBitmap(getCroppedBitmap(icon));
                            }
                            else
                            {
                                System.out.println("NOT NUll");
                                img.setImageBitmap(getCroppedBitmap(object));
                            }
                        }
                    });

                    // A fresh adapter is set on every response that added rows, which resets the
                    // scroll position; the selection below restores it.
                    mActivity_list.setAdapter(new ActivityAdapter(Evaluation_Of_Student.this));

                    if (CurrentPage > 1) {
                        // If page 1 gave 12 rows, PrevListSize is 12, and row 12 (the first row of
                        // page 2) is moved to the top.
                        mActivity_list.setSelection(PrevListSize);
                    }

                    // Read from row 0 after each response, so later pages do not change it unless
                    // page 1 is reloaded.
                    totalPagesCount = Integer.parseInt(MainEvalList.get(0).getTotalPageCount());

                }
            }

        }.execute();
    }

    /**
     * Expects a "TemplateList" array of date objects, each with its report fields and an "lst"
     * array of activities. Each date adds one header row followed by one row per activity, so two
     * dates with 3 and 2 activities add 7 rows. A missing key throws JSONException, which stops
     * parsing, but rows already added stay in the list.
     */
    private void parsing_mobileEventDetail(String result)
    {
        Log.e("Result", result);
        try {
            // The list is cleared only for the first page; later pages are appended to it. If the
            // request fails, parsing does not run and the old rows stay.
            if (CurrentPage == 1) MainEvalList.clear();
            JSONObject jsonObj = new JSONObject(result);
            JSONArray JTemplateList = jsonObj.getJSONArray("TemplateList");

            for (int i = 0; i < JTemplateList.length(); i++) {

                JSONObject ActivityReporJobj = JTemplateList.getJSONObject(i);
                JSONArray ReportArray = ActivityReporJobj.getJSONArray("lst");

                String date = ActivityReporJobj.getString("reportdate");
                Log.e("date",date);
                ActivityCenterInfo temp_ActivityInfo = new ActivityCenterInfo();
                temp_ActivityInfo.setDate(date);
                temp_ActivityInfo.setStudentName(ActivityReporJobj.getString("studentname"));
                temp_ActivityInfo.setStudentPic(ActivityReporJobj.getString("studentpic"));
                temp_ActivityInfo.setTotalPageCount(ActivityReporJobj.getString("total_pagecount"));
                // IsOnlyDate is kept as the strings "true" or "false", which onItemClick and
                // getView compare with equals.
                temp_ActivityInfo.setIsOnlyDate("true");
                MainEvalList.add(temp_ActivityInfo);

                for (int j = 0; j < ReportArray.length(); j++) {
                    JSONObject jObInfo = ReportArray.getJSONObject(j);
                    ActivityCenterInfo jObinfo = new ActivityCenterInfo();
                    jObinfo.setActivityName(jObInfo.getString("activityname"));
                    jObinfo.setIsLike(jObInfo.getString("islike"));
                    jObinfo.setIcon(jObInfo.getString("icon"));
                    jObinfo.setActivityText(jObInfo.getString("activitytext"));
                    jObinfo.setActivityId(jObInfo.getString("activityid"));
                    jObinfo.setTemplateId(jObInfo.getString("TemplateId"));
                    jObinfo.setRating_Count(jObInfo.getString("rating_count"));
                    jObinfo.setAttachment(jObInfo.getString("attachment"));
                    jObinfo.setTime(jObInfo.getString("time"));
                    jObinfo.setWakeupTime(jObInfo.getString("WakeupTime"));
                    // Each activity row copies its date so the detail screen can receive it.
                    jObinfo.setDate(date);
                    jObinfo.setIsOnlyDate("false");
                    jObinfo.setFile_text_type(jObInfo.getString("file_text_type"));
                    jObinfo.setFood_Percentage(jObInfo.getString("Food_Percentage"));
                    MainEvalList.add(jObinfo);
                }
                Log.e("i", i + "");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a 230x230 round version of bitmap. A circle of radius 115 centred at (115,115) is
     * drawn opaque on a transparent canvas. SRC_IN then keeps the source pixels only where the
     * circle was drawn, so the corners stay transparent. The whole source rectangle is scaled to
     * 230x230, so a non-square picture is stretched. Only the circle's alpha matters, because
     * SRC_IN replaces its colour.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap)
    {
        Bitmap output = Bitmap.createBitmap(230, 230, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect2 = new Rect(0, 0, 230, 230);
        final Rect rect = new  Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        canvas.drawCircle(115, 115, 115, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect2, paint);

        return output;
    }
    /**
     * Uses findViewById, so it must run after setContentView, and before anything touches
     * MainEvalList or the views. Preference values default to "0" when the key is absent.
     */
    void initialize()
    {
        m_sharedPref =getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");

        MainEvalList = new ArrayList<ActivityCenterInfo>();

        mActivity_list = (ListView)findViewById(R.id.lv_activity);
        m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
        SchoolName = getIntent().getStringExtra("classDivision");
        txt_StudentName = (TextView)findViewById(R.id.txt_studentName);
        txt_SchoolName = (TextView)findViewById(R.id.txt_schoolName);

        aque =new AQuery(this);
        img = (ImageView)findViewById(R.id.pic);
    }

    /**
     * Returns the "result" string of the first TemplateList entry. It returns "failure" when the
     * reply is not valid JSON, lacks the keys, or the array is empty, since getJSONObject(0) then
     * throws JSONException.
     */
    private String parsing_mobileLikeUnlike(String result)
    {
        Log.e("Result",result);
        String Msg="failure";

        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray JTemplateList = jsonObj.getJSONArray("TemplateList");
            JSONObject jsonObjfirst = JTemplateList.getJSONObject(0);
            Msg = jsonObjfirst.getString("result");

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return Msg;
    }

    /**
     * Reads MainEvalList directly, so getCount and getView always reflect the list's current
     * contents. The row id is just the position.
     */
    class ActivityAdapter extends BaseAdapter
    {
        Context context;

        public ActivityAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return MainEvalList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return MainEvalList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored as the view tag. Each branch therefore
         * sets the visibility of every child it relies on, or a recycled row would keep the
         * previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.report_row, null);
                holder = new ViewHolder();

                holder.txt_headingDate = (TextView) vi.findViewById(R.id.txt_date);
                holder.txt_activity_title = (TextView) vi.findViewById(R.id.activity_title);
                holder.txt_description = (TextView) vi.findViewById(R.id.activity_descrption);
                holder.img_activity = (ImageView) vi.findViewById(R.id.activity_img);
                holder.img_head= (ImageView) vi.findViewById(R.id.img_head);
                holder.img_Like = (ImageView) vi.findViewById(R.id.like_img);
                holder.ratingBar = (RatingBar) vi.findViewById(R.id.ratingbar);
                holder.txt_time = (TextView) vi.findViewById(R.id.activity_time);
                holder.ll_date = (LinearLayout)vi.findViewById(R.id.ll_daterow);
                holder.ll_act = (LinearLayout)vi.findViewById(R.id.ll_activityrow);

                vi.setTag(holder);
            }
            else
                holder = (ViewHolder) vi.getTag();

            // Backgrounds alternate by list position, header rows included, so position 3 is grey
            // and position 4 is white.
            if(position%2==0)
            {
                holder.ll_act.setBackgroundColor(Color.WHITE);
            }
            else
            {
                holder.ll_act.setBackgroundColor(Color.parseColor("#D9D6D6"));
            }

            // A header row's date is parsed as "MMM dd, yyyy" in the default locale. It is shown
            // as the full month name followed by the day and year in blue through an HTML font
            // tag.
            if(MainEvalList.get(position).getIsOnlyDate().equals("true"))
            {
                holder.ll_date.setVisibility(View.VISIBLE);
                holder.ll_act.setVisibility(View.GONE);
                holder.txt_headingDate.setVisibility(View.VISIBLE);
                holder.img_head.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                String date =MainEvalList.get(position).getDate();
                try
                {
                    Date d= sdf.parse(date);
                    SimpleDateFormat sdMonth = new SimpleDateFormat("MMMM");
                    String month = sdMonth.format(d);
                    SimpleDateFormat sdDay = new SimpleDateFormat("dd");
                    String day = sdDay.format(d);
                    SimpleDateFormat sdYear = new SimpleDateFormat("yyyy");
                    String year = sdYear.format(d);

                    holder.txt_headingDate.setText(Html.fromHtml(month+" <font color='blue'>"+day+", "+year+"</font>"));

                    Log.e("Month",month);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                holder.txt_activity_title.setVisibility(View.GONE);
                holder.txt_description.setVisibility(View.GONE);
                holder.img_activity.setVisibility(View.GONE);
                holder.img_Like.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.txt_time.setVisibility(View.GONE);
                // Only the first row gets the top calendar image; later headers get the middle
                // one.
                if(position==0)
                {
                    holder.img_head.setImageResource(R.drawable.topcal);
                }
                else
                {
                    holder.img_head.setImageResource(R.drawable.midcal);
                }
            }
            else
            {
                holder.ll_date.setVisibility(View.GONE);
                holder.ll_act.setVisibility(View.VISIBLE);
                holder.txt_headingDate.setVisibility(View.GONE);
                holder.img_activity.setVisibility(View.VISIBLE);
                holder.img_head.setVisibility(View.GONE);

                holder.txt_activity_title.setVisibility(View.VISIBLE);
                holder.txt_activity_title.setText(MainEvalList.get(position).getActivityName());

                holder.txt_time.setVisibility(View.VISIBLE);
                holder.txt_time.setText(MainEvalList.get(position).getTime());

                // An empty activity text hides the description; the Attachment branch below shows
                // it again with the file name.
                if(MainEvalList.get(position).getActivityText().equals(""))
                {
                    holder.txt_description.setVisibility(View.GONE);
                }
                else
                {
                    holder.txt_description.setVisibility(View.VISIBLE);
                    holder.txt_description.setText(MainEvalList.get(position).getActivityText());
                }

               holder.img_Like.setVisibility(View.VISIBLE);
                // Only the exact string "True" shows the active like icon; any other value shows
                // the inactive one.
                if(MainEvalList.get(position).getIsLike().equals("True"))
                {
                    holder.img_Like.setImageResource(R.drawable.bluelike_active);
                }
                else
                {
                    holder.img_Like.setImageResource(R.drawable.graylike_inactive);
                }

                // The activity name picks the icon. Only "Activities" can show the rating bar, and
                // it is hidden when the count is "0". Otherwise the count is parsed as a float
                // star value.
                if(MainEvalList.get(position).getActivityName().equals("Activities"))
                {
                    String rating =MainEvalList.get(position).getRating_Count();
                    if(!rating.equals("0"))
                    {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(Float.parseFloat(rating));
                    }
                    else
                    {
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                    holder.img_activity.setImageResource(R.drawable.activity_connect);
                }
                else if(MainEvalList.get(position).getActivityName().equals("Attachment"))
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.attachment_connect);
                    holder.txt_description.setVisibility(View.VISIBLE);
                    String get_attachment = MainEvalList.get(position).getAttachment();
                    // Shows the text after the last backslash, so "a\b\c.pdf" gives "c.pdf". With
                    // no backslash, lastIndexOf returns -1 and the whole string is shown.
                    holder.txt_description.setText(get_attachment.substring(get_attachment.lastIndexOf("\\")+1,get_attachment.length()));

                }
                else if(MainEvalList.get(position).getActivityName().equals("Naps"))
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.naps_connect);
                }
                else if(MainEvalList.get(position).getActivityName().equals("Note"))
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.note_connect);
                }
                else if(MainEvalList.get(position).getActivityName().equals("Food"))
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.food_connect);
                }
                else if(MainEvalList.get(position).getActivityName().equals("Moods"))
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.mood_connect);
                }
                else if(MainEvalList.get(position).getActivityName().equals("Medications"))
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.medications_connect);
                }
                else
                {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.img_activity.setImageResource(R.drawable.activity_connect);
                }
            }

            return vi;
        }

        /**
         * Caches a row's child views so getView does not call findViewById again for a recycled
         * row.
         */
        public class ViewHolder
        {
            public TextView txt_headingDate,txt_activity_title,txt_description,txt_time;
            public ImageView img_activity,img_Like,img_head;
            public RatingBar ratingBar;
            public LinearLayout ll_act,ll_date;
        }
    }

}
