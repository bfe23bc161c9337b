/*
 * Builds list rows for tutors. Each getView call inflates a new row, reads the tutor at that
 * position and fills its rating, the fee for the student's class taken from LocationUpdater, a
 * booking-count badge, a live marker, class, subject and picture.
 */
package com.quavilix.sayam.live;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class tutorAdapter extends ArrayAdapter<tutor> {

    private Activity context;
    List<tutor> tutorLs;

    public tutorAdapter(Activity context, List<tutor> tutorLs) {
        super(context, R.layout.tutor_list_layout, tutorLs);
        this.context = context;
        this.tutorLs  = tutorLs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // convertView is not reused, so every call inflates a fresh row that starts from the
        // layout's default visibility and text.
        View listViewItem = inflater.inflate(R.layout.tutor_list_layout, null, true);

        TextView classV = listViewItem.findViewById(R.id.class_tut);
        TextView sub = listViewItem.findViewById(R.id.subject_tut);
        TextView rec = listViewItem.findViewById(R.id.popular_tut);
        TextView book = listViewItem.findViewById(R.id.booking_tut);
        TextView live = listViewItem.findViewById(R.id.live_tut);
        TextView fees = listViewItem.findViewById(R.id.fees_tut);
        TextView rating = listViewItem.findViewById(R.id.ratingValue);
        ImageView image = listViewItem.findViewById(R.id.image_tut);
        RatingBar ratingBar = listViewItem.findViewById(R.id.ratingBar);


        // Integer.parseInt throws NumberFormatException if the stored class text is not numeric.
        int cls = (Integer.parseInt(LocationUpdater.getClasss()));

        tutor temp = tutorLs.get(position);
        ratingBar.setRating(temp.getRating());
        rating.setText(Float.toString(temp.getRating()));

        // Exactly one fee band matches for classes up to 12; class 7, for example, shows getF68()
        // plus "/month". Above 12 no band matches and the fee keeps its layout text.
        if(cls <= 5)
            fees.setText(temp.getF15() + "/month");


        if(cls >= 6 && cls <= 8)
            fees.setText(temp.getF68() + "/month");

        if(cls == 9 || cls == 10)
            fees.setText(temp.getF910() + "/month");


        if(cls == 11 || cls == 12)
            fees.setText(temp.getFe() + "/month");


        // Badge bands: 0 hides it, while 1 to 2 and 3 to 4 show the count in different colors. A
        // negative count matches no band and keeps the layout default.
        if(temp.getBookCount() == 0)
            book.setVisibility(View.INVISIBLE);

        else if(temp.getBookCount() > 0 && temp.getBookCount() <= 2) {
            book.setText(temp.getBookCount() + " BOOKINGS");
            book.setVisibility(View.VISIBLE);
            book.setTextColor(Color.parseColor("#000000"));
        }

        else if(temp.getBookCount() > 2 && temp.getBookCount() <= 4) {
            book.setTextColor(Color.parseColor("#006400"));
            book.setText(temp.getBookCount() + " BOOKINGS");
            book.setVisibility(View.VISIBLE);
        }

        // From 4 up the rec marker also shows; a count of exactly 4 passes both this check and the
        // 3 to 4 branch, with the same badge result.
        if(temp.getBookCount() >= 4) {
            rec.setVisibility(View.VISIBLE);
            rec.setTextColor(Color.parseColor("#4fa5d5"));
            book.setText(temp.getBookCount() + " BOOKINGS");
            book.setVisibility(View.VISIBLE);
            book.setTextColor(Color.parseColor("#006400"));
        }

        if(temp.getLive()) {
            live.setVisibility(View.VISIBLE);
            live.setTextColor(Color.parseColor("#ff0000"));
        }


        classV.setText(temp.getClasss());
        sub.setText(temp.getSubject());
        // "N/A" means no picture, so the layout's image stays in place.
        if(!temp.getImageURL().equals("N/A")) {

            Glide.with(context)
                    .load(temp.getImageURL())
                    .into(image);
        }


        return listViewItem;
    }
}
