/*
 * Converts remotes to and from JSON with Gson extended by GsonFire, so values declared as
 * RemoteObj come back as their concrete subclasses. When reading, each object's "type" string is
 * mapped to a class through RemotesObjMapManager. One Gson instance is built in the constructor
 * and reused by every call.
 */
package app.remote.filter;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.RemotesObjMapManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RemoteSerializer {

    private Gson gson;

    public RemoteSerializer() {
        gson = createGson();
    }

    private Gson createGson() {
        GsonFireBuilder builder = new GsonFireBuilder();
        // picks the concrete remote class from the "type" field
        TypeSelector<RemoteObj> adapter = new TypeSelector<RemoteObj>() {
            @Override
            public Class<? extends RemoteObj> getClassForElement(JsonElement element) {
                // Each serialized remote must carry a string "type" field. Without one, get
                // returns null and getAsString throws.
                String type = element.getAsJsonObject().get("type").getAsString();
                return RemotesObjMapManager.getRemoteClass(type);
            }
        };
        builder.registerTypeSelector(RemoteObj.class, adapter);
        return builder.createGson();
    }


    public RemoteObj parseRemote(String serialized) {
        // The TypeToken keeps the declared base type, so the type selector above decides the
        // concrete class of the top-level object.
        Type type = new TypeToken<RemoteObj>(){}.getType();
        return gson.fromJson(serialized, type);
    }

    ArrayList<RemoteObj> parseRemoteList(String serialized) {
        // The generic list type survives to runtime, so every element passes through the type
        // selector. The JSON text "null" yields a null list.
        Type type = new TypeToken<ArrayList<RemoteObj>>(){}.getType();
        return gson.fromJson(serialized, type);
    }

    String toJsonList(ArrayList<RemoteObj> remotes) {
        return gson.toJson(remotes);
    }

    public String toJson(RemoteObj remoteObj) {
        return gson.toJson(remoteObj);
    }
}
