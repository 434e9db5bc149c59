/*
 * Tab page that lists filter cards in a RecyclerView and is created with a tab type and a pro flag
 * as arguments. When the view is created, the cards are read from JSON in shared preferences under
 * TAB_ followed by the tab type. When the view is destroyed they are written back there, keeping
 * only fields marked with Gson's Expose annotation. onActivityResult takes a card position and a
 * filter type returned by the time-range picker and swaps that card's filter for one from
 * DateFilterAdapter.filters.
 */
package com.rensafen.matpulsa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.adapter.CardAdapter;
import com.rensafen.matpulsa.adapter.DateFilterAdapter;
import com.rensafen.matpulsa.adapter.FilterCard;
import com.google.gson.GsonBuilder;

@SuppressWarnings("nls")
public class TabFragment extends Fragment {
    public static final String TAG = TabFragment.class.getName();
    private int tabType;
    private boolean isProVersion;
    /**
     * Recycler view stuff
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Context context;
    private TabFragmentListener listener;
    
    /**
     * Static, so one instance is shared by every tab and loaded by the first onCreate;
     * onDestroyView opens the same file by name instead.
     */
    private static SharedPreferences prefs = null;

    /**
     * Values go into the arguments Bundle, which survives fragment recreation, and onCreate reads
     * them back.
     */
    public static TabFragment newInstance(int type, boolean isPro) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("tabtype", type);
        args.putBoolean("isProVersion", isPro);
        fragment.setArguments(args);
        return fragment;
    }
    
    public TabFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("tabtype");
            isProVersion = args.getBoolean("isProVersion");
        }
        // Keeps this instance and its fields, such as tabType and the adapter, across activity
        // recreation.
        setRetainInstance(true);
        
        context = getActivity();
        if (prefs == null) {
            prefs = context.getSharedPreferences("MatPulsaPrefs",
                    Context.MODE_PRIVATE);
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Expects the extras set by TimerangeItemClickListener; a missing CARD_POSITION falls back
        // to card 0.
        Bundle b = data.getExtras();
        int cardPos = b.getInt("CARD_POSITION", 0);
        long filterType = b.getLong("filterType", 0L);

        CardAdapter cardAdapter = (CardAdapter) adapter;
                    if (cardAdapter != null) {

                        FilterCard item = cardAdapter.cards.get(cardPos);
                        if (item != null) {

                            // filterType is the clicked item id, read as 1-based: id 3 picks
                            // filters.get(2), and filterIndex becomes that filter's id minus 1.
                            item.filter = DateFilterAdapter.filters.get((int) filterType - 1);
                            item.filterIndex = item.filter.id - 1;
                            cardAdapter.cards.set(cardPos, item);
                        }
                        // Redraws only the changed card.
                        cardAdapter.notifyItemChanged(cardPos);
                    }
    }

    @Override
    public void onResume() {
        // Rebinds every card each time the fragment resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);

        recyclerView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

    
        // Null when this tab has never been saved; createCard receives that null.
        String serializedItems = prefs.getString(
                "TAB_" + tabType, null);
        adapter = CardAdapter.createCard(context, tabType, serializedItems, isProVersion);
        
        recyclerView.setAdapter(adapter); // set adapter on recyclerview
        return v;
    
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement TabFragmentListener, or attaching fails with a
            // ClassCastException.
            listener = (TabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment keeps no reference to the detached activity.
        listener = null;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        

    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        

    }
    
    /**
     * This tab's cards are stored under its entry, so the next view creation for the tab reads
     * them back. commit writes synchronously.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter instanceof CardAdapter) {
            CardAdapter ad = (CardAdapter) adapter;
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Card fields without the Expose annotation are left out of the stored JSON.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            String serializedItems = gsonBuilder.create().toJson(ad.cards);
            SharedPreferences prefs = context.getSharedPreferences(
                    "MatPulsaPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("TAB_" + tabType, serializedItems);
            editor.commit();
        }
    }
    
}
