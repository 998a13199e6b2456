/*
 * Shows a list of FriendlyMessage items, each as either a photo or a text body, with the sender's
 * name. getView reuses any row view it is given and looks up the three child views on every call.
 * Both branches set the visibility of the photo and the text, so a recycled row never shows both.
 */
package com.callario.coibongda.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callario.coibongda.R;
import com.callario.coibongda.model.FriendlyMessage;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<FriendlyMessage> {

    public MessageAdapter(Context context, int resource, List<FriendlyMessage> friendlyMessages) {
        super(context, resource, friendlyMessages);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The adapter's context is cast to Activity to reach its layout inflater, so the
            // adapter must be built with an Activity context. The row is inflated against the
            // parent but not attached to it.
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_message, parent, false);
        }

        ImageView photoImageView = view.findViewById(R.id.photoImageView);
        TextView messageTextView = view.findViewById(R.id.messageTextView);
        TextView nameTextView = view.findViewById(R.id.nameTextView);

        FriendlyMessage message = getItem(position);

        // Any non-null photo URL, even an empty one, marks the message as a photo; its text is
        // then hidden and not set.
        boolean isPhoto = message.getPhotoUrl() != null;
        if (isPhoto) {
            messageTextView.setVisibility(View.GONE);
            photoImageView.setVisibility(View.VISIBLE);
            // Sử dụng Glide để tải hình ảnh và nội dung đa phương tiện từ URL
            Glide.with(photoImageView.getContext())
                    .load(message.getPhotoUrl())
                    .into(photoImageView);
        } else {
            messageTextView.setVisibility(View.VISIBLE);
            photoImageView.setVisibility(View.GONE);
            messageTextView.setText(message.getText());
        }
        nameTextView.setText(message.getName());

        return view;
    }
}
