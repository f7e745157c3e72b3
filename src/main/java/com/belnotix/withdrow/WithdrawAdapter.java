/*
 * Binds each withdrawal record in the given list to a row. The row shows amount, method, account,
 * formatted time, payment type, status text, a tinted status dot and an icon chosen by method. The
 * list is held by reference, so the owning screen changes it in place and then calls
 * notifyDataSetChanged. Each bind sets every coloured view explicitly, because rows are recycled
 * and would otherwise keep the previous record's colours.
 */
package com.belnotix.withdrow;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ViewHolder> {

    ArrayList<WithdrawModel> list;

    public WithdrawAdapter(ArrayList<WithdrawModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int pos) {

        WithdrawModel m = list.get(pos);

        h.amountTxt.setText("Amount: " + m.amount + " coins");
        h.methodTxt.setText("Method: " + m.method);
        h.accountTxt.setText("Account: " + m.account);

        // The pattern gives day, short month name and year, then 12-hour time with an AM/PM
        // marker, in the device locale. A new formatter is built on every bind.
        String date = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
                .format(new Date(m.timestamp));

        h.dateTxt.setText(date);

        // Payment Type
        String ptype = (m.paymentType == null || m.paymentType.trim().isEmpty()) ? "Instant" : m.paymentType;
        // A null or blank type is shown as Instant, so records without the field still get the
        // instant colour.
        h.paymentTypeTxt.setText("Payment Type: " + ptype);

        // Matching is on lowercase prefixes. The two values the withdraw screen writes, Instant
        // Payment and 2X Bonus Payment, each hit one branch, and anything else takes the method
        // text's colours.
        if (ptype.toLowerCase().startsWith("instant"))
            h.paymentTypeTxt.setTextColor(Color.parseColor("#30E0FF"));
        else if (ptype.toLowerCase().startsWith("2x bonus"))
            h.paymentTypeTxt.setTextColor(Color.parseColor("#FFD700"));
        else
            h.paymentTypeTxt.setTextColor(h.methodTxt.getTextColors());

        // Status dot color
        String st = (m.status == null ? "pending" : m.status.toLowerCase());
        // A null status shows as Pending. The empty check keeps substring from running on an empty
        // string; otherwise only the first letter is raised, so successful becomes Successful.
        h.statusTxt.setText(st.isEmpty() ? st : st.substring(0, 1).toUpperCase() + st.substring(1));

        // mutate() gives this row's dot its own tint; rows share the drawable's state otherwise.
        Drawable dot = DrawableCompat.wrap(h.statusDot.getBackground().mutate());

        // success, successful and complete share one colour, rejected and refund share another,
        // and pending gets a third, applied to both the dot and the status text.
        switch (st) {
            case "success":
            case "successful":
            case "complete":
                DrawableCompat.setTint(dot, Color.parseColor("#00C853"));
                h.statusTxt.setTextColor(Color.parseColor("#00C853"));
                break;

            case "rejected":
            case "refund":
                DrawableCompat.setTint(dot, Color.parseColor("#FF3D00"));
                h.statusTxt.setTextColor(Color.parseColor("#FF3D00"));
                break;

            case "pending":
                DrawableCompat.setTint(dot, Color.parseColor("#FFA000"));
                h.statusTxt.setTextColor(Color.parseColor("#FFA000"));
                break;

            default:
                // A recycled row drops the colours of the status it showed before.
                DrawableCompat.setTintList(dot, null);
                h.statusTxt.setTextColor(h.methodTxt.getTextColors());
                break;
        }

        // The wrapped, mutated drawable is set back as the dot's background so that the tint shows
        // on this row.
        h.statusDot.setBackground(dot);

        // Method icon
        int iconID = R.drawable.ic_payment;
        // These are independent case-insensitive checks, and a method other than the four spinner
        // choices keeps the generic payment icon.
        if (m.method.equalsIgnoreCase("bkash")) iconID = R.drawable.ic_bkash;
        if (m.method.equalsIgnoreCase("nagad")) iconID = R.drawable.ic_nagad;
        if (m.method.equalsIgnoreCase("rocket")) iconID = R.drawable.ic_rocket;
        if (m.method.equalsIgnoreCase("binance")) iconID = R.drawable.ic_binance;

        h.methodIcon.setImageResource(iconID);
    }

    @Override
    public int getItemCount() { return list.size(); }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView amountTxt, methodTxt, accountTxt, dateTxt, statusTxt, paymentTypeTxt;
        ImageView methodIcon, statusDot;

        /**
         * Looks up each view once per row, so binding does not search the layout again.
         */
        public ViewHolder(View v) {
            super(v);

            methodIcon = v.findViewById(R.id.methodIcon);
            statusDot = v.findViewById(R.id.statusDot);

            amountTxt = v.findViewById(R.id.amountTxt);
            methodTxt = v.findViewById(R.id.methodTxt);
            accountTxt = v.findViewById(R.id.accountTxt);
            dateTxt = v.findViewById(R.id.dateTxt);
            statusTxt = v.findViewById(R.id.statusTxt);
            paymentTypeTxt = v.findViewById(R.id.paymentTypeTxt);
        }
    }
}
