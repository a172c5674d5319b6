package persistence;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.threeplay.android.ui.ProgressDialogController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.DownloadCallback;
import app.events.ProgressObservable;
import app.queue.Source;
import app.queue.TaskQueue;
import app.remote.Logger;
import app.storage.FileStorage;
import app.xml.XmlNode;
import promise.Promise;
import remote.keys.KeyParser;
import remote.keys.KeyTree;
import remotedata.RemotePackage;
import settings.RemoteSettings;
import tasks.Task;

/**
 * The remote catalogue and the remotes on the phone. The catalogue file is fetched and kept in
 * storage; in it each <remote name=".."> carries the remote's settings (company, category, tags
 * and ids as attributes, any other as <setting name="..">value</setting>), each <keys name="..">
 * is a set of fallback key codes and each <string name=".."> a translation. Thumbnails of remotes
 * that do not ship with the app, and a remote's package on request, are fetched into storage
 * beside it. Listener calls come on the main thread.
 */
public class DeviceState {
    private static final int MAX_FETCHES = 4;
    /**
     * Only these attributes become settings; name and any other attribute are not copied.
     */
    private static final String[] ATTRIBUTE_SETTINGS = {"company", "category", "tags", "ids"};

    public interface Listener {
        void onStorageReady(DeviceState state);

        void onStorageError();
    }

    private final String fileName;
    private final FileStorage storage;
    /**
     * Remotes whose thumbnails ship with the app, so they are not fetched.
     */
    private final List<String> allowed;
    private final TaskQueue<InputStream> queue;
    /**
     * Listener calls are posted here, whatever thread finishes a batch.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each reload replaces this whole. Readers copy it to a local first, so one lookup sees one
     * catalogue.
     */
    private volatile XmlNode catalogue;
    private Listener listener;
    /**
     * Null while the first load runs, then whether the last load ended ready.
     */
    private Boolean ready;

    /**
     * Starts loading the catalogue at once, falling back to the stored copy when the fetch fails.
     */
    public DeviceState(Source<InputStream> fetcher, String fileName, FileStorage storage, List<String> allowed) {
        this.fileName = fileName;
        this.storage = storage;
        // Null means every thumbnail may be fetched.
        this.allowed = allowed == null ? Collections.<String>emptyList() : allowed;
        this.queue = new TaskQueue<>(MAX_FETCHES, fetcher);
        // This runs before any listener can be set, so setListener replays the outcome.
        refresh(true);
    }

    /**
     * A listener set after loading ended hears the outcome at once.
     */
    public synchronized void setListener(Listener listener) {
        this.listener = listener;
        // This is synchronized with finishLoading, so a listener set while loading ends does not
        // miss the outcome.
        if (ready != null) {
            report(ready);
        }
    }

    private synchronized void finishLoading(boolean success) {
        // Each later load or download overwrites this, and a download always sets it true.
        ready = success;
        if (listener != null) {
            report(success);
        }
    }

