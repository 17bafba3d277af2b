package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.e_2;
import com.google.gson.n_2;
import com.google.gson.q_2;

final class JsonFormatter {

    /**
     * Prefixes every line with tabsCount tabs; for example, tabsCount 2 puts "\t\t" before each
     * line. Null or empty input gives "".
     */
    static String formatJson(String json, int tabsCount) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        String jsonResult = json;
        try {
            jsonResult = new e_2().f().b().u(n_2.c(json));

            StringBuilder tabString = new StringBuilder();
            for (int i = 0; i < tabsCount; i++) {
                tabString.append("\t");
            }

            // (?m) makes ^ match at every line start, not just the first.
            return jsonResult.replaceAll("(?m)^", tabString.toString());
        } catch (q_2 e) {
            e.getMessage();
        }

        return jsonResult;
    }

    private JsonFormatter() {
        // Avoid direct instantiation.
    }

}
