/*
 * Room type converters that store an ArrayList of strings as one JSON text column with Gson. They
 * read it back through a TypeToken, which keeps the generic String element type.
 */
package com.obdelio.AppUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Converters {
    @TypeConverter
    public static ArrayList<String> stringToArraylist(String value) {
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String arraylistToString(ArrayList<String> list) {
        return new Gson().toJson(list);
    }
}
