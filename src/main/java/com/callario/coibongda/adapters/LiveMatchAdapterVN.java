/*
 * Fills a list of matches from the fragment's live_data_list, one row per entry, and turns a tap
 * on a row into a policy dialog, a jump to LiveMatchDetailVN or a toast. getView reuses row views
 * through a ViewHolderItem kept in each view's tag. It rebinds team names, status, minute, country
 * and logos, and it replaces the start date with a relative day word for today and the next two
 * days. The adapter keeps no list of its own, so the fragment's list must be filled before rows
 * are asked for, and the tap handler reads that list again when the tap happens.
 */
package com.callario.coibongda.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.squareup.picasso.Picasso;
import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;
import com.callario.coibongda.activity.LiveMatchDetailVN;
import com.callario.coibongda.fragments.LiveMatchesFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class LiveMatchAdapterVN extends BaseAdapter {

    private final LiveMatchesFragment main;

    public LiveMatchAdapterVN(LiveMatchesFragment main) {
        this.main = main;
    }

    @Override
    public int getCount() {
        // The row count follows the fragment's list directly, so the adapter must be notified
        // whenever that list changes size.
        return main.live_data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolderItem viewHolderItem;

        // A null convertView means there is no row to recycle, so the layout is inflated once and
        // its child views are cached in the holder; later calls read the holder back from the tag.
        if (convertView == null) {

            viewHolderItem = new ViewHolderItem();
            assert main.getActivity() != null;
            LayoutInflater inflater = (LayoutInflater) main.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            // Inflated with no parent, so the root layout parameters from the XML are not applied
            // to the row.
            convertView = inflater.inflate(R.layout.live_matches_cell_vn, null);

            viewHolderItem.img_datapath_away = convertView.findViewById(R.id.away_team_img);
            viewHolderItem.img_datapath_home = convertView.findViewById(R.id.home_team_img);
            viewHolderItem.status_stream = convertView.findViewById(R.id.live_status);
            viewHolderItem.teams_score = convertView.findViewById(R.id.score);
            viewHolderItem.homevsaway = convertView.findViewById(R.id.homevsaway);
            viewHolderItem.minutes = convertView.findViewById(R.id.minutes);
            viewHolderItem.datevn = convertView.findViewById(R.id.datevn);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        viewHolderItem.homevsaway.setText(main.live_data_list.get(position).data_home_team_name + " - " + main.live_data_list.get(position).data_away_team_name);
        // The score view shows the entry's country name.
        viewHolderItem.teams_score.setText(main.live_data_list.get(position).data_country_name);
        viewHolderItem.status_stream.setText(main.live_data_list.get(position).data_status);
        viewHolderItem.minutes.setText(main.live_data_list.get(position).data_minute);
        // The logo URLs and start date are copied into the holder, so the checks below read the
        // entry being bound and not the values of a recycled row.
        viewHolderItem.home_logo = main.live_data_list.get(position).data_home_team_logo;
        viewHolderItem.away_logo = main.live_data_list.get(position).data_away_team_logo;
        viewHolderItem.date_str = main.live_data_list.get(position).data_starting_date;

        // Today's date is formatted with this same day-month-year pattern and then parsed back,
        // which drops the time of day, so both dates fall at midnight before they are compared.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String date = main.live_data_list.get(position).data_starting_date;
        String currDate = dateFormat.format(new Date());
        Date convertedDate;
        Date convertedCurrDate;
        // The raw date is shown first, and it stays when parsing fails or when the difference
        // falls outside 0 to 2 days.
        viewHolderItem.datevn.setText(date);
        try {
            convertedDate = dateFormat.parse(date);
            convertedCurrDate = dateFormat.parse(currDate);
            // Number of whole days between the match date and today
            long dayDiff = Math.round((convertedDate.getTime() - convertedCurrDate.getTime()) / (double) DateUtils.DAY_IN_MILLIS);
            // Worked example: a match one calendar day ahead gives 86,400,000 ms, and dividing by
            // DAY_IN_MILLIS gives 1.0, so the row shows "Ngày mai" (tomorrow). A 23-hour day
            // across a clock change gives about 0.96, which also rounds to 1. A difference of 0
            // gives "Hôm nay" (today) and 2 gives "Ngày kia" (the day after tomorrow). Past dates
            // and dates further ahead keep the raw string.
            if (dayDiff == 0) {
                date = "Hôm nay";
            } else if (dayDiff == 1) {
                date = "Ngày mai";
            } else if (dayDiff == 2) {
                date = "Ngày kia";
            }
            // An empty or unparsable start date keeps the raw string set above, so a recycled row
            // never keeps the text of the previous match.
            if(!viewHolderItem.date_str.isEmpty())
                viewHolderItem.datevn.setText(date);
        } catch (ParseException e) {
            // A start date that does not match dd-MM-yyyy ends here and keeps the raw text set
            // before the try.
            e.printStackTrace();
        }
        // An empty logo URL loads the bundled flag icon directly. A non-empty one shows the flag
        // icon as a placeholder until the image arrives. Either way the load replaces any image a
        // recycled row still holds.
        if(!viewHolderItem.home_logo.isEmpty()){
            Picasso.get().load(viewHolderItem.home_logo).placeholder(R.drawable.flag_icon).into(viewHolderItem.img_datapath_home);
        } else {
            Picasso.get().load(R.drawable.flag_icon).into(viewHolderItem.img_datapath_home);
        }
        if(!viewHolderItem.away_logo.isEmpty()){
            Picasso.get().load(viewHolderItem.away_logo).placeholder(R.drawable.flag_icon).into(viewHolderItem.img_datapath_away);
        } else {
            Picasso.get().load(R.drawable.flag_icon).into(viewHolderItem.img_datapath_away);
        }

        // A new listener is attached on every bind, so the captured position always matches the
        // entry this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy dialog opens only when three things hold: live_is_show_alert_policy
                // is "1", the status is exactly "TRỰC TIẾP", and the stored checkCountryStatus
                // flag is true. Without the policy flag, the same status and flag open the detail
                // screen at once. Anything else shows a toast saying the live link comes 30
                // minutes before kickoff.
                try { if(main.live_data_list.get(position).live_is_show_alert_policy.equals("1") && main.live_data_list.get(position).data_status.equals("TRỰC TIẾP") && SharedPreferencesUntils.getInstance().get("checkCountryStatus", Boolean.class)){
                        // The title and message come from stored preferences and not from the
                        // entry, so every match shows the same policy text.
                        new CFAlertDialog.Builder(v.getContext())
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                                .setTitle(SharedPreferencesUntils.getInstance().get("get_TITLE_APP", String.class))
                                .setMessage(SharedPreferencesUntils.getInstance().get("get_CONTENT_ALERT_PLAY_POLICY", String.class))
                                .addButton("Đồng ý xem", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The six stream links, url to url5, are sent under
                                        // linkLive1 to linkLive6 together with the direct-live
                                        // marker, using the same keys as the path without the
                                        // dialog.
                                        Intent intent =  new Intent(main.getContext(),LiveMatchDetailVN.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("linkLive1",main.live_data_list.get(position).url);
                                        intent.putExtra("linkLive2",main.live_data_list.get(position).url1);
                                        intent.putExtra("linkLive3",main.live_data_list.get(position).url2);
                                        intent.putExtra("linkLive4",main.live_data_list.get(position).url3);
                                        intent.putExtra("linkLive5",main.live_data_list.get(position).url4);
                                        intent.putExtra("linkLive6",main.live_data_list.get(position).url5);
                                        intent.putExtra("isDirectLive",main.live_data_list.get(position).is_direct);
                                        Objects.requireNonNull(main.getContext()).startActivity(intent);
                                    }
                                })
                                .addButton("Huỷ", -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                } else { if (main.live_data_list.get(position).data_status.equals("TRỰC TIẾP") && SharedPreferencesUntils.getInstance().get("checkCountryStatus", Boolean.class)){
                    Intent intent =  new Intent(main.getContext(),LiveMatchDetailVN.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("linkLive1",main.live_data_list.get(position).url);
                    intent.putExtra("linkLive2",main.live_data_list.get(position).url1);
                    intent.putExtra("linkLive3",main.live_data_list.get(position).url2);
                    intent.putExtra("linkLive4",main.live_data_list.get(position).url3);
                    intent.putExtra("linkLive5",main.live_data_list.get(position).url4);
                    intent.putExtra("linkLive6",main.live_data_list.get(position).url5);
                    intent.putExtra("isDirectLive",main.live_data_list.get(position).is_direct);
                    // requireNonNull turns a fragment that has lost its context into a
                    // NullPointerException, which the catch below turns into the retry toast.
                    Objects.requireNonNull(main.getContext()).startActivity(intent);
                } else {
                    Toast.makeText(v.getContext(), "Link xem trực tiếp sẽ có trước trận đấu 30 phút nhé",Toast.LENGTH_SHORT).show();
                }
                }}catch (NullPointerException e){
                    // Any NullPointerException raised by the checks above ends here with a toast
                    // asking the user to try again later. Causes include a null policy flag or
                    // status, or a null result from the preference lookup when it is unboxed.
                    Toast.makeText(v.getContext(),"Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, so findViewById runs only when a row is first inflated. It also
     * holds the logo URLs and start date of the entry last bound.
     */
    static class ViewHolderItem {
        private ImageView img_datapath_home;
        private ImageView img_datapath_away;
        private TextView status_stream;
        private TextView teams_score;
        private TextView homevsaway;
        private TextView minutes;
        private TextView datevn;
        private String home_logo;
        private String away_logo;
        private String date_str;

    }
}
