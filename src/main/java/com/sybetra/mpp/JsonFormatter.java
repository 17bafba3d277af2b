/*
 * Pretty-prints a JSON string with Gson and prefixes every resulting line with a given number of
 * tabs.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

final class JsonFormatter {

    static String formatJson(String json, int tabsCount) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        String jsonResult = json;
        try {
            jsonResult = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));

            StringBuilder tabString = new StringBuilder();
            for (int i = 0; i < tabsCount; i++) {
                tabString.append("\t");
            }

            // The (?m) flag makes ^ match at the start of each line, so every line gets the
            // prefix. With tabsCount 1, {"a":1} becomes three lines, each starting with a tab.
            return jsonResult.replaceAll("(?m)^", tabString.toString());
        } catch (JsonSyntaxException e) {
            e.getMessage();
        }

        // Reached only after a parse error, so the input comes back unchanged and unindented.
        return jsonResult;
    }

    private JsonFormatter() {
        // Avoid direct instantiation.
    }

}