    private void report(final boolean success) {
        // The listener is read now, so a result already posted goes to the listener of that moment
        // even if it is replaced later.
        final Listener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    target.onStorageReady(DeviceState.this);
                } else {
                    target.onStorageError();
                }
            }
        });
    }

    /**
     * Fetches the catalogue again, then the thumbnails it lacks. With loadDefaults a failed fetch
     * falls back to the stored copy; without it a failed fetch is a storage error.
     */
    public ProgressObservable refresh(final boolean loadDefaults) {
        queue.enqueue(new TaskQueue.BatchTask<>(fileName, new StoringListener() {
            @Override
            public void onBatchDone(int done, int total, int failed) {
                // With loadDefaults, a failed fetch still reads the stored copy. The outcome is
                // false when that copy is missing or unreadable, and then no thumbnails are
                // fetched.
                if ((failed == 0 || loadDefaults) && readCatalogue()) {
                    fetchThumbnails();
                } else {
                    finishLoading(false);
                }
            }
        }));
        // The stats cover the whole queue, not only this fetch.
        return queue.getStats();
    }

    private boolean readCatalogue() {
        InputStream in = storage.open(fileName);
        if (in == null) {
            return false;
        }
        try {
            // The field is replaced only on a successful parse, so a failed read keeps the
            // previous catalogue.
            catalogue = XmlNode.parse(in);
            return true;
        } catch (IOException e) {
            Logger.log("Catalogue unreadable: " + e);
            return false;
        }
    }

    private void fetchThumbnails() {
        List<String> keys = new ArrayList<>();
        for (String name : getRemoteNames()) {
            String key = name + "/" + RemotePackage.ICON_FILE;
            // Thumbnails that ship with the app or are already stored are skipped, so a refresh
            // fetches only new ones.
            if (!allowed.contains(name) && !storage.exists(key)) {
                keys.add(key);
            }
        }
        // There is nothing to fetch, so the catalogue is ready at once.
        if (keys.isEmpty()) {
            finishLoading(true);
            return;
        }
        // A thumbnail that fails to come is left out; the catalogue is ready either way.
        queue.enqueue(new TaskQueue.BatchTask<>(keys, new StoringListener() {
            @Override
            public void onBatchDone(int done, int total, int failed) {
                finishLoading(true);
            }
        }));
    }

    /**
     * Fetches the remote's package into storage and then reports storage ready, whether or not it
     * came; a partly fetched package is removed first. The manager answers the callback when it
     * hears the ready event. The dialog, if given, follows the fetch under the title.
     */
    public void download(final String name, DownloadCallback callback, ProgressDialogController dialog, String title) {
        List<String> keys = Arrays.asList(name + "/" + RemotePackage.LAYOUT_FILE,
                name + "/" + RemotePackage.IMAGE_FILE, name + "/" + RemotePackage.ICON_FILE);
        queue.enqueue(new TaskQueue.BatchTask<>(keys, new StoringListener() {
            @Override
            public void onBatchDone(int done, int total, int failed) {
                if (failed > 0) {
                    Logger.log("Download of " + name + " failed for " + failed + " of " + total + " files");
                    // One failed file removes everything stored under the name.
                    storage.delete(name);
                }
                // Ready is reported even after a failure, and the listener hears onStorageReady
                // again for every download.
                finishLoading(true);
            }
        }));
        if (dialog != null) {
            // The dialog follows the whole queue's stats, so it also counts other fetches still
            // queued.
            dialog.start(ProgressDialog.STYLE_HORIZONTAL, title, queue.getStats());
        }
    }

    private XmlNode findRemote(String name) {
        XmlNode root = catalogue;
        if (root == null) {
            return null;
        }
        for (XmlNode node : root.children) {
            // name must not be null. When a name appears twice, the first match wins.
            if (node.tagName.equals("remote") && name.equals(node.getAttribute("name"))) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns null for a name the catalogue does not list. When lazy, the package is returned
     * unloaded whether or not it is on the phone; otherwise it is loaded, and null when it is not
     * on the phone or cannot be read.
     */
    public RemotePackage getRemote(String name, boolean lazy) {
        if (findRemote(name) == null) {
            return null;
        }
        // Storage is not checked here; the catalogue entry alone decides whether a package is
        // returned.
        RemotePackage remote = new RemotePackage(name, storage);
        if (lazy) {
            return remote;
        }
        return Task.from(remote.load(remote.getSource())).execute();
    }

    /**
     * Empty for a name the catalogue does not list.
     */
    public RemoteSettings getSettings(String name) {
        Map<String, String> values = new HashMap<>();
        XmlNode entry = findRemote(name);
        if (entry != null) {
            for (String key : ATTRIBUTE_SETTINGS) {
                if (entry.getAttribute(key) != null) {
                    values.put(key, entry.getAttribute(key));
                }
            }
            // Settings are read after the attributes, so a setting with the same name as an
            // attribute replaces it.
            for (XmlNode setting : entry.children) {
                if (setting.tagName.equals("setting")) {
                    // A setting without a name attribute is stored under a null key.
                    values.put(setting.getAttribute("name"), setting.text);
                }
            }
        }
        return new RemoteSettings(values);
    }

    public KeyTree getKeyTree() {
        // Built fresh on each call from the catalogue as it is at that moment.
        return KeyParser.addKeySets(new KeyTree(), catalogue);
    }

    /**
     * Every remote in the catalogue, in catalogue order.
     */
    public List<String> getRemoteNames() {
        List<String> names = new ArrayList<>();
        XmlNode root = catalogue;
        if (root != null) {
            for (XmlNode node : root.children) {
                if (node.tagName.equals("remote")) {
                    // A remote with no name attribute is listed as null.
                    names.add(node.getAttribute("name"));
                }
            }
        }
        return names;
    }

    /**
     * The catalogue remotes whose thumbnail is in storage.
     */
    public List<String> getAvailableNames() {
        List<String> names = new ArrayList<>();
        for (String name : getRemoteNames()) {
            // Remotes whose thumbnail ships with the app are left out unless a copy is also
            // stored.
            if (storage.exists(name + "/" + RemotePackage.ICON_FILE)) {
                names.add(name);
            }
        }
        return names;
    }

    public String translate(String key, String fallback) {
        XmlNode root = catalogue;
        if (root != null) {
            for (XmlNode node : root.children) {
                // key must not be null. The first matching string wins, and the fallback comes
                // back while no catalogue is loaded.
                if (node.tagName.equals("string") && key.equals(node.getAttribute("name"))) {
                    return node.text;
                }
            }
        }
        return fallback;
    }

    /**
     * Progress of every fetch this storage has queued.
     */
    public ProgressObservable getFetchProgress() {
        return queue.getStats();
    }

    public FileStorage getRemoteStore() {
        return storage;
    }

    /**
     * Opens a stored file by its storage key; null when it is not stored.
     */
    public InputStream openStream(String url) {
        return storage.open(url);
    }

    /**
     * Opens the stored thumbnail of the named remote; null when it is not stored.
     */
    public InputStream openFile(String fileName) {
        return storage.open(fileName + "/" + RemotePackage.ICON_FILE);
    }

    /**
     * Keeps each fetched file in storage under its key.
     */
    private abstract class StoringListener implements TaskQueue.Listener<InputStream> {
        @Override
        public void onItemStart(String key) {
            Logger.log("Fetching " + key);
        }

        @Override
        public void onItemResult(String key, InputStream value, Promise.PromiseBuilder<InputStream> attach) {
            try {
                // A failed save rejects the item instead of passing on an unsaved stream.
                storage.save(key, value);
                attach.resolve(value);
            } catch (IOException e) {
                attach.reject(e);
            }
        }

        @Override
        public void onItemDone(String key, boolean success) {
        }
    }
}
