/*
 * Inflates one row of up to three picture slots. Each picture is shown in its own slot, with a
 * divider between neighbouring images. Every shown image is tagged with its TypePicture and gets
 * its own GuessItemClickListener, so the listener can tell which picture was tapped. Lists of one,
 * two or three pictures return the view; any other size, including an empty list, returns null.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypePicture;

import java.util.List;

public class PictureItemFactory {

    private Activity activity;

    public PictureItemFactory(Activity activity) {
        this.activity = activity;
    }

    public View getView(ViewGroup parent, List<TypePicture> pictures){

        View view = activity.getLayoutInflater()
                .inflate(R.layout.list_item_type_picture, parent, false);

        ImageView image1 = (ImageView) view.findViewById(R.id.picture_1);
        ImageView image2 = (ImageView) view.findViewById(R.id.picture_2);
        ImageView image3 = (ImageView) view.findViewById(R.id.picture_3);
        View divider1 = view.findViewById(R.id.picture_divider_1);
        View divider2 = view.findViewById(R.id.picture_divider_2);

        // The list size alone decides how many slots and dividers are shown; extra slots are set
        // to GONE so they take no room.
        int size = pictures.size();
        if(size == 1){
            Bitmap bitmap = pictures.get(0).getBitmap();
            // If a bitmap is null, nothing in this branch runs: the view is still returned with
            // the layout's default visibility and no image, tag or listener set.
            if (bitmap != null){
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                image1.setImageBitmap(bitmap);
                image1.setTag(pictures.get(0));
                image1.setOnClickListener(new GuessItemClickListener(activity));
            }
        }else if(size == 2){
            Bitmap bitmap1 = pictures.get(0).getBitmap();
            Bitmap bitmap2 = pictures.get(1).getBitmap();
            // All the bitmaps in the group must be present; a single null skips the whole group
            // rather than showing some of the pictures.
            if (bitmap1 != null && bitmap2 != null){
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.GONE);
                // Only the first divider shows, because it separates image 1 from image 2 and
                // there is no third image.
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.GONE);
                image1.setImageBitmap(bitmap1);
                image2.setImageBitmap(bitmap2);
                image1.setTag(pictures.get(0));
                image1.setOnClickListener(new GuessItemClickListener(activity));
                image2.setTag(pictures.get(1));
                image2.setOnClickListener(new GuessItemClickListener(activity));
            }
        }else if(size == 3){
            Bitmap bitmap1 = pictures.get(0).getBitmap();
            Bitmap bitmap2 = pictures.get(1).getBitmap();
            Bitmap bitmap3 = pictures.get(2).getBitmap();
            if (bitmap1 != null && bitmap2 != null && bitmap3 != null){
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                image1.setImageBitmap(bitmap1);
                image2.setImageBitmap(bitmap2);
                image3.setImageBitmap(bitmap3);
                image1.setTag(pictures.get(0));
                image1.setOnClickListener(new GuessItemClickListener(activity));
                image2.setTag(pictures.get(1));
                image2.setOnClickListener(new GuessItemClickListener(activity));
                image3.setTag(pictures.get(2));
                image3.setOnClickListener(new GuessItemClickListener(activity));
            }
        }else{
            // Callers must handle a null view for lists that are empty or longer than three.
            return null;
        }

        return view;
    }
}
