/*
 * Base for RecyclerView adapters whose items are filter cards restored from a JSON string with
 * Gson. The card list drives the item count, ids and view types, so subclasses only bind views.
 * The static createCard maps a card type number to one of four subclasses and records a
 * WindowAccess for the matching window name.
 */
package com.rensafen.matpulsa.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.rensafen.matpulsa.R;
import com.rensafen.matpulsa.actions.CallUsageAdapter;
import com.rensafen.matpulsa.actions.ContactUsageAdapter;
import com.rensafen.matpulsa.actions.DataUsageAdapter;
import com.rensafen.matpulsa.actions.SmsUsageAdapter;
import com.rensafen.matpulsa.holders.ChartViewHolder;
import com.rensafen.matpulsa.model.WindowAccess;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
* Generic card adapter
* */
public abstract class CardAdapter extends RecyclerView.Adapter<ChartViewHolder> {
    /**
     * Static and reassigned by each constructor, so every adapter shares the most recently opened
     * preferences.
     */
    protected static SharedPreferences preferences;
    public static final String className = CardAdapter.class.getName();
    public int cardLayout = R.layout.list_item_card;
    public int cardDataLayout = R.layout.list_item_card_data;
    public Integer type;
    public Context context;
    protected boolean collapsed = false;
    public List<FilterCard> cards;

    public CardAdapter(Context context, int cType, String serializedCards, boolean collapsed){
        this.context = context;
        cards = new ArrayList<>();
        // A null string leaves an empty list. Otherwise the token supplies the generic
        // ArrayList<FilterCard> type that Gson needs, since a plain class literal loses the
        // element type.
        if(serializedCards!=null){
            Type cardList = new CardListTypeToken(this).getType();
            cards = new Gson().fromJson(serializedCards, cardList);
        }
        type = cType;
        this.collapsed = collapsed;
        preferences = context.getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public final long getItemId(int position) {
        return cards.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        // Each card's viewType is returned directly, so subclasses must handle every value stored
        // in the cards.
        return cards.get(position).viewType;
    }

    @Override
    public final int getItemCount (){
        return cards.size();
    }

    public final FilterCard getCard(int index){
        return cards.get(index);
    }

    /**
     * Types 0 to 3 give the contact, SMS, call and data adapters; any other value returns null and
     * records no window access.
     */
    public static RecyclerView.Adapter createCard(Context context, int cardType, String serializable, boolean collapsed){
        CardAdapter adapter = null;
        String windowName = null;
        //type
        switch (cardType){
            case 0:
                adapter = new ContactUsageAdapter(context, cardType, serializable, collapsed);
                windowName = "HOME";
                break; 
            case 1:
                windowName = "MESSAGING";
                adapter = new SmsUsageAdapter(context, cardType, serializable, collapsed);
                break;
            case 2:
                windowName = "CALL";
                adapter = new CallUsageAdapter(context, cardType, serializable, collapsed);
                break;
            case 3:
                windowName = "DATA";
                adapter = new DataUsageAdapter(context, cardType, serializable, collapsed);
                break;
            default:
        }
        //save window access for the card
        if(windowName!=null){
            // Saved only after a known type has matched, using the context that was passed in.
            WindowAccess windowAccess = new WindowAccess(windowName);
            windowAccess.save(context);
        }
        return adapter;
    }

}
