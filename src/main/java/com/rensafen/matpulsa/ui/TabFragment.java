package com.rensafen.matpulsa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.co;
import android.support.v7.widget.cw;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.CardAdapter;
import com.rensafen.matpulsa.adapter.DateFilterAdapter;
import com.rensafen.matpulsa.adapter.FilterCard;

/**
 * Shows one tab's filter cards in a RecyclerView. The cards are rebuilt from the "TAB_<type>"
 * preference string.
 */
@SuppressWarnings("nls")
public class TabFragment extends Fragment {
    public static final String TAG = TabFragment.class.getName();
    private int tabType;
    private boolean isProVersion;
    /**
     * Recycler view stuff
     */
    private RecyclerView recyclerView;
    private co adapter;
    private cw layoutManager;
    private Context context;
    private TabFragmentListener listener;
    
    /**
     * Static and loaded once by the first instance. Every tab then shares the same "MatPulsaPrefs"
     * file.
     */
    private static SharedPreferences prefs = null;

    /**
     * Arguments are read back at creation. Without arguments, tabType stays 0 and isProVersion
     * stays false.
     */
    public static TabFragment newInstance(int type, boolean isPro) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("tabtype", type);
        args.putBoolean("isProVersion", isPro);
        fragment.e(args);
        return fragment;
    }
    
    public TabFragment() {
        
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        new StringBuilder("UI Event ").append(TabFragment.TAG);

        Bundle args = r_2;
        if (args != null) {
            tabType = args.getInt("tabtype");
            isProVersion = args.getBoolean("isProVersion");
        }
        m();
        
        context = i();
        if (prefs == null) {
            prefs = context.getSharedPreferences("MatPulsaPrefs",
                    Context.MODE_PRIVATE);
        }
        
    }
    
    /**
     * Receives the result from TimerangeItemClickListener. filterType is the clicked row id and
     * must be 1 or more, because filters are indexed id - 1: id 3 reads filters.get(2).
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        new StringBuilder("UI Event ").append(TabFragment.TAG);

        Bundle b = data.getExtras();
        int cardPos = b.getInt("CARD_POSITION", 0);
        b.getInt("TAB_POSITION", 0);
        long tl = b.getLong("filterType", 0L);

        CardAdapter cardAdapter = (CardAdapter) adapter;
                    if (cardAdapter != null) {

                        FilterCard item = cardAdapter.cards.get(cardPos);
                        if (item != null) {

                            item.filter = DateFilterAdapter.filters.get((int) tl - 1);
                            // filterIndex is zero-based, taken from the filter's own id rather
                            // than the passed value.
                            item.filterIndex = item.filter.id - 1;
                            cardAdapter.cards.set(cardPos, item);
                        } else {
                            new StringBuilder("cannot get item @pos ")
                                    .append(cardPos).append(" tab #")
                                    .append(cardAdapter.type);
                        }
                        // The adapter is told about the position even when no item was found
                        // there.
                        cardAdapter.a.a(cardPos);
                    }
    }

    @Override
    public void q() {
        if (adapter != null) {
            adapter.a.a();
        }
        super.q();
    }
    
    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        new StringBuilder("UI Event ").append(TabFragment.TAG);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);

        recyclerView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

    
        // The key is built per tab, so tab 2 reads "TAB_2". A null result means nothing is stored
        // for this tab.
        String serializedItems = prefs.getString(
                "TAB_" + tabType, null);
        adapter = CardAdapter.createCard(context, tabType, serializedItems, isProVersion);
        
        recyclerView.setAdapter(adapter); // set adapter on recyclerview
        return v;
    
    }
    
    /**
     * The host activity must implement TabFragmentListener, or attaching throws
     * ClassCastException.
     */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        new StringBuilder("UI Event ").append(TabFragment.TAG);

        try {
            listener = (TabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    
    @Override
    public void c() {
        super.c();
        new StringBuilder("UI Event ").append(TabFragment.TAG);

        listener = null;
    }
    
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        
        new StringBuilder("UI Event ").append(TabFragment.TAG);

    }
    
    @Override
    public void f(Bundle outState) {
        super.f(outState);
        
        new StringBuilder("UI Event ").append(TabFragment.TAG);

    }
    
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        
        new StringBuilder("UI Event ").append(TabFragment.TAG);

    }
    
    /**
     * This tab's cards are stored under its entry, so the next view creation for the tab reads
     * them back. commit writes synchronously.
     */
    @Override
    public void g() {
        super.g();
        new StringBuilder("UI Event ").append(TabFragment.TAG);
        new StringBuilder("onDestroyView called for ").append(tabType);
        if (adapter instanceof CardAdapter) {
            CardAdapter ad = (CardAdapter) adapter;
            com.google.a.r tmpGson = new com.google.a.r();
            tmpGson.a();
            String serializedItems = tmpGson.b().a(ad.cards);
            SharedPreferences prefs = context.getSharedPreferences(
                    "MatPulsaPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("TAB_" + tabType, serializedItems);
            editor.commit();
        }
    }
    
}
