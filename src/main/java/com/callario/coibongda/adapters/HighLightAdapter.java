/*
 * Binds each highlight in the fragment's hightlight_data_list to a cell showing its image and
 * title, and turns a tap on the cell into a launch of HighLightDetail. getView reuses recycled
 * rows through a ViewHolderItem kept in the row tag, loads the image with Picasso and attaches a
 * click listener that looks the item up again by position. On a tap, a stored country-status flag
 * decides whether the video may play at all. Items whose policy flag is "1" first show a
 * confirmation dialog whose title and message come from stored preferences.
 */
package com.callario.coibongda.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.squareup.picasso.Picasso;
import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;
import com.callario.coibongda.activity.HighLightDetail;
import com.callario.coibongda.fragments.HighlightFragment;

import java.util.Objects;

public class HighLightAdapter extends BaseAdapter  {
    /**
     * Caches the two views found once per inflated cell and is stored as the row's tag, so a
     * recycled row skips findViewById; the two strings hold the URL and title last bound to it.
     */
    static class ViewHolderItem {
        ImageView img;
        TextView title;
        private String img_datapath_url;
        private String title_str_highlight;
    }

    /**
     * The adapter keeps no list of its own: count and rows come from this fragment, so it follows
     * the fragment list's current contents.
     */
    private HighlightFragment main;

    public HighLightAdapter(HighlightFragment context) {
        main = context;
    }

    @Override
    public int getCount() {
        // The count tracks the fragment list's current size, so that list must be non-null
        // whenever the list view asks for it.
        return main.hightlight_data_list.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads items straight from the fragment list by position, so getItem and
        // getItemId play no part in binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        ViewHolderItem viewHolder = new ViewHolderItem();

        if (convertView == null) {

            // Requires the fragment to be attached to an activity, otherwise requireNonNull throws
            // before any row exists.
            LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(main.getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the cell root's layout_ attributes are not applied
            // against the list.
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.highlight_cell, null);
            viewHolder.img = rowView.findViewById(R.id.highlight_img);
            viewHolder.title = rowView.findViewById(R.id.highlight_name);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            // A recycled row already carries its holder in the tag, which replaces the fresh
            // holder made above.
            viewHolder = (ViewHolderItem) rowView.getTag();
        }

        viewHolder.img_datapath_url = main.hightlight_data_list.get(position).highlight_image_url;
        viewHolder.title_str_highlight = main.hightlight_data_list.get(position).highlight_title;
        // An empty URL loads nothing: Picasso cancels the row's pending load and clears its image,
        // so a recycled row never shows the previous image.
        if(!viewHolder.img_datapath_url.isEmpty()){
            Picasso.get().load(viewHolder.img_datapath_url).into(viewHolder.img);
        } else {
            Picasso.get().load((String) null).into(viewHolder.img);
        }
        viewHolder.title.setText(viewHolder.title_str_highlight);
        // The listener captures the position, not the item, and reads the list again when the row
        // is tapped.
        rowView.setOnClickListener(view -> {
            // A NullPointerException thrown directly in this handler, such as from a null policy
            // flag, a null stored Boolean being unboxed or a missing context, ends in the same
            // toast as a blocked play instead of a crash.
            try {
                // Ask for policy confirmation before playing when the item requires it
                if (main.hightlight_data_list.get(position).highlight_is_show_alert_policy.equals("1") && SharedPreferencesUntils.getInstance().get("checkCountryStatus", Boolean.class)) {
                    // Worked cases: flag "1" with country status true shows this dialog; flag "1"
                    // with status false falls to the else branch and shows the toast; any other
                    // flag with status true launches directly.
                    new CFAlertDialog.Builder(view.getContext())
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle(SharedPreferencesUntils.getInstance().get("get_TITLE_APP", String.class))
                            .setMessage(SharedPreferencesUntils.getInstance().get("get_CONTENT_ALERT_PLAY_POLICY", String.class))
                            .addButton("Đồng ý xem", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        // Same launch as the direct path: the item's two URLs go
                                        // under the extras keys HighLight1 and HighLight2 for
                                        // HighLightDetail, started with FLAG_ACTIVITY_NEW_TASK.
                                        Intent intent = new Intent(main.getContext(), HighLightDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("HighLight1", main.hightlight_data_list.get(position).highlight_url);
                                        intent.putExtra("HighLight2", main.hightlight_data_list.get(position).highlight_url2);
                                        Objects.requireNonNull(main.getContext()).startActivity(intent);
                                    })
                            .addButton("Huỷ", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END,
                                    (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    // When no confirmation is needed, country status alone gates playback, and
                    // false means only the toast is shown.
                    if (SharedPreferencesUntils.getInstance().get("checkCountryStatus", Boolean.class)) {
                        Intent intent = new Intent(main.getContext(), HighLightDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("HighLight1", main.hightlight_data_list.get(position).highlight_url);
                        intent.putExtra("HighLight2", main.hightlight_data_list.get(position).highlight_url2);
                        Objects.requireNonNull(main.getContext()).startActivity(intent);
                    } else {
                        Toast.makeText(view.getContext(), "Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (NullPointerException e) {
                Toast.makeText(view.getContext(), "Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
        return rowView;
    }
}
