/*
 * Fills RecyclerView rows from the student_pickup layout with a photo, name, mobile number and an
 * In button. A tap first checks connectivity through CommunicationManager, then asks for
 * confirmation in an AlertDialog. Only the Ok choice starts a DaycareAddInWS request built from
 * that student's class, division and student ids. The list given to the constructor is kept by
 * reference and changed here, so the caller's list also shrinks as students are marked in.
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
import com.sydabex.preschoolapp.teacherapp.bus.bean.DaycareStudent;
import com.sydabex.preschoolapp.teacherapp.bus.ws.upload.DaycareAddInWS;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists daycare students waiting to be marked in. Confirming a row sends the check-in request and
 * removes that row once the request came back.
 */
public class DaycareInAdapter extends RecyclerView.Adapter<DaycareInAdapter.MyViewHolder>{

    /**
     * Shared with the caller. getItemCount and every bind read this list, and the request callback
     * removes entries from it.
     */
    private List<DaycareStudent> studentBean;
    private Context context;
    private CommunicationManager manager;

    public DaycareInAdapter(Context context, List<DaycareStudent> studentBean){
        this.context = context;
        this.studentBean = studentBean;
        // One manager per adapter, used only for the online check before each dialog.
        manager = new CommunicationManager(context);
    }

    @Override
    public DaycareInAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_pickup, parent, false);
        DaycareInAdapter.MyViewHolder holder = new DaycareInAdapter.MyViewHolder(itemView);


        return holder;
    }

    @Override
    public void onBindViewHolder(DaycareInAdapter.MyViewHolder holder, final int position) {
        //Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
        final DaycareStudent bean = studentBean.get(position);

        // A non-empty photo value is loaded as an image location. Otherwise the activity drawable
        // is shown. That drawable is also the placeholder and error image, so a slow or failed
        // download still shows it.
        if(bean.getPhoto() != "" && !bean.getPhoto().equals("")){
            Picasso.with(context).load(bean.getPhoto()).placeholder(R.drawable.activity).error(R.drawable.activity).into(holder.imageView);
        }else{
            Picasso.with(context).load(R.drawable.activity).placeholder(R.drawable.activity).error(R.drawable.activity).into(holder.imageView);
        }
        holder.studentNameTV.setText(bean.getStudentName());
        holder.mobileNumberTV.setText(bean.getPrimaryMobile());

        // The label is set in code, so this list's rows read In whatever text the layout gives the
        // button.
        holder.button.setText("In");
        // Each bind replaces the listener, so a recycled holder never keeps an earlier student's
        // bean or position.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap only shows the toast below; no dialog opens and no request is
                // sent.
                if(manager.isOnline(context)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure student is IN ?");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The ids come from the bean captured at bind time, so the request is
                            // for the student the row showed when it was tapped.
                            new DaycareAddInWS( context,
                                    bean.getClassId(),
                                    bean.getDivisionId(),
                                    bean.getStudentId()) {
                                // The row goes, and success is shown, only once the request came
                                // back; a failed one (null) leaves the row to be tried again.
                                @Override
                                protected void onPostExecute(String content) {
                                    super.onPostExecute(content);
                                    if (content == null)
                                        return;
                                    // Removes by the index captured at bind; tapping the third row
                                    // removes index 2.
                                    studentBean.remove(position);
                                    // A full refresh rebinds every remaining row, so each listener
                                    // picks up its new index after the shift.
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "Student Successfully In", Toast.LENGTH_SHORT).show();
                                }
                            }.execute("");
                        }
                    });

                    // The empty handler means Cancel only closes the dialog and leaves the row in
                    // place.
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
        // Follows the shared list, so a removal shows up after the refresh.
        return studentBean.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so later binds reuse them. view
     * keeps the row's root.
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
            // student_pickup must contain a pickupButton; otherwise button is null and the bind
            // fails when it sets the label.
            button = (Button) view.findViewById(R.id.pickupButton);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            studentNameTV = (TextView) view.findViewById(R.id.studentNameTV);
            mobileNumberTV = (TextView) view.findViewById(R.id.mobileNumberTV);
        }
    }
}
