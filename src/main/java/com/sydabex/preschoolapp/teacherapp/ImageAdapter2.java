/*
 * Builds the cells of a dashboard grid, one per string in the given array, each with an icon, a
 * title, a count badge and a click handler that opens the matching screen. What a cell shows
 * depends on the staff type id passed in: types "10" and "11" get only a bus-tracking cell, and
 * other types get the full menu. Badge counts come from public static strings that other code can
 * set before the grid is drawn, so all instances share them. Screens are opened through the
 * context, which is also cast to Activity to apply the slide transition.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sydabex.preschoolapp.teacherapp.bus.BusTrack_Dashboard;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareDashboard;
import com.readystatesoftware.viewbadger.BadgeView;

public class ImageAdapter2 extends BaseAdapter implements ListAdapter {
    private Context context;
    private final String[] gridItems;
    Typeface mTypeFace;
    /**
     * Unread counts are held as strings. A value of "" or "0" hides the badge, and any other value
     * is shown as written. Being static, they keep their values across adapters until reassigned.
     */
    public static String ABSENTEE = "0", DIARY = "0", ALERT = "0", EVALUATION = "0", EVENT = "0", COMMENT = "0";
    int badgeText = 0;
    String staffTypeId;
    SharedPreferences m_sharedPref;

    /**
     * staffTypeId must be non-null, because getView calls equals on it.
     */
    public ImageAdapter2(Context context, String[] gridItems, String staffTypeId) {
        this.context = context;
        this.gridItems = gridItems;
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/calibri.ttf");
        this.staffTypeId = staffTypeId;

        // Preferences are read in getView to decide whether the attendance badge appears.
        m_sharedPref = context.getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Cells are configured only on inflate. A recycled cell is replaced by a freshly built one,
        // so it never keeps the item or badge count it was built with.
        if (convertView == null) {
            grid = new View(context);
            grid = inflater.inflate(R.layout.custom_listview2, null);

            ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);
            TextView tvTitle = (TextView) grid.findViewById(R.id.tvTitle);
            // The badge is attached to the icon, and each branch below decides whether it is
            // shown.
            BadgeView badge = new BadgeView(context, imageView);
            // Captured as final so each click handler logs and routes its own cell's item.
            final String item = gridItems[position];

            // For staff types "10" and "11" only an item named "Bus" is configured; any other item
            // keeps the inflated layout as is, with no title or icon set and no click handler.
            if (staffTypeId.equals("10") || staffTypeId.equals("11")) {
                if (item.equals("Bus")) {
                    imageView.setImageResource((R.drawable.bus));
                    tvTitle.setText("Bus Tracking");
                    badge.hide();
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, BusTrack_Dashboard.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });

                }

            } else {

                if (item.equals("Attendance")) {
                    // The absentee count is shown only when the stored staff type is "7";
                    // otherwise ABSENTEE is reset to "0", which also steers the click below to the
                    // attendance dashboard.
                    if (m_sharedPref.getString("Staff_TypeID", "0").equals("7")) {
                        badge.setText("" + ABSENTEE);
                        if (!ABSENTEE.equals("") && !ABSENTEE.equals("0")) {
                            badge.show();
                        } else {
                            badge.hide();
                        }
                    } else {
                        ABSENTEE = "0";
                    }

                    imageView.setImageResource((R.drawable.attendance_new));
                    tvTitle.setText("Attendance");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            // ABSENTEE is re-read at tap time, not build time. A count such as "3"
                            // opens AbsenteeForm_Activity with CALL_TYPE "REPORT", while "0" or ""
                            // opens the attendance dashboard.
                            if (!ABSENTEE.equals("") && !ABSENTEE.equals("0")) {
                                Intent intent = new Intent(context, AbsenteeForm_Activity.class);
                                intent.putExtra("CALL_TYPE", "REPORT");
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            } else {
                                Intent intent = new Intent(context, AttendanceDashboard_Activity.class);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }
                        }
                    });
                } else if (item.equals("Diary")) {
                    imageView.setImageResource((R.drawable.daily_diary_new));
                    tvTitle.setText("Diary");
                    // The Diary, Alert, School Diary and Comments cells follow one badge pattern:
                    // set the count as text, then show it only if it is neither empty nor "0".
                    badge.setText("" + DIARY);
                    if (!DIARY.equals("") && !DIARY.equals("0")) {
                        badge.show();
                    } else {
                        badge.hide();
                    }
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, DailyDiaryDashboard_Activity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });

                } else if (item.equals("Alert")) {
                    imageView.setImageResource((R.drawable.alert_new));
                    tvTitle.setText("Alert");
                    badge.setText("" + ALERT);
                    if (!ALERT.equals("") && !ALERT.equals("0")) {
                        badge.show();
                    } else {
                        badge.hide();
                    }
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, InstaAlertDashboard_Activity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });
                } else if (item.equals("Profile")) {
                    imageView.setImageResource((R.drawable.student_profile_new));
                    tvTitle.setText("Student Profile");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, StudentProfileDashboard_Activity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });
                } else if (item.equals("School Diary")) {
                    // The School Diary cell shows the EVALUATION count and opens
                    // Add_Evaluation_New.
                    imageView.setImageResource((R.drawable.evaluation_new));
                    tvTitle.setText("School Diary");
                    badge.setText("" + EVALUATION);
                    if (!EVALUATION.equals("") && !EVALUATION.equals("0")) {
                        badge.show();
                    } else {
                        badge.hide();
                    }
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, Add_Evaluation_New.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });
                } else if (item.equals("Events")) {
                    // The Events, Visitor Dairy, Gallery, ParentFeedback, Time Table and
                    // FileManager cells only log their name when tapped and open no screen.
                    imageView.setImageResource((R.drawable.event_new));
                    tvTitle.setText("Events");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                        }
                    });
                } else if (item.equals("Visitor Dairy")) {
                    imageView.setImageResource((R.drawable.send));
                    tvTitle.setText("Visitor Diary");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                        }
                    });
                } else if (item.equals("Gallery")) {
                    imageView.setImageResource((R.drawable.gallery));
                    tvTitle.setText("Gallery");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                        }
                    });
                } else if (item.equals("ParentFeedback")) {
                    imageView.setImageResource((R.drawable.feedback));
                    tvTitle.setText("Feedback");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                        }
                    });
                } else if (item.equals("Time Table")) {
                    imageView.setImageResource((R.drawable.time_table_new));
                    tvTitle.setText("Time Table");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                        }
                    });
                } else if (item.equals("FileManager")) {
                    // The FileManager item is shown with a meal icon and the title Meal Calendar.
                    imageView.setImageResource((R.drawable.meal));
                    tvTitle.setText("Meal Calendar");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                        }
                    });
                } else if (item.equals("Comments")) {
                    // The match is on the plural "Comments", so an array entry "Comment" reaches
                    // no branch.
                    imageView.setImageResource((R.drawable.comment_new));
                    tvTitle.setText("Comments");
                    badge.setText("" + COMMENT);
                    if (!COMMENT.equals("") && !COMMENT.equals("0")) {
                        badge.show();
                    } else {
                        badge.hide();
                    }
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, ViewCommentActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        }
                    });
                } else if (item.equals("Holiday Calendar")) {
                    // The Holiday Calendar and Notice Board cells use the launcher icon as their
                    // image.
                    imageView.setImageResource((R.drawable.ic_launcher));
                    tvTitle.setText("Holiday Calendar");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, HolidayCalendar_Activity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });

                } else if (item.equals("Notice Board")) {
                    imageView.setImageResource((R.drawable.ic_launcher));
                    tvTitle.setText("Notice Board");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println(item);
                            Intent intent = new Intent(context, NoticeBoard_Activity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });

                } else if (item.equals("Daycare")) {
                    // The Daycare cell opens its dashboard without logging the tap, unlike the
                    // other cells.
                    imageView.setImageResource((R.drawable.daycare));
                    tvTitle.setText("Day Care");
                    grid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DayCareDashboard.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    });

                }
            }
        } else {
            // Passing null forces the inflate branch above, so the rebuilt cell picks up the
            // current static badge counts; the recursion goes only one level deep.
            grid = getView(position, null, parent);
        }
        return grid;
    }

    @Override
    public int getCount() {
        return gridItems.length;
    }

    /**
     * Every position yields a null item and id 0; taps are handled by each cell's own listener
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
