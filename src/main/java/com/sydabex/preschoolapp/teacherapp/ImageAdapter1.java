/*
 * Supplies the cells of a grid of labelled icons, one per string in the given array. Each cell
 * shows the string as its label in a font loaded from the app assets. It also shows an icon chosen
 * by matching the string against a fixed set of names, sized from the screen width passed in.
 * getCount follows the array length, while getItem and getItemId carry no data.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class ImageAdapter1 extends BaseAdapter implements ListAdapter {
    private Context context;
    private final String[] gridItems;
    Typeface mTypeFace;
    private int height;
    private int wwidth;
    /**
     * isTablet selects the larger margin subtracted when the icon is sized in getView.
     */
    private boolean isTablet;


    public ImageAdapter1(Context context, String[] gridItems, int height, int wwidth, boolean isTablet) {
        this.context = context;
        this.gridItems = gridItems;
        // The typeface is loaded once per adapter rather than once per cell;
        // Typeface.createFromAsset throws if the font asset is missing.
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/calibri.ttf");
        this.height = height;
        this.wwidth = wwidth;
        this.isTablet = isTablet;


    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Label and icon are set only when a cell is inflated. A recycled view is replaced by a
        // freshly built one.
        if (convertView == null) {

            grid = new View(context);
            // Inflated with a null parent, so the layout attributes on the cell's root element are
            // not applied by the grid.
            grid = inflater.inflate(R.layout.custom_listview, null);
            TextView textView = (TextView) grid.findViewById(R.id.grid_item_label);

            // Position 7 always gets the label "Gallery" whatever the array holds there, while the
            // icon below still follows gridItems[position].
            if(position==7)
            {
                textView.setText("Gallery");
            }
            else
            {
                textView.setText(gridItems[position]);
            }


            textView.setTypeface(mTypeFace);

            ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);


            // Icons are square: a third of the width minus a margin, using integer division. For
            // wwidth 1080 a phone gets 1080/3 - 30 = 330 pixels and a tablet 1080/3 - 80 = 280.
            if (isTablet) {
                imageView.getLayoutParams().width = wwidth / 3 - 80;
                imageView.getLayoutParams().height = wwidth / 3 - 80;
            } else {
                imageView.getLayoutParams().width = wwidth / 3 - 30;
                imageView.getLayoutParams().height = wwidth / 3 - 30;
            }

            // Names are matched exactly and case-sensitively; a string matching none of them
            // leaves the image as the layout set it.
            final String item = gridItems[position];

            if (item.equals("Attendance")) {
                imageView.setImageResource((R.drawable.attendance));
            }

            else if (item.equals("Diary")) {
                imageView.setImageResource((R.drawable.dairy));
            }


            else if (item.equals("Comment")) {
                imageView.setImageResource((R.drawable.pcomment));
            }

            else if (item.equals("Alert")) {
                imageView.setImageResource((R.drawable.alert));
            }

            else if (item.equals("Profile")) {
                imageView.setImageResource((R.drawable.profile));
            }

            else if (item.equals("Evaluation")) {
                imageView.setImageResource((R.drawable.evaluation));
            }

            else if (item.equals("Events")) {
                imageView.setImageResource((R.drawable.event));
            }

            else if (item.equals("Visitor Dairy")) {
                imageView.setImageResource((R.drawable.send));
            }

            else if (item.equals("Gallery")) {
                imageView.setImageResource((R.drawable.gallery));
            }

            else if (item.equals("ParentFeedback")) {
                imageView.setImageResource((R.drawable.feedback));
            }

            else if (item.equals("MyLeave")) {
                imageView.setImageResource((R.drawable.time_table));
            }

            else if (item.equals("FileManager")) {
                imageView.setImageResource((R.drawable.meal));
            }

        } else {
            grid = getView(position, null, parent);
        }
        return grid;
    }

    @Override
    public int getCount() {
        return gridItems.length;
    }

    /**
     * Every position yields a null item and id 0, so callers cannot look items up through the
     * adapter.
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
