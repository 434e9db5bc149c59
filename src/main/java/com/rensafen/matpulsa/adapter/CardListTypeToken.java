/*
 * Captures the generic list type of filter cards so Gson can rebuild them; the adapter reference
 * is only stored.
 */
package com.rensafen.matpulsa.adapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class CardListTypeToken extends TypeToken<ArrayList<FilterCard>> {
    final CardAdapter adapter;

    CardListTypeToken(CardAdapter adapter){
        this.adapter = adapter;
    }
}
