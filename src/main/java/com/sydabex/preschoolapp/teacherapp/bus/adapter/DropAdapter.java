/*
 * Fills RecyclerView rows from the student_drop layout with a photo, the student's name and the
 * student id. A tap on the row button checks connectivity, then asks whether to drop the student.
 * On Ok, it reads schoolId and staffId from BusTrack_Dashboard's static fields and starts an
 * UploadStudentWS request with the bean and "2". It then removes the row and shows a toast
 * straight away, without waiting for the request's result.
 */
package com.sydabex.preschoolapp.teacherapp.bus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydabex.preschoolapp.teacherapp.CommunicationManager;
import com.sydabex.preschoolapp.teacherapp.R;
import com.sydabex.preschoolapp.teacherapp.bus.BusTrack_Dashboard;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentDetailsBean;
import com.sydabex.preschoolapp.teacherapp.bus.ws.upload.UploadStudentWS;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DropAdapter extends RecyclerView.Adapter<DropAdapter.MyViewHolder>{

    /**
     * Kept by reference; rows removed here also disappear from the caller's list.
     */
    private List<StudentDetailsBean> studentBean;
    private Context context;
    private CommunicationManager manager;

    public DropAdapter(Context context, List<StudentDetailsBean> studentBean){
        this.context = context;
        this.studentBean = studentBean;
        // Used only to check connectivity before each confirmation.
        manager = new CommunicationManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_drop, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
        final StudentDetailsBean bean = studentBean.get(position);

        // A non-empty photo value is loaded; otherwise the activity drawable is shown, which also
        // serves as placeholder and error image.
        if(bean.getPhoto() != "" && !bean.getPhoto().equals("")){
            Picasso.with(context).load(bean.getPhoto()).placeholder(R.drawable.activity).error(R.drawable.activity).into(holder.imageView);
        }else{
            Picasso.with(context).load(R.drawable.activity).placeholder(R.drawable.activity).error(R.drawable.activity).into(holder.imageView);
        }
        holder.studentNameTV.setText(bean.getName());
        // The second text line shows the student id here, not a phone number.
        holder.mobileNumberTV.setText(bean.getStudentId());

        // The button text is never set here, so it comes from the student_drop layout.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only the toast shows and no dialog or request follows.
                if(manager.isOnline(context)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure Drop this student?");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The school and staff ids are read at confirm time, so they reflect
                            // whatever BusTrack_Dashboard holds when Ok is pressed.
                            String schoolId = BusTrack_Dashboard.schoolId;
                            String staffId = BusTrack_Dashboard.staffId;
                            new UploadStudentWS(holder.view.getContext(), schoolId, staffId, bean,"2").execute("");
                            // This runs right after the request starts, so the row goes even
                            // before any reply arrives; confirming the second row removes index 1.
                            studentBean.remove(position);
                            // Rebinding all rows lets each listener capture its new index after
                            // the shift.
                            notifyDataSetChanged();
                            Toast.makeText(context, "Student Drop", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Cancel does nothing beyond closing the dialog.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }else{
                    Toast.makeText(context, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects removals made on confirm, once the refresh has run.
        return studentBean.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView imageView;
        public TextView studentNameTV;
        public TextView mobileNumberTV;
        public Button button;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            // student_drop must contain pickupButton, or the listener cannot be attached on bind.
            button = (Button) view.findViewById(R.id.pickupButton);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            studentNameTV = (TextView) view.findViewById(R.id.studentNameTV);
            mobileNumberTV = (TextView) view.findViewById(R.id.mobileNumberTV);
        }
    }
}
