/*
 * Shows task log entries as timeline rows, one row per entry. getView inflates a row or reuses a
 * recycled one, and getHolder keeps that row's child views in its tag. Holder.bindView then sets
 * the timeline markers, the operator time and the log text. The text goes through
 * filterPhoneClick, which makes each phone-like substring open the dialer and draws it in the
 * theme color. The adapter holds the list by reference, so bindView reads its current size when it
 * decides which row is last.
 */
package com.taltevo.android.plugin.propertyrepair.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.pmtask.PmTaskLogDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskTrackAdapter extends BaseAdapter {
    Context mContext;
    private LayoutInflater mInflater;
    private List<PmTaskLogDTO> mData;
    /**
     * One formatter serves every row and gives minute precision, as year-month-day hour:minute
     * with no seconds.
     */
    private DateFormat sdf ;

    public TaskTrackAdapter(Context context, List<PmTaskLogDTO> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data;
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView or getItem for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Recycled rows already carry their Holder in the tag, so only freshly inflated rows pay
        // for findViewById.
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(R.layout.list_item_task_track, parent, false);
        }
        PmTaskLogDTO model = (PmTaskLogDTO) getItem(position);
        Holder holder = getHolder(view);
        holder.bindView( position,model);
        return view;

    }

    public Holder getHolder(View view) {
        // The tag is null only on a view that was just inflated; after that, every rebind of that
        // view returns the same Holder.
        Holder holder = (Holder) view.getTag();
        if (view.getTag() == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        View blankView;
        View downDividerView;
        TextView tvTime;
        TextView tvContent;
        View viewCircle1;
        View viewCircle2;
        View viewCircle3;

        public Holder(View view) {
            blankView = view.findViewById(R.id.view_blank);
            downDividerView = view.findViewById(R.id.view_down_divider);
            tvTime =(TextView) view.findViewById(R.id.tv_showtime);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            viewCircle1 = view.findViewById(R.id.view_circle1);
            viewCircle2 = view.findViewById(R.id.view_circle2);
            viewCircle3 = view.findViewById(R.id.view_circle3);
        }

        public void bindView(int position, PmTaskLogDTO model) {

            // The first row shows circles 1 and 2 and every other row shows only circle 3. With
            // three entries, row 0 gets circles 1 and 2, and rows 1 and 2 get circle 3.
            if(position == 0) {
                viewCircle1.setVisibility(View.VISIBLE);
                viewCircle2.setVisibility(View.VISIBLE);
                viewCircle3.setVisibility(View.GONE);
            }else {
                viewCircle1.setVisibility(View.GONE);
                viewCircle2.setVisibility(View.GONE);
                viewCircle3.setVisibility(View.VISIBLE);
            }
            // The last row shows the blank filler, and its lower divider is made INVISIBLE so it
            // keeps its layout space; other rows do the opposite. With one entry that row is row
            // 0, and with three entries only row 2 takes the else-if branch.
            if (mData.size() == 1) {
                blankView.setVisibility(View.VISIBLE);
                downDividerView.setVisibility(View.INVISIBLE);
            } else if (mData.size() > 1 && position == mData.size() - 1) {
                blankView.setVisibility(View.VISIBLE);
                downDividerView.setVisibility(View.INVISIBLE);
            } else {
                blankView.setVisibility(View.GONE);
                downDividerView.setVisibility(View.VISIBLE);
            }
            // A missing time clears the text, because a recycled TextView may still show the
            // previous row's value.
            if (model.getOperatorTime() != null) {
                tvTime.setText(sdf.format(model.getOperatorTime()));
            } else {
                tvTime.setText("");
            }

            String content =model.getText();
            if (!Utils.isNullString(content)) {
                // The movement method routes touches to the ClickableSpans; without it the numbers
                // are colored but can't be tapped.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(filterPhoneClick(content),TextView.BufferType.SPANNABLE);
            } else {
                tvContent.setText("");
            }
        }
    }

    /**
     * 过滤号码点击
     */
    private SpannableStringBuilder filterPhoneClick(String text) {
        SpannableStringBuilder clickableHtmlBuilder = null;
        if (text != null) {
            clickableHtmlBuilder =new SpannableStringBuilder(text);
            List<String> listPhone=new ArrayList<>();
            String phoneRegex = "";
            String mobile = "(?:((13[0-9]{1})|(15[0-9]{1})|(18[0,5-9]{1}))+\\d{8})";
            // The pattern accepts two forms. One is a mobile number: a fixed prefix plus eight
            // digits. The other is a landline: an optional country-code prefix, an optional area
            // code, a seven- or eight-digit number and an optional dash extension.
            phoneRegex += "(?:" + mobile + "|(?:(\\(\\+?86\\))" + "(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?)|"
                    + "(?:(86-?)?(0[0-9]{2,3}\\-?)?([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?))";
            Pattern phonePattern=Pattern.compile(phoneRegex);
            Matcher matcher=phonePattern.matcher(text);

            while(matcher.find()){
                listPhone.add(matcher.group());
            }
            int from = 0;
            for(int i=0;i<listPhone.size();i++){
                final String sub = listPhone.get(i);
                // The span position comes from the first occurrence of each matched string in
                // text after the previous match, so a repeated number gets its own span.
                final int index = text.indexOf(sub, from);
                int endIndex = index+sub.length();
                from = endIndex;
                // ACTION_DIAL opens the dialer with the matched text filled in; it does not place
                // the call.
                clickableHtmlBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Uri telUri = Uri.parse("tel:" + sub);
                        Intent intentTel = new Intent(Intent.ACTION_DIAL, telUri);
                        mContext.startActivity(intentTel);
                    }
                }, index, index+sub.length(),0);
                // The color span covers the same range as the click span, so tappable numbers
                // stand out.
                clickableHtmlBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sdk_color_theme)), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return clickableHtmlBuilder;
    }

}
