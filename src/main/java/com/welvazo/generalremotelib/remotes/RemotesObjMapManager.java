/*
 * Rebuilds a remote's class from its stored type string. The static block fills a table with the
 * fourteen remote classes once, at class initialization, keyed by simple name. That is the same
 * string each constructor stores as its type, and getRemoteClass only reads the table.
 */
package com.welvazo.generalremotelib.remotes;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.remotes.types.AudioReceiverRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CableRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CameraRemoteObj;
import com.welvazo.generalremotelib.remotes.types.CarRadioRemoteObj;
import com.welvazo.generalremotelib.remotes.types.DvrRemoteObj;
import com.welvazo.generalremotelib.remotes.types.GameRemoteObj;
import com.welvazo.generalremotelib.remotes.types.LedRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MediaCenterRemoteObj;
import com.welvazo.generalremotelib.remotes.types.MiscRemoteObj;
import com.welvazo.generalremotelib.remotes.types.ProjectorRemoteObj;
import com.welvazo.generalremotelib.remotes.types.SoundBarRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TVRemoteObj;
import com.welvazo.generalremotelib.remotes.types.TvBoxRemoteObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the "type" a remote object stores (its class's simple name) back to its class.
 */
public class RemotesObjMapManager {

    /**
     * Written only by the static block; the keys are simple names, so they carry no package.
     */
    private static final Map<String, Class<? extends RemoteObj>> remoteClasses = new HashMap<>();

    static {
        // Each TVRemoteObj subclass needs its own entry: TVRemoteObj's constructor stores
        // getClass().getSimpleName(), which gives the runtime subclass, so a CableRemoteObj stores
        // "CableRemoteObj".
        add(ACRemoteObj.class);
        add(AudioReceiverRemoteObj.class);
        add(CableRemoteObj.class);
        add(CameraRemoteObj.class);
        add(CarRadioRemoteObj.class);
        add(DvrRemoteObj.class);
        add(GameRemoteObj.class);
        add(LedRemoteObj.class);
        add(MediaCenterRemoteObj.class);
        add(MiscRemoteObj.class);
        add(ProjectorRemoteObj.class);
        add(SoundBarRemoteObj.class);
        add(TVRemoteObj.class);
        add(TvBoxRemoteObj.class);
    }

    private static void add(Class<? extends RemoteObj> remoteClass) {
        // A second class with the same simple name would replace the first; the fourteen here all
        // differ.
        remoteClasses.put(remoteClass.getSimpleName(), remoteClass);
    }

    /**
     * Returns null for a type no class has, such as an old "com." package name; the serializer then
     * reads a plain RemoteObj.
     */
    public static Class<? extends RemoteObj> getRemoteClass(String type) {
        // HashMap allows a null key, so a null type also gives null rather than an exception.
        return remoteClasses.get(type);
    }
}
