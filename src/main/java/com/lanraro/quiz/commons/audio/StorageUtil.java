/*
 * Persists an audio playlist and a current index in one private SharedPreferences file. storeAudio
 * turns the list into JSON with Gson under one key, and loadAudio parses it back; the index is
 * kept as a string under a second key. Each method reopens the preferences from the stored Context
 * before use. clearCachedAudioPlaylist wipes every key in that file, the index included.
 */
package com.lanraro.quiz.commons.audio;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StorageUtil {

    private final String STORAGE = " com.example.audioplayer.STORAGE";
    private SharedPreferences preferences;
    private Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    public void storeAudio(ArrayList<Audio> arrayList) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString("audioArrayList", json);
        editor.apply();
    }

    public ArrayList<Audio> loadAudio() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("audioArrayList", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Audio
        // objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<Audio>>() {
        }.getType();
        // Returns null when no list has been stored, since Gson yields null for a null JSON
        // string.
        return gson.fromJson(json, type);

    }

    public void storeAudioIndex(String index) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("audioIndex", index);
        editor.apply();
    }

    public String loadAudioIndex() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        return preferences.getString("audioIndex", ""); //return empty string if no data found
    }

    public void clearCachedAudioPlaylist() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, unlike the apply used by the store methods, so the clear
        // has reached disk when this returns.
        editor.clear();
        editor.commit();
    }
}
