/*
 * Inflates a text row showing the item's title and content. Its button is tagged with the TypeText
 * item and handled by a new GuessItemClickListener.
 */
package com.netease.caipiao.quickbet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.caipiao.R;
import com.netease.caipiao.common.types.GuessYouLikeBean.TypeText;

public class TextItemFactory {
    private Activity activity;

    public TextItemFactory(Activity activity) {
        this.activity = activity;
    }

    public View getView(ViewGroup parent, TypeText typeText){

        View view = activity.getLayoutInflater()
                .inflate(R.layout.list_item_type_text, parent, false);

        View button = view.findViewById(R.id.text_button);
        // The tag lets the shared listener class find which text item this row's button stands
        // for.
        button.setTag(typeText);
        button.setOnClickListener(new GuessItemClickListener(activity));
        TextView title = (TextView) view.findViewById(R.id.text_title);
        title.setText(typeText.getTitle());

        TextView content = (TextView) view.findViewById(R.id.text_preview);
        content.setText(typeText.getContent());

        return view;
    }
}
