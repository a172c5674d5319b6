/*
 * Persists four remote-sorting structures, the category list, the company list, companies per
 * category and remote ids per company, as JSON strings in the app's private shared preferences.
 * Each save wraps its value in a one-field wrapper, serializes it with Gson and applies it through
 * one shared editor. Each getter reads the string its matching save wrote and parses it back
 * through the same wrapper.
 */
package app.remote7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

import analytics.Analytics;

class RemoteSorterPrefs {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Gson gson;

    /**
     * One key per stored structure; a getter and its save must use the same key.
     */
    private String categoriesKey = "remoteSorterCategories";
    private String companiesKey = "remoteSorterCompanies";

    private String companiesByCategoryKey = "companiesByCategoryMap";
    private String remotesByCompanyKey = "remotesIdsByCompanyMap";

    RemoteSorterPrefs(Activity context) {
        initPrefs(context);
    }

    private void initPrefs(Activity context) {
        // The application context must implement AppHost, whose preferences object supplies the
        // file name; otherwise the cast throws ClassCastException.
        prefs = context.getSharedPreferences(((AppHost) context.getApplicationContext()).getPrefs().getPrefsName(),
                Context.MODE_PRIVATE);

        // One editor is created here and reused by every save.
        editor = prefs.edit();
        gson = new GsonBuilder()
                .create();
    }


    List<String> getSorterCategories() {
        String categoriesJson = prefs.getString(categoriesKey, null);
        // The stored form is the wrapper object, e.g. saving ["TV", "Audio"] gives
        // {"a":["TV","Audio"]}, so parsing must go through ListWrapper as well.
        ListWrapper categoriesWrapper = gson.fromJson(categoriesJson, ListWrapper.class);
        return categoriesWrapper.getList();
    }

    List<String> getSorterCompanies() {
        String companiesJson = prefs.getString(companiesKey, null);
        ListWrapper companiesWrapper = gson.fromJson(companiesJson, ListWrapper.class);
        return companiesWrapper.getList();
    }

    Map<String, List<String>> getCompaniesByCategory() {
        String json = prefs.getString(companiesByCategoryKey, null);
        // Maps are stored the same way, e.g. {"a":{"k":["v1","v2"]}}, and parsed back through
        // MapWrapper.
        MapWrapper wrapper = gson.fromJson(json, MapWrapper.class);
        return wrapper.getMap();
    }

    Map<String, List<String>> getRemotesByCompany() {
        String json = prefs.getString(remotesByCompanyKey, null);
        // The raw JSON is logged only when something is stored.
        if (json != null) {
            Analytics.log("remotes map are: " + json);
        }
        MapWrapper wrapper = gson.fromJson(json, MapWrapper.class);
        return wrapper.getMap();
    }

    void saveSorterCategories(List<String> categories) {
        String categoriesJson = gson.toJson(new ListWrapper(categories));
        editor.putString(categoriesKey, categoriesJson);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new string.
        editor.apply();
    }

    void saveSorterCompanies(List<String> companies) {
        String companiesJson = gson.toJson(new ListWrapper(companies));
        editor.putString(companiesKey, companiesJson);
        editor.apply();
    }

    void saveCompaniesByCategory(Map<String, List<String>> map) {
        String mapJson = gson.toJson(new MapWrapper(map));
        editor.putString(companiesByCategoryKey, mapJson);
        editor.apply();
    }

    void saveRemotesByCompany(Map<String, List<String>> map) {
        String mapJson = gson.toJson(new MapWrapper(map));
        editor.putString(remotesByCompanyKey, mapJson);
        editor.apply();
    }

    //Wrapper classes for json
    private class MapWrapper {
        // the field name is the JSON key of the stored data
        private Map<String, List<String>> a;

        MapWrapper(Map<String, List<String>> map) {
            this.a = map;
        }

        Map<String, List<String>> getMap() {
            return a;
        }
    }

    private class ListWrapper {
        // the field name is the JSON key of the stored data
        private List<String> a;

        ListWrapper(List<String> list) {
            this.a = list;
        }

        public List<String> getList() {
            return a;
        }
    }
}
