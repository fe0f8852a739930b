/*
 * A spinner that lists every Currencies constant in declaration order, each shown by its short
 * form. Adapter positions equal enum ordinals: getItem(i) is values()[i] and getItemId(i) is i.
 * Because of this, setCurretCurrency selects a currency by its ordinal, and getCurrentCurrency
 * turns the selected position back into a constant. All three constructors install the adapter
 * through init.
 */
package com.lanrodex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Currencies;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class CurrencySpinner extends AppCompatSpinner {

    private class CurrencySpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per enum constant, so adding a constant to Currencies adds a row without any
            // change here.
            return Currencies.values().length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Open dropdown rows use their own layout, separate from the closed spinner's view
            // built in getView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_currency_spinner_item_dropdown, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.titleTextView);
            tv.setText(getItem(position).getShort());
            return view;
        }

        @Override
        public Currencies getItem(int position) {
            return Currencies.values()[position];
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which is also the constant's ordinal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_currency_spinner_item, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.titleTextView);
            tv.setText(getItem(position).getShort());
            return view;
        }
    }

    public CurrencySpinner(Context context) {
        super(context);
        init();
    }

    public CurrencySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setAdapter(new CurrencySpinnerAdapter());
    }

    public CurrencySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Currencies getCurrentCurrency(){
        // The selected position indexes values() directly. For example, position 2 returns the
        // constant whose ordinal is 2.
        return Currencies.values()[getSelectedItemPosition()];
    }

    public void setCurretCurrency(Currencies currency) {
        // Selection uses the ordinal because row order matches values() order. For example, a
        // constant with ordinal 3 selects row 3.
        setSelection(currency.ordinal());
    }
}
